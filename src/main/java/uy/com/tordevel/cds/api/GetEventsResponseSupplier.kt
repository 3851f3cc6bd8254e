/*
 * Exposes an already received Retrofit response as a no-argument function returning it.
 */
package uy.com.tordevel.cds.api

import retrofit2.Response

class GetEventsResponseSupplier(private val response: Response<String>) : () -> Response<String> {
    override fun invoke(): Response<String> = response
}

/*
 * Wraps one fixed Retrofit response as a function that returns it on every call.
 */
package uy.com.tordevel.cds.api

import retrofit2.Response

class GetTemporadaSupplier(private val response: Response<String>) : () -> Response<String> {
    override fun invoke(): Response<String> = response
}

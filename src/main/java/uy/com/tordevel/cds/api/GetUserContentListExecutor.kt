/*
 * Adapts a Retrofit CdsList call to Function0, executing the request synchronously whenever
 * invoked.
 */
package uy.com.tordevel.cds.api

import retrofit2.Call
import retrofit2.Response

import uy.com.tordevel.cds.models.CdsList

class GetUserContentListExecutor(private val call: Call<CdsList>) : Function0<Response<CdsList>> {
    override fun invoke(): Response<CdsList> = call.execute()
}

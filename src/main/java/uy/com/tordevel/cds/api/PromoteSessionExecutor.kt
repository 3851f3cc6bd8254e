/*
 * Wraps a Retrofit ApiResponse call as Function0; each invoke blocks the calling thread until the
 * request completes.
 */
package uy.com.tordevel.cds.api

import retrofit2.Call
import retrofit2.Response

import uy.com.tordevel.cds.models.ApiResponse

class PromoteSessionExecutor(
    private val call: Call<ApiResponse>
) : Function0<Response<ApiResponse>> {
    override fun invoke(): Response<ApiResponse> = call.execute()
}

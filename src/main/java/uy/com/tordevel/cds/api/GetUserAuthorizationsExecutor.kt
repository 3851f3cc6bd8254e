/*
 * Turns a Retrofit call for a DataResponse of CdsAuthorization into a Function0; invoking it
 * executes synchronously and returns the raw Response without checking its status.
 */
package uy.com.tordevel.cds.api

import retrofit2.Call
import retrofit2.Response

import uy.com.tordevel.cds.models.CdsAuthorization
import uy.com.tordevel.cds.models.DataResponse

class GetUserAuthorizationsExecutor(private val call: Call<DataResponse<CdsAuthorization>>) :
    Function0<Response<DataResponse<CdsAuthorization>>> {
    override fun invoke(): Response<DataResponse<CdsAuthorization>> = call.execute()
}

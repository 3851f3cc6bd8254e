/*
 * Retrofit callback that turns an asynchronous Session call's outcome into a Result and hands it
 * to the given lambda through handleResponse. On both a network failure and an HTTP response, the
 * session stored for the service id is dropped via ApiUsers.deleteSession before the lambda runs.
 */
package uy.com.tordevel.cds.api

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import uy.com.tordevel.cds.models.Session
import uy.com.tordevel.cds.service.Result
import uy.com.tordevel.cds.service.handleResponse

class EndSessionCallback(
    private val service: Int,
    private val callback: (result: Result<Session>) -> Unit
) : Callback<Session> {

    override fun onFailure(call: Call<Session>, error: Throwable) {
        val result = Result.Failure(call, error)
        ApiUsers.deleteSession(service)
        handleResponse(result, callback)
    }

    override fun onResponse(call: Call<Session>, response: Response<Session>) {
        // Non-2xx responses still arrive here, so they become Result.Error rather than Failure.
        val result = when (response.isSuccessful) {
            true -> Result.Success(call, response)
            false -> Result.Error(response)
        }
        ApiUsers.deleteSession(service)
        handleResponse(result, callback)
    }
}

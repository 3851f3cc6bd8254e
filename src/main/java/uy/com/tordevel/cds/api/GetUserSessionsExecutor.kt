/*
 * Wraps a Retrofit call for a list of sessions; invoke executes it synchronously and returns the
 * Response.
 */
package uy.com.tordevel.cds.api

import retrofit2.Call
import retrofit2.Response

import uy.com.tordevel.cds.models.Session

class GetUserSessionsExecutor(
    private val call: Call<List<Session>>
) : Function0<Response<List<Session>>> {
    override fun invoke(): Response<List<Session>> = call.execute()
}

/*
 * Wraps a Retrofit Session call as a no-argument function; invoking it runs the request
 * synchronously on the caller's thread.
 */
package uy.com.tordevel.cds.api

import retrofit2.Call
import retrofit2.Response

import uy.com.tordevel.cds.models.Session

class CloseSessionByTokenExecutor(private val call: Call<Session>) : Function0<Response<Session>> {
    override fun invoke(): Response<Session> = call.execute()
}

/*
 * Adapts a Retrofit call returning a Session to Function0; invoke blocks until the HTTP response
 * arrives.
 */
package uy.com.tordevel.cds.api

import retrofit2.Call
import retrofit2.Response

import uy.com.tordevel.cds.models.Session

class CreateSessionExecutor(private val call: Call<Session>) : Function0<Response<Session>> {
    override fun invoke(): Response<Session> = call.execute()
}

/*
 * Wraps a Retrofit Session call; invoking it executes synchronously, and Retrofit rejects a second
 * execute of the same call.
 */
package uy.com.tordevel.cds.api

import retrofit2.Call
import retrofit2.Response

import uy.com.tordevel.cds.models.Session

class EndSessionExecutor(private val call: Call<Session>) : Function0<Response<Session>> {
    override fun invoke(): Response<Session> = call.execute()
}

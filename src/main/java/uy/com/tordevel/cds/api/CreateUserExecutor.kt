/*
 * Adapts a Retrofit User call to Function0; invoke blocks until the response arrives or throws.
 */
package uy.com.tordevel.cds.api

import retrofit2.Call
import retrofit2.Response

import uy.com.tordevel.cds.models.User

class CreateUserExecutor(private val call: Call<User>) : Function0<Response<User>> {
    override fun invoke(): Response<User> = call.execute()
}

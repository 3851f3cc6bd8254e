/*
 * Adapts a Retrofit CdsList call to a no-argument function that executes the request synchronously
 * when invoked.
 */
package uy.com.tordevel.cds.api

import retrofit2.Call
import retrofit2.Response

import uy.com.tordevel.cds.models.CdsList

class RemoveContentFromUserListExecutor(private val call: Call<CdsList>) :
    Function0<Response<CdsList>> {
    override fun invoke(): Response<CdsList> = call.execute()
}

/*
 * Retrofit interface for the playback API's one call. It sends the three id headers, the public id
 * and the session token. The method path value defaults to ConstantApiPlayback.URL.
 */
package uy.com.tordevel.cds.service

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Path
import retrofit2.http.Query
import uy.com.tordevel.cds.constants.ConstantApiPlayback

interface PlayBackService {

    @GET(ConstantApiPlayback.ENDPOINT)
    fun getUrl(
        @Header("x-system-id") system: Int,
        @Header("x-service-id") service: Int,
        @Header("x-frontend-id") frontendId: Int,
        @Path("method") method: String = ConstantApiPlayback.URL,
        @Query("public_id") publicId: String,
        @Query("token") token: String
    ): Call<String>
}

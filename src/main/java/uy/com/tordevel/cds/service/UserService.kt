/*
 * Retrofit interface for the users API. Unlike ContentService, each call declares a typed body
 * such as Session, CdsList or DataResponse<CdsAuthorization>, so the Retrofit instance needs a
 * JSON converter for those types. Every call sends the system, service and frontend ids as
 * headers. Every call except createSession also passes the session token as a query parameter.
 */
package uy.com.tordevel.cds.service

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import uy.com.tordevel.cds.constants.ConstantApiUsers
import uy.com.tordevel.cds.models.ApiResponse
import uy.com.tordevel.cds.models.CdsAuthorization
import uy.com.tordevel.cds.models.CdsList
import uy.com.tordevel.cds.models.DataResponse
import uy.com.tordevel.cds.models.Session
import uy.com.tordevel.cds.models.User

/**
 * Users API: sessions, users, authorizations and user lists; bodies are JSON.
 */
interface UserService {

    /**
     * The Session is serialised as the JSON request body, and the answer is read back as a
     * Session.
     */
    @POST(ConstantApiUsers.SESSION)
    fun createSession(
        @Header("x-system-id") system: Int,
        @Header("x-service-id") service: Int,
        @Header("x-frontend-id") frontendId: Int,
        @Body session: Session
    ): Call<Session>

    /**
     * Sends a Session body together with the current token. The answer is an ApiResponse, not a
     * Session.
     */
    @POST(ConstantApiUsers.PROMOTE_SESSION)
    fun promoteSession(
        @Header("x-system-id") system: Int,
        @Header("x-service-id") service: Int,
        @Header("x-frontend-id") frontendId: Int,
        @Body session: Session,
        @Query("token") token: String
    ): Call<ApiResponse>

    /**
     * A POST with no body; only the token identifies the session to end.
     */
    @POST(ConstantApiUsers.END_SESSION)
    fun endSession(
        @Header("x-system-id") system: Int,
        @Header("x-service-id") service: Int,
        @Header("x-frontend-id") frontendId: Int,
        @Query("token") token: String
    ): Call<Session>

    /**
     * Kotlin callers that omit active send ConstantApiUsers.ACTIVE_SESSION_VALUE as activa. The
     * answer is a bare JSON array of sessions.
     */
    @GET(ConstantApiUsers.SESSION)
    fun getSessions(
        @Header("x-system-id") system: Int,
        @Header("x-service-id") service: Int,
        @Header("x-frontend-id") frontendId: Int,
        @Query("token") token: String,
        @Query("activa") active: Int = ConstantApiUsers.ACTIVE_SESSION_VALUE
    ): Call<List<Session>>

    /**
     * Form-encoded: usuario and id_referencia travel in the body as fields, while the token stays
     * in the query string.
     */
    @FormUrlEncoded
    @POST(ConstantApiUsers.USERS)
    fun createUser(
        @Header("x-system-id") system: Int,
        @Header("x-service-id") service: Int,
        @Header("x-frontend-id") frontendId: Int,
        @Field("usuario") userName: String,
        @Field("id_referencia") referenceId: String,
        @Query("token") token: String
    ): Call<User>

    /**
     * All four filters are query parameters, and the answer is a DataResponse of CdsAuthorization
     * items.
     */
    @GET(ConstantApiUsers.AUTHORIZATIONS)
    fun getAuthorizations(
        @Header("x-system-id") system: Int,
        @Header("x-service-id") service: Int,
        @Header("x-frontend-id") frontendId: Int,
        @Query("id_usuario") userId: String,
        @Query("dispositivo") device: String,
        @Query("cliente") client: String,
        @Query("token") token: String
    ): Call<DataResponse<CdsAuthorization>>

    /**
     * The list name fills the lista path value, and orden is sent as a query parameter.
     */
    @GET(ConstantApiUsers.GET_LISTS)
    fun getList(
        @Header("x-system-id") system: Int,
        @Header("x-service-id") service: Int,
        @Header("x-frontend-id") frontendId: Int,
        @Path("lista") list: String,
        @Query("orden") order: String,
        @Query("token") token: String
    ): Call<CdsList>

    /**
     * Posts the list name and the content id as form fields, with the token in the query, and
     * reads a CdsList back.
     */
    @FormUrlEncoded
    @POST(ConstantApiUsers.ADD_CONTENT_TO_LIST)
    fun addContentToList(
        @Header("x-system-id") system: Int,
        @Header("x-service-id") service: Int,
        @Header("x-frontend-id") frontendId: Int,
        @Field("lista") list: String,
        @Field("contenido") contentId: Int,
        @Query("token") token: String
    ): Call<CdsList>

    /**
     * Same form fields and token as addContentToList, sent to a different endpoint.
     */
    @FormUrlEncoded
    @POST(ConstantApiUsers.REMOVE_CONTENT_FROM_LIST)
    fun removeContentFromList(
        @Header("x-system-id") system: Int,
        @Header("x-service-id") service: Int,
        @Header("x-frontend-id") frontendId: Int,
        @Field("lista") list: String,
        @Field("contenido") contentId: Int,
        @Query("token") token: String
    ): Call<CdsList>
}

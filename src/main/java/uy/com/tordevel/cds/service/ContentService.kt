/*
 * Retrofit interface for the content API. Every call sends the system, service and frontend ids as
 * x- headers and the session token as the token query parameter. The endpoint template comes from
 * ConstantApiContent and is filled from the method, sub, id and parentId path values. Each entry
 * of filters becomes one extra query parameter. All calls return Call<String>, which Data.kt's
 * synchronous, onEnqueue and singleListToDataResponse turn into parsed Data results.
 */
package uy.com.tordevel.cds.service

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap
import uy.com.tordevel.cds.constants.ConstantApiContent

/**
 * Catalogue resources of the content API; bodies are read as text and parsed by the caller.
 */
interface ContentService {

    /**
     * Lists a collection chosen by the method path value. Each filters entry is appended as its
     * own query parameter next to token: for example, mapOf("a" to "1") adds a=1.
     */
    @GET(ConstantApiContent.ENDPOINT_ALL_RESPONSE)
    fun getAllResponse(
        @Header("x-system-id") system: Int,
        @Header("x-service-id") service: Int,
        @Header("x-frontend-id") frontendId: Int,
        @Path("method") method: String,
        @QueryMap filters: Map<String, String>,
        @Query("token") token: String
    ): Call<String>

    /**
     * Same endpoint as getAllResponse, plus paging. offset and limit travel as strings, so callers
     * must convert numbers first.
     */
    @GET(ConstantApiContent.ENDPOINT_ALL_RESPONSE)
    fun getSearchResponse(
        @Header("x-system-id") system: Int,
        @Header("x-service-id") service: Int,
        @Header("x-frontend-id") frontendId: Int,
        @Path("method") method: String,
        @QueryMap filters: Map<String, String>,
        @Query("token") token: String,
        @Query("offset") offset: String,
        @Query("limit") limit: String
    ): Call<String>

    /**
     * Fetches one item by id under the method path, with no filters.
     */
    @GET(ConstantApiContent.ENDPOINT_SINGLE_REPONSE)
    fun getSingleResponse(
        @Header("x-system-id") system: Int,
        @Header("x-service-id") service: Int,
        @Header("x-frontend-id") frontendId: Int,
        @Path("method") method: String,
        @Path("id") id: String,
        @Query("token") token: String
    ): Call<String>

    /**
     * Seven-argument overload of the single-item call that also sends filters as query parameters.
     */
    @GET(ConstantApiContent.ENDPOINT_SINGLE_REPONSE)
    fun getSingleResponse(
        @Header("x-system-id") system: Int,
        @Header("x-service-id") service: Int,
        @Header("x-frontend-id") frontendId: Int,
        @Path("method") method: String,
        @Path("id") id: String,
        @Query("token") token: String,
        @QueryMap filters: Map<String, String>
    ): Call<String>

    /**
     * Shares the getSingleResponse name but targets the composite endpoint and adds a sub path
     * value. Kotlin picks this overload when eight arguments are passed, including sub.
     */
    @GET(ConstantApiContent.ENDPOINT_COMPOSITE_REPONSE)
    fun getSingleResponse(
        @Header("x-system-id") system: Int,
        @Header("x-service-id") service: Int,
        @Header("x-frontend-id") frontendId: Int,
        @Path("method") method: String,
        @Path("sub") sub: String,
        @Path("id") id: String,
        @Query("token") token: String,
        @QueryMap filters: Map<String, String>
    ): Call<String>

    /**
     * Lists a sub-resource: method and sub fill the path, with no item id.
     */
    @GET(ConstantApiContent.ENDPOINT_SUB_RESPONSE)
    fun getSubResponse(
        @Header("x-system-id") system: Int,
        @Header("x-service-id") service: Int,
        @Header("x-frontend-id") frontendId: Int,
        @Path("method") method: String,
        @Path("sub") sub: String,
        @Query("token") token: String,
        @QueryMap filters: Map<String, String>
    ): Call<String>

    /**
     * The list id goes as a query parameter: Retrofit takes no path value after a query one.
     */
    @GET(ConstantApiContent.ENDPOINT_ALL_RESPONSE)
    fun getBanners(
        @Header("x-system-id") system: Int,
        @Header("x-service-id") service: Int,
        @Header("x-frontend-id") frontendId: Int,
        @Path("method") method: String,
        @Query("token") token: String,
        @QueryMap filters: Map<String, String>,
        @Query("id_lista") listId: Int
    ): Call<String>

    /**
     * Contents of one group: the group's id fills the id path value, and filters narrow the
     * result.
     */
    @GET(ConstantApiContent.ENDPOINT_GROUP_CONTENTS)
    fun getContentsByGroup(
        @Header("x-system-id") system: Int,
        @Header("x-service-id") service: Int,
        @Header("x-frontend-id") frontendId: Int,
        @Path("method") method: String,
        @Path("id") id: String,
        @Query("token") token: String,
        @QueryMap filters: Map<String, String>
    ): Call<String>

    /**
     * Same request shape as getAllResponse, except that token precedes filters; the method path
     * value decides what is listed.
     */
    @GET(ConstantApiContent.ENDPOINT_ALL_RESPONSE)
    fun getGroups(
        @Header("x-system-id") system: Int,
        @Header("x-service-id") service: Int,
        @Header("x-frontend-id") frontendId: Int,
        @Path("method") method: String,
        @Query("token") token: String,
        @QueryMap filters: Map<String, String>
    ): Call<String>

    /**
     * Identical in shape to getGroups; only the method value the caller passes makes it a
     * different request.
     */
    @GET(ConstantApiContent.ENDPOINT_ALL_RESPONSE)
    fun getLastViewed(
        @Header("x-system-id") system: Int,
        @Header("x-service-id") service: Int,
        @Header("x-frontend-id") frontendId: Int,
        @Path("method") method: String,
        @Query("token") token: String,
        @QueryMap filters: Map<String, String>
    ): Call<String>

    /**
     * Mixed endpoint filled from four path values: method, parentId, sub and id. No filters are
     * sent; token is the only query parameter.
     */
    @GET(ConstantApiContent.ENDPOINT_MIXED_REPONSE)
    fun getChildItemsResponse(
        @Header("x-system-id") system: Int,
        @Header("x-service-id") service: Int,
        @Header("x-frontend-id") frontendId: Int,
        @Path("method") method: String,
        @Path("parentId") parentId: String,
        @Path("sub") sub: String,
        @Path("id") id: String,
        @Query("token") token: String
    ): Call<String>
}

/*
 * Turns the content and playback endpoints of one remote service into plain Kotlin calls. Each
 * method passes its arguments to one ContentService or PlayBackService request and then either
 * runs it with synchronous<T>() or hands the outcome to a callback through onEnqueue. Every
 * request shares the same leading values: systemId, serviceId, the frontend id from
 * CdsConfiguration, and a literal path segment that picks the resource, with the token and any
 * filters added after. Many resources come in pairs, one returning its result and one taking a
 * callback, and both build the same request. A shared client, Retrofit instance and pair of
 * service proxies are created once, when the object is first used.
 */
package uy.com.tordevel.cds.api

import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.scalars.ScalarsConverterFactory
import uy.com.tordevel.cds.CdsConfiguration
import uy.com.tordevel.cds.interceptor.ContentRequestInterceptor
import uy.com.tordevel.cds.models.CdsBannersList
import uy.com.tordevel.cds.models.CdsCategory
import uy.com.tordevel.cds.models.CdsChannel
import uy.com.tordevel.cds.models.CdsContent
import uy.com.tordevel.cds.models.CdsContentsConfig
import uy.com.tordevel.cds.models.CdsEpg
import uy.com.tordevel.cds.models.CdsEvent
import uy.com.tordevel.cds.models.CdsList
import uy.com.tordevel.cds.models.CdsPackage
import uy.com.tordevel.cds.models.CdsPlaybackUrl
import uy.com.tordevel.cds.models.CdsSerie
import uy.com.tordevel.cds.models.CdsTags
import uy.com.tordevel.cds.models.CdsTemporada
import uy.com.tordevel.cds.models.CdsVideo
import uy.com.tordevel.cds.models.DataResponse
import uy.com.tordevel.cds.service.ContentService
import uy.com.tordevel.cds.service.Data
import uy.com.tordevel.cds.service.PlayBackService
import uy.com.tordevel.cds.service.onEnqueue
import uy.com.tordevel.cds.service.singleListToDataResponse
import uy.com.tordevel.cds.service.synchronous

/**
 * A Kotlin object is initialised on its first access, so the client, Retrofit instance and proxies
 * below are built then and reused by every later call.
 */
internal object ApiContent {

    /**
     * Read only once, when the object is initialised, so a change to CdsConfiguration.baseUrl
     * after the first call has no effect on these services.
     */
    private val baseUrl = CdsConfiguration.baseUrl
    /**
     * Unlike baseUrl, this is a getter, so every request reads CdsConfiguration.frontendId afresh
     * and picks up later changes.
     */
    private val frontend: Int
        get() = CdsConfiguration.frontendId

    /**
     * Both service proxies send their requests through this single client, so its interceptor and
     * timeouts apply to every endpoint here.
     */
    private val client = OkHttpClient().newBuilder().apply {
        // Added as an application interceptor, so ContentRequestInterceptor sees each request once
        // before it is sent.
        addInterceptor(ContentRequestInterceptor())
        // callTimeout bounds the whole call, from connecting through reading the body, to one
        // minute. Read and write timeouts are not set, so OkHttp's defaults apply to them.
        callTimeout(1, TimeUnit.MINUTES)
        connectTimeout(1, TimeUnit.MINUTES)
    }.build()

    /**
     * Only the scalars converter is registered, so service bodies can only be converted to scalar
     * types such as String. The model types named at each call site are the type arguments given
     * to the result helpers.
     */
    private val retrofit = Retrofit.Builder()
        .baseUrl(baseUrl)
        .client(client)
        .addConverterFactory(ScalarsConverterFactory.create())
        .build()

    /**
     * Both proxies come from the same Retrofit instance, so they share baseUrl and client.
     */
    private val contentService = retrofit.create(ContentService::class.java)
    private val playBackService = retrofit.create(PlayBackService::class.java)

    /**
     * Returns whatever synchronous yields for DataResponse<CdsContent>. It uses the "busqueda"
     * segment through getAllResponse and sends no paging, unlike the callback overload below.
     */
    fun searchContents(
        systemId: Int,
        serviceId: Int,
        token: String,
        filters: Map<String, String> = emptyMap(),
    ) = contentService.getAllResponse(
        systemId,
        serviceId,
        frontend,
        "busqueda",
        filters,
        token
    ).synchronous<DataResponse<CdsContent>>()

    /**
     * Unlike the overload above, this goes through getSearchResponse on the "contenidos" segment.
     * offset and limit are sent as strings: offset 20 with limit 10 sends "20" and "10".
     */
    fun searchContents(
        systemId: Int,
        serviceId: Int,
        token: String,
        offset: Int,
        limit: Int,
        filters: Map<String, String> = emptyMap(),
        callback: (Data<DataResponse<CdsContent>>) -> Unit
    ) = contentService.getSearchResponse(
        systemId,
        serviceId,
        frontend,
        "contenidos",
        filters,
        token,
        offset.toString(),
        limit.toString()
    ).onEnqueue(callback)

    /**
     * Has a block body, so it returns Unit whatever onEnqueue returns. It sends the same request
     * as getContentsSynched and the callback-free getContents.
     */
    fun getContents(
        systemId: Int,
        serviceId: Int,
        token: String,
        filters: Map<String, String> = emptyMap(),
        callback: (Data<DataResponse<CdsContent>>) -> Unit
    ) {
        contentService.getAllResponse(systemId, serviceId, frontend, "contenidos", filters, token)
            .onEnqueue(callback)
    }

    /**
     * Sends the same "contenidos" request as getContents, but the callback is typed for CdsVideo
     * items instead of CdsContent.
     */
    fun getVideos(
        systemId: Int,
        serviceId: Int,
        token: String,
        filters: Map<String, String> = emptyMap(),
        callback: (Data<DataResponse<CdsVideo>>) -> Unit
    ) = contentService.getAllResponse(
        systemId,
        serviceId,
        frontend,
        "contenidos",
        filters,
        token
    ).onEnqueue(callback)

    /**
     * Fetches one item by videoId under "videos". The callback-free overload below sends the
     * identical request.
     */
    fun getVideo(
        systemId: Int,
        serviceId: Int,
        token: String,
        videoId: String,
        callback: (Data<CdsVideo>) -> Unit
    ) {
        contentService.getSingleResponse(
            systemId,
            serviceId,
            frontend,
            "videos",
            videoId,
            token
        ).onEnqueue(callback)
    }

    /**
     * Expression body, so the caller receives the value synchronous<CdsVideo>() produces.
     */
    fun getVideo(
        systemId: Int,
        serviceId: Int,
        token: String,
        videoId: String,
    ) = contentService.getSingleResponse(
        systemId,
        serviceId,
        frontend,
        "videos",
        videoId,
        token
    ).synchronous<CdsVideo>()

    // Channels Section
    fun getEpgByChannelId(
        systemId: Int,
        serviceId: Int,
        channelId: Int,
        token: String,
        filter: Map<String, String> = emptyMap(),
    ) = contentService.getSingleResponse(
        systemId,
        serviceId,
        frontend,
        "canales",
        "epg",
        channelId.toString(),
        token,
        filter
    ).synchronous<DataResponse<CdsEpg>>()

    /**
     * Same service method and segments as getEpgByChannelId, with the literal "listado" where that
     * method puts the channel id. For example, channel 7 sends "7" in that position, while this
     * method always sends "listado".
     */
    fun getEpgListed(
        systemId: Int,
        serviceId: Int,
        token: String,
        filter: Map<String, String> = emptyMap(),
    ) = contentService.getSingleResponse(
        systemId,
        serviceId,
        frontend,
        "canales",
        "epg",
        "listado",
        token,
        filter
    ).synchronous<DataResponse<CdsEpg>>()

    /**
     * Passes one segment fewer than getEpgByChannelId and getEpgListed, so a different
     * getSingleResponse overload is used. The result is typed as DataResponse<CdsChannel>, not
     * CdsEpg.
     */
    fun getEpg(
        systemId: Int,
        serviceId: Int,
        token: String,
        filter: Map<String, String> = emptyMap(),
    ) = contentService.getSingleResponse(
        systemId,
        serviceId,
        frontend,
        "canales",
        "epg",
        token,
        filter
    ).synchronous<DataResponse<CdsChannel>>()

    /**
     * filters has no default here, so every caller must pass a map, even an empty one.
     */
    fun getLiveChannels(
        systemId: Int,
        serviceId: Int,
        token: String,
        filters: Map<String, String>
    ) = contentService.getAllResponse(
        systemId,
        serviceId,
        frontend,
        "envivo",
        filters,
        token
    ).synchronous<DataResponse<CdsChannel>>()

    /**
     * The only callback method that uses playBackService, on the "setup" segment with the
     * content's publicId. The overload below sends the same request and returns its result.
     */
    fun getUrl(
        systemId: Int,
        serviceId: Int,
        token: String,
        publicId: String,
        callback: (Data<CdsPlaybackUrl>) -> Unit
    ) = playBackService.getUrl(
        systemId,
        serviceId,
        frontend,
        "setup",
        publicId,
        token
    ).onEnqueue(callback)

    /**
     * Same "setup" request as the callback overload above, returned through
     * synchronous<CdsPlaybackUrl>().
     */
    fun getUrl(
        systemId: Int,
        serviceId: Int,
        token: String,
        publicId: String,
    ) = playBackService.getUrl(
        systemId,
        serviceId,
        frontend,
        "setup",
        publicId,
        token
    ).synchronous<CdsPlaybackUrl>()

    /**
     * Block body, so it returns Unit. The overload below sends the same "categorias" request and
     * returns its result.
     */
    fun getCategories(
        systemId: Int,
        serviceId: Int,
        token: String,
        filters: Map<String, String> = emptyMap(),
        callback: (Data<DataResponse<CdsCategory>>) -> Unit
    ) {
        contentService.getAllResponse(systemId, serviceId, frontend, "categorias", filters, token)
            .onEnqueue(callback)
    }

    fun getCategories(
        systemId: Int,
        serviceId: Int,
        token: String,
        filters: Map<String, String> = emptyMap()
    ) = contentService.getAllResponse(systemId, serviceId, frontend, "categorias", filters, token)
        .synchronous<DataResponse<CdsCategory>>()

    /**
     * The result is a single CdsCategory, not a DataResponse list. categoryId goes into the path
     * as a string, so 12 becomes "12".
     */
    fun getVideosByCategory(
        systemId: Int,
        serviceId: Int,
        token: String,
        categoryId: Int,
        filters: Map<String, String> = emptyMap(),
        callback: (Data<CdsCategory>) -> Unit
    ) {
        contentService.getSingleResponse(
            systemId,
            serviceId,
            frontend,
            "videos-categoria",
            categoryId.toString(),
            token,
            filters
        ).onEnqueue(callback)
    }

    /**
     * Same request as getVideosByCategory, returned instead of passed to a callback.
     */
    fun getVideosByCategorySynced(
        systemId: Int,
        serviceId: Int,
        token: String,
        categoryId: Int,
        filters: Map<String, String> = emptyMap()
    ) = contentService.getSingleResponse(
        systemId,
        serviceId,
        frontend,
        "videos-categoria",
        categoryId.toString(),
        token,
        filters
    ).synchronous<CdsCategory>()

    /**
     * The only method here that uses getSubResponse, with the fixed pair "contenidos" and
     * "autorizados" and no id segment.
     */
    fun getAuthorizedContents(
        systemId: Int,
        serviceId: Int,
        token: String,
        filters: Map<String, String> = emptyMap(),
    ) = contentService.getSubResponse(
        systemId,
        serviceId,
        frontend,
        "contenidos",
        "autorizados",
        token,
        filters
    ).synchronous<DataResponse<CdsContent>>()

    /**
     * Fetch contents related to the content id passed
     */
    fun getRelatedContent(
        systemId: Int,
        serviceId: Int,
        token: String,
        publicId: String,
        filters: Map<String, String> = emptyMap(),
        callback: (Data<DataResponse<CdsContent>>) -> Unit
    ) = contentService.getSingleResponse(
        systemId,
        serviceId,
        frontend,
        "contenidos",
        "semejantes",
        publicId,
        token,
        filters
    ).onEnqueue(callback)

    /**
     * Same "semejantes" request as the callback overload above, typed as DataResponse<CdsContent>.
     */
    fun getRelatedContent(
        systemId: Int,
        serviceId: Int,
        token: String,
        publicId: String,
        filters: Map<String, String> = emptyMap(),
    ) = contentService.getSingleResponse(
        systemId,
        serviceId,
        frontend,
        "contenidos",
        "semejantes",
        publicId,
        token,
        filters
    ).synchronous<DataResponse<CdsContent>>()

    /**
     * Builds exactly the same request and result type as getContentsSynched, so the two are
     * interchangeable.
     */
    fun getContents(
        systemId: Int,
        serviceId: Int,
        token: String,
        filters: Map<String, String> = emptyMap()
    ) = contentService.getAllResponse(systemId, serviceId, frontend, "contenidos", filters, token)
        .synchronous<DataResponse<CdsContent>>()

    /**
     * listId is passed last and as an Int, not converted to a string like the ids in the other
     * methods.
     */
    fun getBanners(
        systemId: Int,
        serviceId: Int,
        listId: Int,
        token: String,
        filters: Map<String, String> = emptyMap()
    ) = contentService.getBanners(
        systemId,
        serviceId,
        frontend,
        "listadebanners",
        token,
        filters,
        listId,
    ).synchronous<DataResponse<CdsBannersList>>()

    /**
     * Only a callback form exists for a single content item. getContentSynced sends the equivalent
     * request and also accepts filters.
     */
    fun getContent(
        systemId: Int,
        serviceId: Int,
        token: String,
        publicId: String,
        callback: (Data<CdsContent>) -> Unit
    ) = contentService.getSingleResponse(
        systemId,
        serviceId,
        frontend,
        "contenidos",
        publicId,
        token
    ).onEnqueue(callback)

    /**
     * Uses the "relacionados" segment rather than "semejantes". The result comes from
     * singleListToDataResponse<CdsContent>() instead of synchronous, so its shape is whatever that
     * helper builds.
     */
    fun getComingSoonRelatedContent(
        systemId: Int,
        serviceId: Int,
        token: String,
        publicId: String,
        filters: Map<String, String> = emptyMap(),
    ) = contentService.getSingleResponse(
        systemId,
        serviceId,
        frontend,
        "contenidos",
        "relacionados",
        publicId,
        token,
        filters
    ).singleListToDataResponse<CdsContent>()

    /**
     * Same request and result type as the callback-free getContents.
     */
    fun getContentsSynched(
        systemId: Int,
        serviceId: Int,
        token: String,
        filters: Map<String, String> = emptyMap()
    ) = contentService.getAllResponse(
        systemId,
        serviceId,
        frontend,
        "contenidos",
        filters,
        token
    ).synchronous<DataResponse<CdsContent>>()


    /**
     * A single channel is read from "canales" but typed as CdsContent, not CdsChannel.
     */
    fun getChannel(
        systemId: Int,
        serviceId: Int,
        token: String,
        publicId: String,
        filters: Map<String, String> = emptyMap(),
    ) = contentService.getSingleResponse(
        systemId,
        serviceId,
        frontend,
        "canales",
        publicId,
        token,
        filters
    ).synchronous<CdsContent>()

    /**
     * Lists channels from "canales" as CdsContent items. getLiveChannels uses the separate
     * "envivo" segment and types its items as CdsChannel.
     */
    fun getChannels(
        systemId: Int,
        serviceId: Int,
        token: String,
        filters: Map<String, String> = emptyMap()
    ) = contentService.getAllResponse(
        systemId,
        serviceId,
        frontend,
        "canales",
        filters,
        token
    ).synchronous<DataResponse<CdsContent>>()

    fun getChannels(
        systemId: Int,
        serviceId: Int,
        token: String,
        filters: Map<String, String> = emptyMap(),
        callback: (Data<DataResponse<CdsContent>>) -> Unit
    ) = contentService.getAllResponse(
        systemId,
        serviceId,
        frontend,
        "canales",
        filters,
        token
    ).onEnqueue(callback)


    /**
     * The id is placed in the path as given, and filters follow the token.
     */
    fun getContentSynced(
        systemId: Int,
        serviceId: Int,
        token: String,
        id: String,
        filters: Map<String, String> = emptyMap(),
    ) = contentService.getSingleResponse(
        systemId,
        serviceId,
        frontend,
        "contenidos",
        id,
        token,
        filters
    ).synchronous<CdsContent>()

    /**
     * The only method that uses getContentsByGroup. getGroups lists the groups themselves under
     * the same "grupos" segment.
     */
    fun getContentsByGroupSynced(
        systemId: Int,
        serviceId: Int,
        token: String,
        id: String,
        filters: Map<String, String> = emptyMap()
    ) = contentService.getContentsByGroup(
        systemId,
        serviceId,
        frontend,
        "grupos",
        id,
        token,
        filters
    ).synchronous<DataResponse<CdsContent>>()

    fun getEventsSynced(
        systemId: Int,
        serviceId: Int,
        token: String,
        filters: Map<String, String> = emptyMap()
    ) = contentService.getAllResponse(
        systemId,
        serviceId,
        frontend,
        "eventos",
        filters,
        token
    ).synchronous<DataResponse<CdsEvent>>()

    /**
     * Same single-event request as getEvent, but typed CdsEvent where the callback form uses
     * CdsContent.
     */
    fun getEventSynced(
        systemId: Int,
        serviceId: Int,
        token: String,
        id: String,
    ) = contentService.getSingleResponse(
        systemId,
        serviceId,
        frontend,
        "eventos",
        id,
        token
    ).synchronous<CdsEvent>()

    /**
     * Same "eventos" request as getEventsSynced, but the callback receives
     * DataResponse<CdsContent> instead of DataResponse<CdsEvent>.
     */
    fun getEvents(
        systemId: Int,
        serviceId: Int,
        token: String,
        filters: Map<String, String> = emptyMap(),
        callback: (Data<DataResponse<CdsContent>>) -> Unit
    ) = contentService.getAllResponse(
        systemId,
        serviceId,
        frontend,
        "eventos",
        filters,
        token
    ).onEnqueue(callback)

    fun getEvent(
        systemId: Int,
        serviceId: Int,
        token: String,
        id: String,
        callback: (Data<CdsContent>) -> Unit
    ) = contentService.getSingleResponse(
        systemId,
        serviceId,
        frontend,
        "eventos",
        id,
        token
    ).onEnqueue(callback)

    /**
     * Fetch all lists of contents
     */
    fun getAllList(
        systemId: Int,
        serviceId: Int,
        token: String,
        filters: Map<String, String> = emptyMap(),
        callback: (Data<DataResponse<CdsList>>) -> Unit
    ) = contentService.getAllResponse(
        systemId,
        serviceId,
        frontend,
        "listas",
        filters,
        token
    ).onEnqueue(callback)

    /**
     * Fetch list and its contents
     */
    fun getList(
        systemId: Int,
        serviceId: Int,
        token: String,
        listId: Int,
        callback: (Data<CdsList>) -> Unit
    ) = contentService.getSingleResponse(
        systemId,
        serviceId,
        frontend,
        "listas",
        listId.toString(),
        token
    ).onEnqueue(callback)

    /**
     * Fetch list and its contents
     */
    fun getListSynced(
        systemId: Int,
        serviceId: Int,
        token: String,
        listId: Int,
    ) = contentService.getSingleResponse(
        systemId,
        serviceId,
        frontend,
        "listas",
        listId.toString(),
        token
    ).synchronous<CdsList>()

    /**
     * Fetch all groups
     */
    fun getGroups(
        systemId: Int,
        serviceId: Int,
        token: String,
        filters: Map<String, String> = emptyMap()
    ) = contentService.getGroups(
        systemId,
        serviceId,
        frontend,
        "grupos",
        token,
        filters
    ).synchronous<DataResponse<CdsContent>>()

    /**
     * Takes no filters and always sends an empty map. The result is a single CdsContentsConfig,
     * not a DataResponse.
     */
    fun getConfig(
        systemId: Int,
        serviceId: Int,
        token: String
    ) = contentService.getAllResponse(
        systemId,
        serviceId,
        frontend,
        "config",
        emptyMap(),
        token
    ).synchronous<CdsContentsConfig>()

    /**
     * Has its own service method, getLastViewed, with the token placed before the filters, unlike
     * the getAllResponse calls.
     */
    fun getLastViewed(
        systemId: Int,
        serviceId: Int,
        token: String,
        filters: Map<String, String> = emptyMap(),
        callback: (Data<DataResponse<CdsContent>>) -> Unit
    ) = contentService.getLastViewed(
        systemId,
        serviceId,
        frontend,
        "contenidos_visualizados",
        token,
        filters
    ).onEnqueue(callback)

    fun getLastViewed(
        systemId: Int,
        serviceId: Int,
        token: String,
        filters: Map<String, String> = emptyMap(),
    ) = contentService.getLastViewed(
        systemId,
        serviceId,
        frontend,
        "contenidos_visualizados",
        token,
        filters
    ).synchronous<DataResponse<CdsContent>>()

    /**
     * Same pattern as getPrograms, with only the segment changed ("camaras"), and the result typed
     * as CdsContent items.
     */
    fun getCameras(
        systemId: Int,
        serviceId: Int,
        token: String,
        filters: Map<String, String> = emptyMap()
    ) = contentService.getAllResponse(
        systemId,
        serviceId,
        frontend,
        "camaras",
        filters,
        token
    ).synchronous<DataResponse<CdsContent>>()

    fun getPrograms(
        systemId: Int,
        serviceId: Int,
        token: String,
        filters: Map<String, String> = emptyMap()
    ) = contentService.getAllResponse(
        systemId,
        serviceId,
        frontend,
        "programas",
        filters,
        token
    ).synchronous<DataResponse<CdsContent>>()

    /**
     * Same "paquetes" request as getPackage, returned instead of passed to a callback.
     */
    fun getPackageSynced(
        systemId: Int,
        serviceId: Int,
        token: String,
        filters: Map<String, String> = emptyMap()
    ) = contentService.getAllResponse(
        systemId,
        serviceId,
        frontend,
        "paquetes",
        filters,
        token
    ).synchronous<DataResponse<CdsPackage>>()

    fun getPackage(
        systemId: Int,
        serviceId: Int,
        token: String,
        filters: Map<String, String> = emptyMap(),
        callback: (Data<DataResponse<CdsPackage>>) -> Unit
    ) = contentService.getAllResponse(
        systemId,
        serviceId,
        frontend,
        "paquetes",
        filters,
        token
    ).onEnqueue(callback)

    fun getTags(
        systemId: Int,
        serviceId: Int,
        token: String,
        filters: Map<String, String> = emptyMap()
    ) = contentService.getAllResponse(
        systemId,
        serviceId,
        frontend,
        "etiquetas",
        filters,
        token
    ).synchronous<DataResponse<CdsTags>>()

    /**
     * Fetches one series by serieId. The callback overload below sends the identical request.
     */
    fun getSerie(
        systemId: Int,
        serviceId: Int,
        token: String,
        serieId: String
    ) = contentService.getSingleResponse(
        systemId,
        serviceId,
        frontend,
        "series",
        serieId,
        token
    ).synchronous<CdsSerie>()

    fun getSerie(
        systemId: Int,
        serviceId: Int,
        token: String,
        serieId: String,
        callback: (Data<CdsSerie>) -> Unit
    ) = contentService.getSingleResponse(
        systemId,
        serviceId,
        frontend,
        "series",
        serieId,
        token
    ).onEnqueue(callback)

    /**
     * Uses getChildItemsResponse to address seasonId nested under serieId with the "temporada"
     * segment. getTemporada builds the same request for a callback.
     */
    fun getSeason(
        systemId: Int,
        serviceId: Int,
        token: String,
        serieId: String,
        seasonId: String
    ) = contentService.getChildItemsResponse(
        systemId,
        serviceId,
        frontend,
        "series",
        serieId,
        "temporada",
        seasonId,
        token,
    ).synchronous<CdsTemporada>()

    /**
     * Same nested request as getSeason, with its result delivered through onEnqueue to the
     * callback.
     */
    fun getTemporada(
        systemId: Int,
        serviceId: Int,
        token: String,
        serieId: String,
        temporadaId: String,
        callback: (Data<CdsTemporada>) -> Unit
    ) = contentService.getChildItemsResponse(
        systemId,
        serviceId,
        frontend,
        "series",
        serieId,
        "temporada",
        temporadaId,
        token,
    ).onEnqueue(callback)
}

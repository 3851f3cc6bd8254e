/*
 * A single shared client wraps the calls of the ApiUsers, ApiContent, ApiConfiguration and
 * ApiTracing objects. Most methods fetch the service's token through token() just before the call
 * and turn a nullable filter into a map, so callers never pass either. Suspend variants run the
 * blocking call on the IO dispatcher through io(). Callback variants either hand a per-call
 * wrapper of the callback to the Api object, or launch on this client's own IO scope and report
 * from there. The instance is set inside the module, and getInstance fails until it has been set.
 */
package uy.com.tordevel.cds

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import uy.com.tordevel.cds.api.ApiConfiguration
import uy.com.tordevel.cds.api.ApiContent
import uy.com.tordevel.cds.api.ApiTracing
import uy.com.tordevel.cds.api.ApiUsers
import uy.com.tordevel.cds.callback.ApiCallback
import uy.com.tordevel.cds.callback.SessionCallback
import uy.com.tordevel.cds.callback.SessionPromotionCallback
import uy.com.tordevel.cds.callback.TokenSessionCallback
import uy.com.tordevel.cds.interfaces.IMap
import uy.com.tordevel.cds.models.CdsAuthorization
import uy.com.tordevel.cds.models.CdsBanner
import uy.com.tordevel.cds.models.CdsCategory
import uy.com.tordevel.cds.models.CdsConfig
import uy.com.tordevel.cds.models.CdsContent
import uy.com.tordevel.cds.models.CdsList
import uy.com.tordevel.cds.models.CdsPackage
import uy.com.tordevel.cds.models.CdsPlaybackUrl
import uy.com.tordevel.cds.models.CdsSerie
import uy.com.tordevel.cds.models.CdsTemporada
import uy.com.tordevel.cds.models.CdsVideo
import uy.com.tordevel.cds.models.DataResponse
import uy.com.tordevel.cds.models.Session
import uy.com.tordevel.cds.service.Data

/**
 * Entry point of the library. Each call sends the session token of its service; the blocking
 * calls are suspend functions that run on the IO dispatcher, the others answer an [ApiCallback].
 */
class CDSClient internal constructor() {

    /**
     * Nothing here cancels this scope, so work launched on it is not tied to any screen, and the
     * callbacks it runs are called on an IO thread, not the main thread.
     */
    private val scope = CoroutineScope(Dispatchers.IO)

    /**
     * Read from CdsConfiguration on every access, so a change made through updateFrontendId shows
     * up at once.
     */
    val frontendId: Int
        get() = CdsConfiguration.frontendId

    /**
     * Writes the shared CdsConfiguration, so every reader of frontendId sees the new id;
     * createSessionSynced takes its frontend as an argument instead.
     */
    fun updateFrontendId(id: Int) {
        CdsConfiguration.frontendId = id
    }

    /**
     * Fetched anew for each call, so a token that changed between requests is used by the next
     * one.
     */
    private fun token(service: Int) = ApiUsers.getToken(service)

    /**
     * Example: a null filter, or a null map from toMap, gives an empty map, so the Api call always
     * gets a map.
     */
    private fun IMap?.filters() = this?.toMap() ?: emptyMap()

    /**
     * The block runs on an IO thread and the caller resumes on its own dispatcher with the result;
     * an exception thrown in the block reaches the caller.
     */
    private suspend fun <T> io(block: () -> Data<T>): Data<T> = withContext(Dispatchers.IO) { block() }

    // Sessions

    suspend fun createSessionSynced(frontend: Int, system: Int, session: Session) =
        io { ApiUsers.createSession(system, CdsConfiguration.serviceId, session, frontend) }

    /**
     * Unlike most calls here, no token is passed; ApiUsers gets only the system and the service.
     */
    suspend fun endSessionSynced(system: Int, service: Int) = io { ApiUsers.endSession(system, service) }

    /**
     * The callback may be null and is handed to EndSessionCallback as it is.
     */
    fun endSession(system: Int, service: Int, callback: ApiCallback<Session>?) =
        ApiUsers.endSession(system, service, EndSessionCallback(callback))

    /**
     * Launches on the client's IO scope and returns at once; a success goes to sessionCreated and
     * an error to sessionError, both on that IO thread.
     */
    fun createSession(system: Int, service: Int, session: Session, callback: TokenSessionCallback) {
        scope.launch {
            when (val result = ApiUsers.createSession(system, service, session)) {
                is Data.Success -> callback.sessionCreated(result.data)
                is Data.Error -> callback.sessionError(result.error)
            }
        }
    }

    fun createAnonSession(system: Int, service: Int, callback: SessionCallback) {
        // The whole result goes to onResponse, success or error alike, so the callback must tell
        // them apart itself.
        scope.launch { callback.onResponse(ApiUsers.createAnonSessionSynced(system, service)) }
    }

    /**
     * Same pattern as createSession: it returns at once, then a success goes to onResponse and an
     * error to onError on the IO scope.
     */
    fun promoteSession(system: Int, service: Int, session: Session, callback: SessionPromotionCallback) {
        scope.launch {
            when (val result = ApiUsers.promoteSession(system, service, session)) {
                is Data.Success -> callback.onResponse(result.data)
                is Data.Error -> callback.onError(result.error)
            }
        }
    }

    /**
     * Passes no token from token(); the sessions are asked for by system and service only.
     */
    suspend fun getUserSessions(system: Int, service: Int) = io { ApiUsers.getSessions(system, service) }

    /**
     * The token of the session to close comes from the caller, not from token().
     */
    suspend fun closeSessionByToken(system: Int, service: Int, token: String) =
        io { ApiUsers.closeSessionByToken(system, service, token) }

    // Users

    suspend fun getUserAuthorizations(system: Int, service: Int, userId: String?, deviceId: String, client: String?): Data<DataResponse<CdsAuthorization>> =
        io { ApiUsers.getUserAuthorizations(system, service, userId, deviceId, client) }

    /**
     * None of the user-list calls passes a token from token(); ApiUsers gets the system, the
     * service and the list name.
     */
    suspend fun getUserList(system: Int, service: Int, list: String) = io { ApiUsers.getUserList(system, service, list) }

    /**
     * Takes the content's numeric id, while most content reads below take a public id string.
     */
    suspend fun addContentToUserList(system: Int, service: Int, list: String, contentId: Int) =
        io { ApiUsers.addContentToUserList(system, service, list, contentId) }

    suspend fun removeContentFromUserList(system: Int, service: Int, list: String, contentId: Int) =
        io { ApiUsers.removeContentFromUserList(system, service, list, contentId) }

    // Configuration

    suspend fun getConfigurationSynced(system: Int, service: Int): Data<DataResponse<CdsConfig>> =
        io { ApiConfiguration.getConfiguration(system, service, token(service)) }

    /**
     * The answer reaches the callback through GetConfigurationCallback; when and on which thread
     * it is called depends on ApiConfiguration.
     */
    fun getConfiguration(system: Int, service: Int, callback: ApiCallback<DataResponse<CdsConfig>>) =
        ApiConfiguration.getConfig(system, service, token(service), GetConfigurationCallback(callback))

    /**
     * Makes no request and needs no token; the result is nullable, so callers must handle a
     * missing configuration.
     */
    fun getCachedConfiguration(service: Int): DataResponse<CdsConfig>? = ApiConfiguration.getCachedConfiguration(service)

    /**
     * The contents configuration is a separate request from getConfigurationSynced and also sends
     * the service's token.
     */
    suspend fun getContentsConfig(system: Int, service: Int) = io { ApiContent.getConfig(system, service, token(service)) }

    // Playback

    suspend fun getUrl(system: Int, service: Int, publicId: String): Data<CdsPlaybackUrl> =
        io { ApiContent.getUrl(system, service, token(service), publicId) }

    /**
     * The callback overload of getUrl returns at once, and the answer arrives through
     * GetUrlCallback.
     */
    fun getUrl(system: Int, service: Int, publicId: String, callback: ApiCallback<CdsPlaybackUrl>) =
        ApiContent.getUrl(system, service, token(service), publicId, GetUrlCallback(callback))

    /**
     * Passes no token from token(); the event name and its metadata go to ApiTracing as given.
     */
    suspend fun postPlaybackEvent(system: Int, service: Int, event: String, metadata: Map<String, String>): Data<String> =
        io { ApiTracing.postPlaybackEvent(service, system, event, metadata) }

    /**
     * The answer reaches the callback through PostPlaybackActionResponseHandler.
     */
    fun postPlaybackAction(system: Int, service: Int, action: String, info: Map<String, String>, callback: ApiCallback<String>) =
        ApiTracing.postPlaybackAction(service, system, action, info, PostPlaybackActionResponseHandler(callback))

    // Channels and programme guide

    suspend fun getChannel(system: Int, service: Int, publicId: String, filter: IMap? = null): Data<CdsContent> =
        io { ApiContent.getChannel(system, service, token(service), publicId, filter.filters()) }

    /**
     * The filter defaults to null, so getChannels(system, service) sends an empty filter map.
     */
    suspend fun getChannels(system: Int, service: Int, filter: IMap? = null) =
        io { ApiContent.getChannels(system, service, token(service), filter.filters()) }

    suspend fun getLiveChannels(system: Int, service: Int, filter: IMap? = null) =
        io { ApiContent.getLiveChannels(system, service, token(service), filter.filters()) }

    suspend fun getEpg(system: Int, service: Int, filter: IMap? = null) =
        io { ApiContent.getEpg(system, service, token(service), filter.filters()) }

    /**
     * The channel is named by a numeric id here, while getChannel takes a public id string.
     */
    suspend fun getEpgByChannelId(system: Int, service: Int, channelId: Int, filter: IMap? = null) =
        io { ApiContent.getEpgByChannelId(system, service, channelId, token(service), filter.filters()) }

    suspend fun getEpgListed(system: Int, service: Int, filter: IMap? = null) =
        io { ApiContent.getEpgListed(system, service, token(service), filter.filters()) }

    // Banners and lists

    /**
     * The banners of every list of the answer, in order.
     */
    suspend fun getBanners(system: Int, service: Int, listId: Int, filter: IMap? = null): Data<List<CdsBanner>> =
        when (val result = io { ApiContent.getBanners(system, service, listId, token(service), filter.filters()) }) {
            is Data.Success -> Data.Success(result.data.data.orEmpty().flatMap { it.banners.orEmpty() })
            is Data.Error -> Data.Error(result.error)
        }

    /**
     * Fetches the same list as getList, but waits for it on the IO dispatcher instead of answering
     * a callback.
     */
    suspend fun getListSynced(system: Int, service: Int, listId: Int): Data<CdsList> =
        io { ApiContent.getListSynced(system, service, token(service), listId) }

    fun getList(system: Int, service: Int, listId: Int, callback: ApiCallback<CdsList>) =
        ApiContent.getList(system, service, token(service), listId, GetListCallback(callback))

    /**
     * Unlike getList, it asks for every list that matches the filter and answers with a
     * DataResponse of lists.
     */
    fun getAllList(system: Int, service: Int, filter: IMap?, callback: ApiCallback<DataResponse<CdsList>>) =
        ApiContent.getAllList(system, service, token(service), filter.filters(), GetAllListCallback(callback))

    // Contents

    suspend fun getContents(system: Int, service: Int, filter: IMap? = null) =
        io { ApiContent.getContentsSynched(system, service, token(service), filter.filters()) }

    /**
     * Overloads the suspend getContents above, which calls ApiContent.getContentsSynched instead.
     */
    fun getContents(system: Int, service: Int, filter: IMap?, callback: ApiCallback<DataResponse<CdsContent>>) =
        ApiContent.getContents(system, service, token(service), filter.filters(), GetContentsCallback(callback))

    suspend fun getContent(system: Int, service: Int, publicId: String, filter: IMap? = null) =
        io { ApiContent.getContentSynced(system, service, token(service), publicId, filter.filters()) }

    fun getContent(system: Int, service: Int, publicId: String, callback: ApiCallback<CdsContent>) =
        ApiContent.getContent(system, service, token(service), publicId, GetContentCallback(callback))

    suspend fun searchContents(system: Int, service: Int, filter: IMap? = null) =
        io { ApiContent.searchContents(system, service, token(service), filter.filters()) }

    /**
     * Paging is given as offset and limit here; the suspend searchContents has no such parameters.
     */
    fun searchContents(system: Int, service: Int, offset: Int, limit: Int, filter: IMap?, callback: ApiCallback<DataResponse<CdsContent>>) =
        ApiContent.searchContents(system, service, token(service), offset, limit, filter.filters(), SearchContentsResponseHandler(callback))

    suspend fun getRelatedContent(system: Int, service: Int, publicId: String, filter: IMap? = null) =
        io { ApiContent.getRelatedContent(system, service, token(service), publicId, filter.filters()) }

    fun getRelatedContent(system: Int, service: Int, publicId: String, filter: IMap?, callback: ApiCallback<DataResponse<CdsContent>>) =
        ApiContent.getRelatedContent(system, service, token(service), publicId, filter.filters(), GetRelatedContentCallback(callback))

    suspend fun getComingSoonRelatedContent(system: Int, service: Int, publicId: String, filter: IMap? = null) =
        io { ApiContent.getComingSoonRelatedContent(system, service, token(service), publicId, filter.filters()) }

    suspend fun getAuthorizedContents(system: Int, service: Int, filter: IMap? = null) =
        io { ApiContent.getAuthorizedContents(system, service, token(service), filter.filters()) }

    suspend fun getLastViewed(system: Int, service: Int, filter: IMap? = null) =
        io { ApiContent.getLastViewed(system, service, token(service), filter.filters()) }

    fun getLastViewed(system: Int, service: Int, filter: IMap?, callback: ApiCallback<DataResponse<CdsContent>>) =
        ApiContent.getLastViewed(system, service, token(service), filter.filters(), GetLastViewedCallback(callback))

    suspend fun getGroups(system: Int, service: Int, filter: IMap? = null) =
        io { ApiContent.getGroups(system, service, token(service), filter.filters()) }

    suspend fun getContentsByGroup(system: Int, service: Int, groupId: String, filter: IMap? = null) =
        io { ApiContent.getContentsByGroupSynced(system, service, token(service), groupId, filter.filters()) }

    suspend fun getCameras(system: Int, service: Int, filter: IMap? = null) =
        io { ApiContent.getCameras(system, service, token(service), filter.filters()) }

    suspend fun getPrograms(system: Int, service: Int, filter: IMap? = null) =
        io { ApiContent.getPrograms(system, service, token(service), filter.filters()) }

    suspend fun getTags(system: Int, service: Int, filter: IMap? = null) =
        io { ApiContent.getTags(system, service, token(service), filter.filters()) }

    /**
     * Named getPackages but calls ApiContent.getPackageSynced; the callback variant is getPackage.
     */
    suspend fun getPackages(system: Int, service: Int, filter: IMap? = null) =
        io { ApiContent.getPackageSynced(system, service, token(service), filter.filters()) }

    fun getPackage(system: Int, service: Int, filter: IMap?, callback: ApiCallback<DataResponse<CdsPackage>>) =
        ApiContent.getPackage(system, service, token(service), filter.filters(), GetPackageCallback(callback))

    // Videos and categories

    suspend fun getVideo(system: Int, service: Int, videoId: String) =
        io { ApiContent.getVideo(system, service, token(service), videoId) }

    fun getVideo(system: Int, service: Int, videoId: String, callback: ApiCallback<CdsVideo>) =
        ApiContent.getVideo(system, service, token(service), videoId, GetVideoResponseHandler(callback))

    fun getVideos(system: Int, service: Int, filter: IMap?, callback: ApiCallback<DataResponse<CdsVideo>>) =
        ApiContent.getVideos(system, service, token(service), filter.filters(), GetVideosResponseHandler(callback))

    suspend fun getCategories(system: Int, service: Int, filter: IMap? = null) =
        io { ApiContent.getCategories(system, service, token(service), filter.filters()) }

    fun getCategories(system: Int, service: Int, filter: IMap?, callback: ApiCallback<DataResponse<CdsCategory>>) =
        ApiContent.getCategories(system, service, token(service), filter.filters(), GetCategoriesCallback(callback))

    suspend fun getVideosByCategory(system: Int, service: Int, categoryId: Int, filter: IMap? = null) =
        io { ApiContent.getVideosByCategorySynced(system, service, token(service), categoryId, filter.filters()) }

    /**
     * The callback variant answers a single CdsCategory; the suspend variant's type comes from
     * getVideosByCategorySynced.
     */
    fun getVideosByCategory(system: Int, service: Int, categoryId: Int, filter: IMap?, callback: ApiCallback<CdsCategory>) =
        ApiContent.getVideosByCategory(system, service, token(service), categoryId, filter.filters(), GetVideoByCategoriesResponseHandler(callback))

    // Events

    suspend fun getEvents(system: Int, service: Int, filter: IMap? = null) =
        io { ApiContent.getEventsSynced(system, service, token(service), filter.filters()) }

    fun getEvents(system: Int, service: Int, filter: IMap?, callback: ApiCallback<DataResponse<CdsContent>>) =
        ApiContent.getEvents(system, service, token(service), filter.filters(), GetEventsCallback(callback))

    suspend fun getEvent(system: Int, service: Int, id: String) =
        io { ApiContent.getEventSynced(system, service, token(service), id) }

    fun getEvent(system: Int, service: Int, id: String, callback: ApiCallback<CdsContent>) =
        ApiContent.getEvent(system, service, token(service), id, GetEventCallback(callback))

    // Series

    suspend fun getSerie(system: Int, service: Int, serieId: String) =
        io { ApiContent.getSerie(system, service, token(service), serieId) }

    fun getSerie(system: Int, service: Int, serieId: String, callback: ApiCallback<CdsSerie>) =
        ApiContent.getSerie(system, service, token(service), serieId, GetSerieCallback(callback))

    suspend fun getSeason(system: Int, service: Int, serieId: String, seasonId: String) =
        io { ApiContent.getSeason(system, service, token(service), serieId, seasonId) }

    /**
     * Takes the same serie and season ids as getSeason but answers a CdsTemporada through
     * GetTemporadaBySerieCallback.
     */
    fun getTemporada(system: Int, service: Int, serieId: String, seasonId: String, callback: ApiCallback<CdsTemporada>) =
        ApiContent.getTemporada(system, service, token(service), serieId, seasonId, GetTemporadaBySerieCallback(callback))

    companion object {
        // Settable only inside the module and null until then.
        internal var instance: CDSClient? = null

        // Throws IllegalStateException instead of returning null, so callers need no null check
        // but must run only after the instance is set.
        @JvmStatic
        fun getInstance(): CDSClient = instance ?: throw IllegalStateException("CDSClientBuilder.init() was not called")
    }
}

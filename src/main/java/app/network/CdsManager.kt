/*
 * Adapts a CDS content client to the app's ApiService: each call wraps one CDSClient request in a
 * CdsRequestHandler built with fresh session info, then maps the returned Cds models into app
 * models. Calls that report no reason turn failure into null or an empty list, while getSetupUrl
 * and sendPlaybackEvent turn the handler's Data error into a Result.Failure. Configuration,
 * whether fetched or read from the client cache, arrives as property/value pairs that are folded
 * into one JSON object and parsed with Gson. getEpg also records its result in Cache, and the
 * shared instance lives in the companion object.
 */
package app.network

import app.authorization.ISessionHandler
import app.config.CdsConfigurationManager
import app.dto.Result
import app.dto.ResultError
import app.repository.mappings.BannerMapper
import app.repository.mappings.ChannelMapper
import app.repository.mappings.ConfigValuesType
import app.repository.mappings.ContentListMapper
import app.repository.mappings.EpgContentMapper
import app.repository.mappings.SetupMapper
import app.repository.models.Banner
import app.repository.models.ChannelContent
import app.repository.models.Content
import app.repository.models.ContentSetup
import app.repository.models.EpgContent
import app.ui.base.ContentSetupError
import app.util.DateParser
import app.util.DeviceInfo
import com.google.gson.GsonBuilder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import oidc.authentication.IAuthenticationHandler
import org.json.JSONObject
import tv.client.player.app.repository.local.Cache
import java.util.Calendar
import java.util.Date
import uy.com.tordevel.cds.CDSClient
import uy.com.tordevel.cds.CdsRequestHandler
import uy.com.tordevel.cds.enums.TypeOfSession
import uy.com.tordevel.cds.filter.EpgFilter
import uy.com.tordevel.cds.models.CdsAuthorization
import uy.com.tordevel.cds.models.CdsBanner
import uy.com.tordevel.cds.models.CdsChannel
import uy.com.tordevel.cds.models.CdsConfig
import uy.com.tordevel.cds.models.CdsContent
import uy.com.tordevel.cds.models.CdsEpg
import uy.com.tordevel.cds.models.CdsList
import uy.com.tordevel.cds.models.CdsPlaybackUrl
import uy.com.tordevel.cds.models.DataResponse
import uy.com.tordevel.cds.models.Session
import uy.com.tordevel.cds.service.Data
import uy.com.bralezo.app.config.models.CdsConfigValues

class CdsManager internal constructor(

    internal val client: CDSClient,
    private val sessionHandler: ISessionHandler,
    private val authenticationHandler: IAuthenticationHandler

) : ApiService {

    /**
     * Used as the system argument of every network call and of each request handler, while service
     * also keys the cached configuration read.
     */
    internal val system = 5
    private val service = 6
    private val scope = CoroutineScope(Dispatchers.IO)

    override suspend fun closeApiSession() {
        // Ends the session first, then puts the client's frontend id back to a fixed value, so
        // later session info carries that id until it is changed again.
        client.endSessionSynced(system, service)
        client.updateFrontendId(1202)
    }

    internal suspend fun buildSessionInfo(): Session {
        // An anonymous session carries only the frontend id, type and manufacturer; a logged-in
        // one adds user id, client, the current access token and a device id.
        return if (!sessionHandler.isLoggedIn()) {
            Session(
                frontendId = getFrontendId(),
                typeOfSession = TypeOfSession.ANONYMOUS.value,
                manufacturer = DeviceInfo.release
            )
        } else {
            Session(
                frontendId = getFrontendId(),
                typeOfSession = TypeOfSession.USER.value,
                manufacturer = DeviceInfo.release,
                userId = sessionHandler.getUserId(),
                client = sessionHandler.getClient(),
                accessToken = authenticationHandler.getAccessToken(),
                deviceId = "lua"
            )
        }
    }

    override suspend fun getChannel(id: String): Content? {
        return resultOf<CdsContent> {
            client.getChannel(system, service, id)
        }?.let {
            // Missing description, image, public id and content type become empty strings, while
            // name, id and provider id pass through unchanged.
            Content(
                it.fantasyName,
                it.description ?: "",
                it.id,
                it.horizontalImage ?: "",
                it.publicId ?: "",
                it.contentType ?: "",
                it.providerId
            )
        }
    }

    suspend fun getConfiguration(): CdsConfigValues? {
        return resultOf<DataResponse<CdsConfig>> {
            client.getConfigurationSynced(system, service)
        }?.let {
            if (it.hasData()) {
                val jsonObject = JSONObject()
                // Entries such as property "a" value "1" and property "b" value "2" become
                // {"a":"1","b":"2"}; a repeated property keeps only its last value, since
                // JSONObject.put replaces it.
                it.data?.forEach {
                    jsonObject.put(it.property, it.value)
                }
                GsonBuilder().create().fromJson<CdsConfigValues>(jsonObject.toString(), ConfigValuesType().type)
            } else null
        }
    }

    override suspend fun getEpg(date: Date): List<ChannelContent> {
        // Both a failed request and a response without data give an empty list.
        val epg = resultOf<DataResponse<CdsChannel>> {
            val filter = EpgFilter.EpgFilterBuilder().baseDate(DateParser.formatFilter.format(date)).build()
            client.getEpg(system, service, filter)
        }?.let {
            if (it.hasData())
                it.data!!.map { ChannelMapper().map(it) }
            else emptyList()
        } ?: emptyList()
        // Runs whatever the request returned, so after a failure the requested day maps to an
        // empty list and the sync day is still set to today.
        Cache.lastEpgSync = Cache.dayKey(Calendar.getInstance().time)
        Cache.epgChannelMap[Cache.dayKey(date)] = epg
        return epg
    }

    override suspend fun getEpgsByChannel(id: Int, date: Date): List<EpgContent> {
        return resultOf<DataResponse<CdsEpg>> {
            val filter = EpgFilter.EpgFilterBuilder().baseDate(DateParser.formatFilter.format(date)).build()
            client.getEpgByChannelId(system, service, id, filter)
        }?.let {
            if (it.hasData())
                it.data!!.map { EpgContentMapper().map(it) }
            else emptyList()
        } ?: emptyList()
    }

    override suspend fun getHomeBanners(): List<Banner> {
        return resultOf<List<CdsBanner>> {
            // Reads the banner id from the configuration CdsConfigurationManager holds when the
            // call runs.
            val bannerId = CdsConfigurationManager.configs.homeBannerId
            client.getBanners(system, service, bannerId)
        }?.map {
            BannerMapper().map(it)
        } ?: emptyList()
    }

    override suspend fun getSetupUrl(publicId: String): Result<ContentSetup> {
        // Uses the error-keeping variant because the failure reason decides which
        // ContentSetupError is returned.
        return when (val cdsResult = resultOfWithError<CdsPlaybackUrl> {
            client.getUrl(system, service, publicId)
        }) {
            is Data.Success -> {
                SetupMapper().map(cdsResult.data)
            }
            is Data.Error -> {
                // Checked in this order, so an error that is both an auth restriction and a
                // session conflict yields Restricted.
                when {
                    cdsResult.error.isAuthRestriction -> Result.Failure(ContentSetupError.Restricted())
                    cdsResult.error.hasMultipleSessionsOrDevices -> Result.Failure(ContentSetupError.Sessions())
                    cdsResult.error.isInvalidIP -> Result.Failure(ContentSetupError.InvalidIP())
                    else -> Result.Failure(ContentSetupError.Generic(cdsResult.error.info))
                }
            }
        }
    }

    override suspend fun sendPlaybackEvent(
        event: String,
        metadata: Map<String, String>
    ): Result<String> =
        when (val result = resultOfWithError<String> {
            // A success with null data becomes an empty string, and any error keeps only its info
            // text.
            client.postPlaybackEvent(system, service, event, metadata)
        }) {
            is Data.Success -> Result.Success(result.data.orEmpty())
            is Data.Error -> Result.Failure(ResultError.Generic(result.error.info))
        }


    override suspend fun getChannelList(listId: Int): List<ChannelContent> {
        val result = resultOf<CdsList> {
            client.getListSynced(system, service, listId)
        }
        // A null list or null contents gives an empty list instead of calling the mapper.
        return result?.contents?.toList()?.run { ContentListMapper().map(this) } ?: emptyList()
    }

    fun getFrontendId(): Int {
        // Read live from the client, so session info built after updateFrontendId carries the new
        // id.
        return client.frontendId
    }

    suspend fun getUserAuthorizations(): Array<CdsAuthorization> {
        // Both a null result and any thrown exception give an empty array, so callers cannot tell
        // failure from having no authorizations.
        return try {
            resultOf<DataResponse<CdsAuthorization>> {
                client.getUserAuthorizations(
                    system,
                    service,
                    sessionHandler.getUserId(),
                    "lua",
                    sessionHandler.getClient()
                )
            }?.data ?: emptyArray()
        } catch (e: Exception) {
            emptyArray()
        }
    }

    // Restores the cached configuration and hands the session handler to the configuration manager
    fun loadConfigFromCache() {
        // Reads the client's stored configuration for this service without a network request, and
        // returns nothing when no data is stored.
        val configValues = client.getCachedConfiguration(service)?.let {
            if (it.hasData()) {
                val jsonObject = JSONObject()
                it.data?.forEach {
                    jsonObject.put(it.property, it.value)
                }
                GsonBuilder().create().fromJson<CdsConfigValues>(jsonObject.toString(), ConfigValuesType().type)
            } else null
        }

        CdsConfigurationManager.apply {
            // Assigned before the login check below, which reads the login state through this same
            // handler.
            this.sessionHandler = this@CdsManager.sessionHandler
            configValues?.let {
                this.configs = it
                // Only a logged-in session switches the frontend id, and the lookup is by the
                // session's organization.
                if (sessionHandler?.isLoggedIn() == true) {
                    configs.organization.getFrontendIdByOrganization(
                        sessionHandler?.getOrganization()
                    ).also { frontendId ->
                        this.scope.launch {
                            frontendId?.let { client.updateFrontendId(it) }
                        }
                    }
                }
            }
        }
    }

    /**
     * Session info is built for each request, so it follows the current login state and access
     * token. The handler can refresh the token through authenticationHandler; the new token goes
     * into this session info, so the retry sends it.
     */
    private suspend fun <T> newHandler(operation: suspend () -> Data<T>): CdsRequestHandler<T> {
        val info = buildSessionInfo()
        return CdsRequestHandler.Builder<T>()
            .setSystem(system)
            .setOperation(operation)
            .setTokenOperation { authenticationHandler.refreshToken().also { if (it) info.accessToken = authenticationHandler.getAccessToken() } }
            .addSessionInfo(info)
            .build()
    }

    /**
     * Reduces the handler's outcome to the data or null, losing any error detail.
     */
    private suspend fun <T> resultOf(operation: suspend () -> Data<T>): T? {
        return newHandler<T>(operation).get()
    }

    /**
     * Keeps the full Data result so callers can branch on Success or Error.
     */
    internal suspend fun <T> resultOfWithError(operation: suspend () -> Data<T>): Data<T> {
        return newHandler<T>(operation).getData()
    }

    companion object {
        // Set by the application at start, which also loads the cached configuration once.
        @JvmField
        var instance: CdsManager? = null

        /**
         * Throws when the companion instance has not been assigned yet, instead of returning null.
         */
        fun getInstance(): CdsManager = instance ?: throw Exception("CdsClient not initialized")
    }
}

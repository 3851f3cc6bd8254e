/*
 * Each call builds a Retrofit call on the user service, runs it through a matching executor and
 * returns the outcome as Data. It adds the configured frontend id and, on most calls, the stored
 * token of the service. createSession and promoteSession save a session only on success.
 * dbManager, set by the builder, decides whether saving also reaches the database.
 */
package uy.com.tordevel.cds.api

import com.google.gson.Gson
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import uy.com.tordevel.cds.CdsConfiguration
import uy.com.tordevel.cds.constants.ConstantApiUsers
import uy.com.tordevel.cds.enums.TypeOfSession
import uy.com.tordevel.cds.interceptor.ContentRequestInterceptor
import uy.com.tordevel.cds.models.ApiError
import uy.com.tordevel.cds.models.ApiResponse
import uy.com.tordevel.cds.models.CdsAuthorization
import uy.com.tordevel.cds.models.CdsList
import uy.com.tordevel.cds.models.DataResponse
import uy.com.tordevel.cds.models.Session
import uy.com.tordevel.cds.models.User
import uy.com.tordevel.cds.persistance.IDatabaseManager
import uy.com.tordevel.cds.persistance.SessionData
import uy.com.tordevel.cds.service.Data
import uy.com.tordevel.cds.service.Result
import uy.com.tordevel.cds.service.UserService
import uy.com.tordevel.cds.service.resultOf

/**
 * Sessions and users of the CDS. The session of each service is kept in memory and in the sessions
 * table; its token goes with every request of that service.
 */
internal object ApiUsers {
    /**
     * Maps a service id to its current session; getToken answers an empty token for a service with
     * no entry.
     */
    val serviceSessions: MutableMap<Int, Session> = mutableMapOf()
    /**
     * Null until the builder opens the database; while it is null, sessions are kept only in
     * memory.
     */
    var dbManager: IDatabaseManager? = null

    /**
     * Read on every call, so it follows later changes to the configured frontend id.
     */
    private val frontend: Int
        get() = CdsConfiguration.frontendId

    /**
     * Built on first use, so the base URL in CdsConfiguration must be set by then; later changes
     * to it are not picked up. Every request goes through ContentRequestInterceptor, which signs
     * it.
     */
    private val service: UserService by lazy {
        val client = OkHttpClient().newBuilder().addInterceptor(ContentRequestInterceptor()).build()
        UserServiceProvider(
            Retrofit.Builder().baseUrl(CdsConfiguration.baseUrl).client(client)
                .addConverterFactory(GsonConverterFactory.create()).build()
        ).invoke()
    }

    fun getSession(serviceId: Int): Session? = serviceSessions[serviceId]

    fun getToken(serviceId: Int?): String = serviceSessions[serviceId]?.sessionToken ?: ""

    private fun saveSession(serviceId: Int, session: Session) {
        serviceSessions[serviceId] = session
        // Gson writes only fields with a backing property, so computed values such as isAnonymous
        // are not stored.
        dbManager?.sessionDao?.insert(SessionData(serviceId, Gson().toJson(session)))
    }

    /**
     * The new session replaces the stored one, which is ended at the service by its token first so
     * that it doesn't count against the user's sessions; the stored configuration stays.
     */
    fun createSession(systemId: Int, serviceId: Int, session: Session, frontendId: Int = frontend): Data<Session> {
        // The outcome of closing is ignored, so a failure there does not stop the new session from
        // being requested.
        getSession(serviceId)?.let { closeSessionByToken(systemId, serviceId, it.sessionToken) }
        val result = resultOf(CreateSessionExecutor(service.createSession(systemId, serviceId, frontendId, session)))
        if (result is Data.Success) saveSession(serviceId, result.data)
        return result
    }

    /**
     * Blocking helper that opens a session with the default anonymous type for the current
     * frontend. It answers null on any error instead of the error itself.
     */
    fun createAnonSessionSynced(systemId: Int, serviceId: Int): Session? =
        (createSession(systemId, serviceId, Session(frontendId = frontend)) as? Data.Success)?.data

    /**
     * On success the stored session becomes the user's session.
     */
    fun promoteSession(systemId: Int, serviceId: Int, session: Session): Data<ApiResponse> {
        // The request carries both the session and its token. On success the saved copy is the
        // session passed in, marked as a user session, not anything the service returned.
        val result = resultOf(PromoteSessionExecutor(service.promoteSession(systemId, serviceId, frontend, session, session.sessionToken)))
        if (result is Data.Success) saveSession(serviceId, session.copy(typeOfSession = TypeOfSession.USER.value))
        return result
    }

    /**
     * The local session is removed whatever the service answers.
     */
    fun endSession(systemId: Int, serviceId: Int): Data<Session> {
        val result = resultOf(EndSessionExecutor(service.endSession(systemId, serviceId, frontend, getToken(serviceId))))
        deleteSession(serviceId)
        return result
    }

    fun endSession(systemId: Int, serviceId: Int, callback: (Data<Session>) -> Unit) {
        // Asynchronous variant. The answer is mapped into Data before the callback: a missing body
        // becomes an empty Session, and a call failure becomes an ApiError with the exception's
        // message or a fixed fallback.
        service.endSession(systemId, serviceId, frontend, getToken(serviceId)).enqueue(EndSessionCallback(serviceId) { result ->
            callback(
                when (result) {
                    is Result.Success -> Data.Success(result.response.body() ?: Session())
                    is Result.Error -> resultOf { result.response }
                    is Result.Failure -> Data.Error(ApiError(message = result.error.message ?: "Error de invocacion"))
                }
            )
        })
    }

    /**
     * Ends the session named by an explicit token and leaves the local store untouched, which is
     * what createSession needs for the session it replaces.
     */
    fun closeSessionByToken(systemId: Int, serviceId: Int, token: String): Data<Session> =
        resultOf(CloseSessionByTokenExecutor(service.endSession(systemId, serviceId, frontend, token)))

    fun getSessions(systemId: Int, serviceId: Int): Data<List<Session>> =
        resultOf(GetUserSessionsExecutor(service.getSessions(systemId, serviceId, frontend, getToken(serviceId))))

    fun deleteSession(serviceId: Int) = removeSessionData(serviceId)

    /**
     * Authorised with the token passed in rather than the stored one.
     */
    fun createUser(systemId: Int, serviceId: Int, user: String, referenceId: String, token: String): Data<User> =
        resultOf(CreateUserExecutor(service.createUser(systemId, serviceId, frontend, user, referenceId, token)))

    /**
     * A null user id or client is sent as an empty string.
     */
    fun getUserAuthorizations(systemId: Int, serviceId: Int, userId: String?, deviceId: String, client: String?): Data<DataResponse<CdsAuthorization>> =
        resultOf(GetUserAuthorizationsExecutor(service.getAuthorizations(systemId, serviceId, frontend, userId.orEmpty(), deviceId, client.orEmpty(), getToken(serviceId))))

    fun getUserList(systemId: Int, serviceId: Int, list: String, order: String = ConstantApiUsers.LIST_ORDER_LIFO): Data<CdsList> =
        resultOf(GetUserContentListExecutor(service.getList(systemId, serviceId, frontend, list, order, getToken(serviceId))))

    fun addContentToUserList(systemId: Int, serviceId: Int, list: String, contentId: Int): Data<CdsList> =
        resultOf(GetUserContentListExecutor(service.addContentToList(systemId, serviceId, frontend, list, contentId, getToken(serviceId))))

    fun removeContentFromUserList(systemId: Int, serviceId: Int, list: String, contentId: Int): Data<CdsList> =
        resultOf(RemoveContentFromUserListExecutor(service.removeContentFromList(systemId, serviceId, frontend, list, contentId, getToken(serviceId))))
}

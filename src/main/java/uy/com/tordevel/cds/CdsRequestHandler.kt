/*
 * Wraps one API call so that it runs only after a service session exists for the app's user, and
 * then recovers once from known errors. get or getData takes the lock. It creates a session if
 * none is stored, or promotes a stored anonymous session when the app session is not anonymous,
 * and then runs the operation. An error from session setup or from the operation goes to
 * onRequestError. That method refreshes the JWT or restarts or recreates the session, then calls
 * the operation one more time. Handlers are made through Builder, which requires the session info,
 * the operation and the token operation.
 */
package uy.com.tordevel.cds

import android.text.TextUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.withContext
import uy.com.tordevel.cds.api.ApiUsers
import uy.com.tordevel.cds.models.ApiError
import uy.com.tordevel.cds.models.ApiResponse
import uy.com.tordevel.cds.models.Session
import uy.com.tordevel.cds.models.User
import uy.com.tordevel.cds.service.Data

/**
 * appSession is read on every request and can be changed by the JWT retry in createSession and
 * promoteSession.
 */
class CdsRequestHandler<T : Any?> internal constructor(private val systemId: Int, private val appSession: Session, private val operation: suspend () -> Data<T>, private val tokenOperation: suspend () -> Boolean) {

    /**
     * Read once when the handler is constructed, so later changes to CdsConfiguration.serviceId do
     * not affect this handler.
     */
    private val serviceId = CdsConfiguration.serviceId

    private val apiUser by lazy {
        ApiUsers
    }

    private suspend fun closeSession() = withContext(Dispatchers.IO) {
        apiUser.endSession(systemId, serviceId)
    }

    /**
     * Makes at most two API calls. When the first call fails, a not-found user is registered (if
     * allowed) or the JWT is refreshed, and the call repeats once with retry false. For example, a
     * not-found error, a successful registration, then a second error returns that second error.
     * User-not-found is checked first, so a JWT refresh is tried only when that branch returns
     * false.
     */
    private suspend fun createSession(session: Session, retry: Boolean = true): Data<Session> = withContext(Dispatchers.IO) {
        val result = apiUser.createSession(systemId, serviceId, session)

        when (result) {
            is Data.Success -> result
            is Data.Error -> when {
                !retry -> result
                handleUserError(result.error, session) -> createSession(session, false)
                // apply changes the passed session in place, copying the refreshed jwtAuth into
                // jwtToken. The passed session is appSession itself when called with appSession,
                // as processRequestWithError, refreshSession and restartSession do.
                handleJwtError(result.error) -> createSession(session.apply { jwtToken = appSession.jwtAuth }, false)
                else -> result
            }
        }
    }

    /**
     * Calls tokenOperation only for JWT-invalid errors; its Boolean decides whether the caller
     * retries.
     */
    private suspend fun handleJwtError(e: ApiError): Boolean {
        if (e.isJwtInvalid) {
            return tokenOperation.invoke()
        }
        return false
    }

    /**
     * Uses the same single-retry pattern as createSession, here for upgrading a stored anonymous
     * session.
     */
    private suspend fun promoteSession(session: Session, retry: Boolean = true): Data<ApiResponse> = withContext(Dispatchers.IO) {
        val result = apiUser.promoteSession(systemId, serviceId, session)

        when (result) {
            is Data.Success -> result
            is Data.Error -> when {
                !retry -> result
                handleUserError(result.error, session) -> promoteSession(session, false)
                handleJwtError(result.error) -> promoteSession(session.apply { jwtToken = appSession.jwtAuth }, false)
                else -> result
            }
        }
    }

    private fun getSession(serviceId: Int): Session? {
        return ApiUsers.getSession(serviceId)
    }

    private fun getSessionToken(serviceId: Int?): String {
        return ApiUsers.getToken(serviceId)

    }

    /**
     * Falls back to the token of a newly created anonymous session when no stored token exists. If
     * that creation returns null, the empty token is returned unchanged.
     */
    private fun getSessionTokenOrDefault(): String {
        var token = getSessionToken(serviceId)
        if (TextUtils.isEmpty(token)) {
            val defaultSession = ApiUsers.createAnonSessionSynced(systemId, serviceId)
            if (defaultSession != null) {
                token = defaultSession.sessionToken
            }
        }
        return token
    }

    private fun handleUserError(e: ApiError, session: Session): Boolean {
        // && short-circuits, so a user is registered only for not-found errors.
        return e.notFound && onUserNotFound(session)
    }

    /**
     * Checks run in the order JWT, invalid IP, auth failed, so an error with several flags takes
     * the first matching branch. onRetry runs at most once and its result, success or error, is
     * returned as it is. Any other error is returned unchanged.
     */
    private suspend fun <T> onRequestError(e: ApiError, onRetry: suspend () -> Data<T>): Data<T> {
        return when {
            e.isJwtInvalid -> {
                if (tokenOperation.invoke()) onRetry.invoke()
                else Data.Error<T>(e)
            }
            e.isInvalidIP -> {
                val restartSession = restartSession()
                if (restartSession is Data.Error) Data.Error<T>(restartSession.error)
                else onRetry.invoke()
            }
            e.isAuthFailed -> {
                //AuthFailed
                val refreshSession = refreshSession()
                if (refreshSession is Data.Error) Data.Error<T>(refreshSession.error)
                else onRetry.invoke()
            }
            else -> Data.Error<T>(e)
        }
    }

    private fun onUserNotFound(session: Session): Boolean {
        return if (CdsConfiguration.createCdsUserAutomatically) {
            // A null user name or reference id is sent as an empty string.
            val createUserRequest = registerUser(session.userName ?: "", session.referenceId ?: "")
            createUserRequest is Data.Success
        } else {
            false
        }
    }

    /**
     * Any error is reduced to null, so callers cannot tell a failure from a successful null
     * result; getData keeps the error.
     */
    private suspend fun <T> processRequest(request: suspend () -> Data<T>): T? {
        val requestResponse = processRequestWithError(request)
        return if (requestResponse is Data.Success) {
            requestResponse.data
        } else {
            null
        }
    }

    /**
     * The operation and every retry run while the lock is held. Since a kotlinx Mutex is not
     * reentrant, an operation that calls get or getData on any handler would wait forever.
     */
    private suspend fun <T> processRequestWithError(request: suspend () -> Data<T>): Data<T> {
        // Shared by all handlers so session setup and requests run one at a time
        mutex.lock()

        // The lock is taken before try, so the finally only unlocks a lock this call holds, even
        // when a retry throws.
        try {
            var initSession: Data<*>? = null
            var session = getSession(serviceId)

            if (session == null) {
                initSession = createSession(appSession)
            } else if (!appSession.isAnonymous && session.isAnonymous) {
                // Before being promoted, the stored anonymous session is given the app user's
                // identity in place.
                session.domain = appSession.userDomain
                session.userName = appSession.username
                session.jwtToken = appSession.jwtAuth
                session.referenceId = appSession.referenceId

                initSession = promoteSession(session)
            }
            val initSessionError = (initSession as? Data.Error)?.error

            // A setup error skips the first request; onRequestError then repairs the session and
            // runs the request once.
            return if (initSessionError != null) {
                onRequestError(initSessionError, request)
            } else {
                val result = request.invoke()

                return when (result) {
                    is Data.Success -> result
                    is Data.Error -> onRequestError(result.error, request)
                }
            }

        } finally {
            mutex.unlock()
        }
    }

    /**
     * Recreates the session from the app's session info; the stored session is ended by its token, not
     * through closeSession, so the stored configuration stays.
     */
    private suspend fun refreshSession(): Data<Session> {
        return createSession(appSession)
    }

    private fun registerUser(user: String, id: String): Data<User> {
        return apiUser.createUser(systemId, serviceId, user, id, getSessionTokenOrDefault())
    }

    private suspend fun restartSession(): Data<Session> {
        // closeSession's result is ignored, so creation is tried even if ending the session fails.
        closeSession()
        return createSession(appSession)
    }

    private suspend inline fun <T> withSession(next: (ApiError?) -> T): T {
        var initSession: Data<*>? = null
        var session = getSession(serviceId)

        if (session == null) {
            initSession = createSession(appSession)
        } else if (!appSession.isAnonymous && session.isAnonymous) {
            session.domain = appSession.userDomain
            session.userName = appSession.username
            session.jwtToken = appSession.jwtAuth
            session.referenceId = appSession.referenceId

            initSession = promoteSession(session)
        }
        val initSessionError = (initSession as? Data.Error)?.error

        return next(initSessionError)
    }

    suspend fun get(): T? {
        return processRequest(operation)
    }

    /**
     * Returns the final Data, including the error when recovery did not succeed.
     */
    suspend fun getData(): Data<T> {
        return processRequestWithError(operation)
    }

    class Builder<T : Any?> {

        /**
         * Defaults to 0 and is not checked by build.
         */
        private var systemId: Int = 0
        private lateinit var sessionInfo: Session
        private lateinit var tokenOperation: suspend () -> Boolean
        private lateinit var operation: suspend () -> Data<T>

        fun addSessionInfo(info: Session): Builder<T> {
            sessionInfo = info
            return this
        }

        fun setOperation(execute: suspend () -> Data<T>): Builder<T> {
            operation = execute
            return this
        }

        fun setTokenOperation(execute: suspend () -> Boolean): Builder<T> {
            tokenOperation = execute
            return this
        }

        fun setSystem(id: Int): Builder<T> {
            systemId = id
            return this
        }

        fun build(): CdsRequestHandler<T> {
            // Only the three lateinit fields are checked. A missing one throws a plain Exception
            // here instead of an UninitializedPropertyAccessException later.
            if (!::tokenOperation.isInitialized || !::sessionInfo.isInitialized || !::operation.isInitialized) {
                throw Exception("CdsRequestHandler no fue inicializado correctamente")
            }
            return CdsRequestHandler(
                systemId,
                sessionInfo,
                operation,
                tokenOperation
            )
        }
    }

    companion object {
        private val mutex = Mutex()
    }
}

/*
 * Keeps an AppAuth AuthState as JSON in SharedPreferences and runs OIDC token flows with it:
 * exchanging the code from a redirect Intent, refreshing tokens, reading the access token, and
 * sending an end-session URL through a Retrofit service. AppAuth's callback-based token requests
 * become suspend functions through suspendCoroutine and the two nested callbacks, which update the
 * AuthState and resume the waiting coroutine. Each flow reads the stored state fresh and writes
 * the updated state back. The lateinit fields must be set before the methods that read them run;
 * reading them earlier throws UninitializedPropertyAccessException.
 */
package oidc.authentication

import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.util.Log
import androidx.annotation.NonNull
import auth.state.AuthStateInfo
import auth.state.AuthorizationResult
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import net.openid.appauth.AuthState
import net.openid.appauth.AuthorizationException
import net.openid.appauth.AuthorizationResponse
import net.openid.appauth.AuthorizationService
import net.openid.appauth.ClientSecretBasic
import net.openid.appauth.EndSessionRequest
import net.openid.appauth.TokenResponse

class AuthRepository(@JvmField var authService: AuthorizationService,
                     @JvmField val configuration: OidcConfiguration,
) : IAuthenticationHandler {

    lateinit var clientSecretBasic: ClientSecretBasic
    lateinit var extraParameters: Map<String, String>
    lateinit var preferences: SharedPreferences

    private val service: OidcService

    init {
        // Only scheme and host form the base URL, so any port or path in baseUri is dropped from
        // it.
        val baseUrl: String = configuration.baseUri.scheme + "://" + configuration.baseUri.host
        // Shared Retrofit instance, created once for the first base URL
        val retrofit = OidcApiHolder.getInstance(baseUrl)
        service = retrofit.create(OidcService::class.java)
    }

    /**
     * Returns true only after the refreshed state is saved. An error from the token request
     * arrives here as a thrown exception and becomes false, but errors from readAuthState are
     * raised outside the try and propagate.
     */
    override suspend fun refreshToken(): Boolean {
        val authState = readAuthState()
        try {
            val response = performRefreshToken(authState)
            writeAuthState(response)
            return true

        } catch (exception: Exception) {
            return false
        }
    }

    /**
     * Any exception, including one from reading preferences, gives false. True only means the
     * service call did not throw.
     */
    override suspend fun cancelToken(): Boolean {
        try {
            val request = getEndSessionRequest()
            val s = request?.toUri().toString()
            // The whole end-session URL, query parameters included, is handed to the Retrofit call
            // as its target.
            service.cancelToken(url = s)
            return true
        } catch (exception: Exception) {
            return false
        }
    }

    private fun getEndSessionRequest(): EndSessionRequest? {
        val authState = readAuthState()

        val lastResponse = authState.lastAuthorizationResponse
        // The configuration of the request behind the last authorization response is preferred
        // over the state's stored service configuration.
        val config = if (lastResponse != null) lastResponse.request.configuration else authState.authorizationServiceConfiguration
        val idToken = authState.idToken
        val uri: Uri = configuration.redirectUri

        var result: EndSessionRequest? = null
        // Both a configuration and an ID token are needed; otherwise null is returned.
        if (config != null && idToken != null) {
            // An extra "service" query parameter repeats the redirect URI that is also set as the
            // post-logout redirect.
            val pairParam = Pair("service", configuration.redirectUri.toString())
            val dictionary: Map<String, String> = mapOf(pairParam)
            result = EndSessionRequest.Builder(config).setIdTokenHint(idToken)
                .setPostLogoutRedirectUri(uri).setAdditionalParameters(dictionary).build()
        }
        return result
    }

    override suspend fun getAccessToken(): String {
        val authState = readAuthState()
        // With no stored state or no token, this gives an empty string rather than null.
        return authState.accessToken ?: ""
    }

    /**
     * Suspends until RefreshTokenCallback resumes it; extraParameters are added to the refresh
     * request.
     */
    private suspend fun performRefreshToken(authState: AuthState): AuthState =
        suspendCoroutine { continuation ->
            val tokenRequest = authState.createTokenRefreshRequest(extraParameters)

            val clientAuth = clientSecretBasic
            authService.performTokenRequest(tokenRequest, clientAuth, RefreshTokenCallback(continuation, authState))
        }

    private suspend fun performToken(response: AuthorizationResponse,
                                     authState: AuthState,
                                     clientAuth: ClientSecretBasic,
                                     additionalExchangeParameters: Map<String, String>,
    ): AuthState = suspendCoroutine { continuation ->
        // Without an authorization code or a redirect URI the exchange cannot proceed. The
        // IllegalStateException thrown here reaches processAuthorization's catch.
        val tokenRequest = response.createTokenExchangeRequest(additionalExchangeParameters)

        authService.performTokenRequest(
            tokenRequest,
            clientAuth,
            ExchangeTokenCallback(authState, continuation)
        )
    }

    /**
     * Returns null when the intent carries no authorization response or when the code exchange
     * fails; on success the new state is saved before being wrapped.
     */
    suspend fun processAuthorization(@NonNull intent: Intent): AuthorizationResult? {
        var exception: AuthorizationException? = null
        var response: AuthorizationResponse? = null

        response = AuthorizationResponse.fromIntent(intent)

        exception = AuthorizationException.fromIntent(intent)
        // The state is built from both the response and any error the intent carries.
        val authState = AuthState(response, exception)
        return when (response) {
            null -> null
            // handle authorization response
            else -> try {
                val clientAuth = clientSecretBasic
                val state = performToken(response, authState, clientAuth, extraParameters)
                writeAuthState(state)
                AuthStateInfo(state)
            } catch (exception: Exception) {
                Log.d("OidcClient", "getUserProfile: " + exception.stackTrace)
                null
            }
        }
    }

    /**
     * Load [AuthState] from [SharedPreferences]
     */
    private fun readAuthState(): AuthState {
        // All state lives under the single key "state"; writeAuthState uses the same key.
        val jsonString = preferences.getString("state", null)
        var authState: AuthState? = null
        if (jsonString != null) {
            authState = AuthState.jsonDeserialize(jsonString)
        }
        // With nothing stored, a fresh empty AuthState is returned, so callers see null tokens
        // instead of an error.
        if (authState == null) {
            authState = AuthState()
        }
        return authState
    }

    /**
     * Saved [AuthState] to [SharedPreferences]
     */
    private fun writeAuthState(state: AuthState?) {
        // A null state is ignored and leaves the stored value untouched.
        if (state != null) {
            val editor = preferences.edit()
            // apply() updates the in-memory preferences at once and writes to disk in the
            // background.
            editor.putString("state", state.jsonSerializeString()).apply()
        }
    }

    class RefreshTokenCallback(
        private val continuation: Continuation<AuthState>,
        private val authState: AuthState,
    ) : AuthorizationService.TokenResponseCallback {
        override fun onTokenRequestCompleted(tokenResponse: TokenResponse?, exception: AuthorizationException?) {
            if (exception != null) {
                // The exception is thrown at the suspension point in performRefreshToken, where
                // refreshToken's catch turns it into false.
                continuation.resumeWithException(exception);
            } else {
                // The response is merged into the same AuthState that was read, and that object is
                // what resumes the coroutine.
                authState.update(tokenResponse, exception)
                continuation.resume(authState)
            }
        }
    }

    class ExchangeTokenCallback(
        private val authState: AuthState,
        private val continuation: Continuation<AuthState>,
    ) : AuthorizationService.TokenResponseCallback {
        override fun onTokenRequestCompleted(tokenResponse: TokenResponse?, exception: AuthorizationException?) {
            if (exception != null) {
                // The return keeps the state from being updated after the coroutine has already
                // been resumed with the error.
                continuation.resumeWithException(exception);
                return
            }
            if (tokenResponse == null) {
                return
            }
            authState.update(tokenResponse, exception)
            continuation.resume(authState)
        }
    }
}

package oidc.authentication

import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.text.TextUtils
import android.util.Log
import androidx.annotation.NonNull
import auth.state.AuthStateInfo
import auth.state.AuthorizationResult
import e.a.a.a.u0.m.o1.c
import java.util.Collections
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import net.openid.appauth.AuthState
import net.openid.appauth.AuthorizationException
import net.openid.appauth.AuthorizationResponse
import net.openid.appauth.AuthorizationService
import net.openid.appauth.AuthorizationServiceConfiguration
import net.openid.appauth.ClientSecretBasic
import net.openid.appauth.CodeVerifierUtil
import net.openid.appauth.EndSessionRequest
import net.openid.appauth.RegistrationRequest
import net.openid.appauth.RegistrationResponse
import net.openid.appauth.TokenRequest
import net.openid.appauth.TokenResponse
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class AuthRepository(private val authService: AuthorizationService,
                     private val configuration: OidcConfiguration,
) : IAuthenticationHandler {

    /**
     * Both must be assigned before refreshToken or processAuthorization runs. Reading them earlier
     * throws UninitializedPropertyAccessException, which those methods catch and turn into false
     * or null.
     */
    internal lateinit var clientSecretBasic: ClientSecretBasic
    internal lateinit var extraParameters: Map<String, String>
    private lateinit var preferences: SharedPreferences

    private val service: OidcService

    init {
        val baseUrl: String = configuration.baseUri.scheme + "://" + configuration.baseUri.host
        // Shared Retrofit instance, created once for the first base URL
        val retrofit = OidcApiHolder.getInstance(baseUrl)
        service = retrofit.create(OidcService::class.java)
    }

    /**
     * Any failure becomes false rather than an exception. That includes an unset property, a null
     * dereference while building the request, or an error reported by the token endpoint.
     */
    override suspend fun refreshToken(): Boolean {
        val authState = readAuthState()
        try {
            val response = performRefreshToken(authState)
            // The new state is saved only after the token request succeeds, so a failed refresh
            // leaves the previously stored state in place.
            writeAuthState(response)
            return true

        } catch (exception: Exception) {
            return false
        }
    }

    override suspend fun cancelToken(): Boolean {
        try {
            val request = getEndSessionRequest()
            val s = request?.c().toString()
            service.cancelToken(url = s)
            return true
        } catch (exception: Exception) {
            return false
        }
    }

    /**
     * Returns null unless both a configuration and an ID token are available. The configuration
     * reached through the last authorization response takes precedence over the one stored on the
     * state.
     */
    private fun getEndSessionRequest(): EndSessionRequest? {
        val authState = readAuthState()

        val lastResponse = authState.d
        val config = if (lastResponse != null) lastResponse.a.a_4 else authState.c_3
        val idToken = authState.b()
        val uri: Uri = configuration.redirectUri

        var result: EndSessionRequest? = null
        if (config != null && idToken != null) {
            // The redirect URI is sent twice: as the request's redirect URI and as an extra
            // "service" parameter.
            val pairParam = Pair("service", configuration.redirectUri.toString())
            val dictionary: Map<String, String> = mapOf(pairParam)
            c.t(config, "configuration cannot be null")
            val state = c.H()
            if (state != null) {
                c.s(state, "state must not be empty")
            }
            c.s(idToken, "idTokenHint must not be empty")
            val extra = c.p(dictionary, EndSessionRequest.g)
            // The extras are copied into a new HashMap before wrapping, so the request holds a
            // read-only map independent of the source map.
            result = EndSessionRequest(config, idToken, uri, state, null,
                Collections.unmodifiableMap(HashMap<String, String>(extra)), null)
        }
        return result
    }

    override suspend fun getAccessToken(): String {
        val authState = readAuthState()
        // An empty string means no access token is stored, so callers must treat "" as absent
        // rather than as a token.
        return authState.a() ?: ""
    }

    /**
     * Bridges the callback-based token request into a suspend call. The coroutine resumes from
     * RefreshTokenCallback with either the updated state or the endpoint's exception.
     */
    private suspend fun performRefreshToken(authState: AuthState): AuthState =
        suspendCoroutine { continuation ->
            val config = authState.d!!.a.a_4
            val clientId = authState.d!!.a.b
            c.s(clientId, "clientId cannot be null or empty")
            c.s("refresh_token", "grantType cannot be null or empty")
            val refreshToken = authState.a_4
            if (refreshToken != null) {
                c.s(refreshToken, "refresh token cannot be empty if defined")
            }
            val extra = c.p(extraParameters, TokenRequest.k)
            c.t(refreshToken, "refresh token must be specified for grant_type = refresh_token")
            val tokenRequest = TokenRequest(
                config, clientId, null, "refresh_token", null, null, null,
                refreshToken, null, Collections.unmodifiableMap(extra)
            )

            val clientAuth = clientSecretBasic
            authService.performTokenRequest(tokenRequest, clientAuth, RefreshTokenCallback(continuation, authState))
        }

    private suspend fun performToken(response: AuthorizationResponse,
                                     authState: AuthState,
                                     clientAuth: ClientSecretBasic,
                                     additionalExchangeParameters: Map<String, String>,
    ): AuthState = suspendCoroutine { continuation ->
        c.t(additionalExchangeParameters, "additionalExchangeParameters cannot be null")

        // Without an authorization code the exchange cannot proceed. The IllegalStateException
        // thrown here reaches processAuthorization's catch.
        val code = response.d
            ?: throw IllegalStateException("authorizationCode not available for exchange request")

        val request = response.a
        val config = request.a_4
        val clientId = request.b
        c.s(clientId, "clientId cannot be null or empty")
        c.s("authorization_code", "grantType cannot be null or empty")

        val redirectUri = response.a.h

        redirectUri?.let { uri: Uri? ->
            c.t(uri!!.scheme, "redirectUri must have a scheme")
        }

        val codeVerifier = response.a.l_3
        codeVerifier?.let { CodeVerifierUtil.a(it) }

        code?.let { c.s(it, "authorization code must not be empty") }

        val extra = c.p(additionalExchangeParameters, TokenRequest.k)
        val requestNonce: String? = response.a.k
        // An empty nonce is turned into null so that no empty value goes into the token request.
        val nonce = if (TextUtils.isEmpty(requestNonce)) null else requestNonce

        c.t(code, "authorization code must be specified for grant_type = authorization_code")

        // A missing redirect URI aborts the exchange with IllegalStateException, which
        // processAuthorization catches and turns into null.
        val tokenRequest = redirectUri?.let { uri: Uri? ->
            TokenRequest(
                config, clientId, nonce,
                "authorization_code", uri, null,
                code, null, codeVerifier, Collections.unmodifiableMap(extra)
            )
        } ?: throw IllegalStateException("no redirect URI specified on token request for code exchange")

        authService.performTokenRequest(
            tokenRequest,
            clientAuth,
            ExchangeTokenCallback(authState, continuation)
        )
    }

    /**
     * Returns null both when the intent carries no authorization response and when the code
     * exchange fails. Malformed response or exception JSON instead throws IllegalArgumentException
     * before any network call.
     */
    suspend fun processAuthorization(@NonNull intent: Intent): AuthorizationResult? {
        var exception: AuthorizationException? = null
        var response: AuthorizationResponse? = null

        c.t(intent, "dataIntent must not be null")
        if (!intent.hasExtra("net.openid.appauth.AuthorizationResponse")) {
            response = null
        } else {
            try {
                val stringExtra = intent.getStringExtra("net.openid.appauth.AuthorizationResponse")
                val jsonObject = JSONObject(stringExtra)
                response = AuthorizationResponse.c(jsonObject)
            } catch (e: JSONException) {
                throw IllegalArgumentException("Intent contains malformed auth response", e)
            }
        }

        // The parsed exception is only recorded in the AuthState. Whether a result is returned
        // depends solely on the response extra.
        if (intent.hasExtra("net.openid.appauth.AuthorizationException")) {
            try {
                val stringExtra = intent.getStringExtra("net.openid.appauth.AuthorizationException")
                c.s(stringExtra, "jsonStr cannot be null or empty")
                val jsonObject = JSONObject(stringExtra)
                exception = AuthorizationException.e(jsonObject)
            } catch (e: JSONException) {
                throw IllegalArgumentException("Intent contains malformed exception data", e)
            }
        }
        val authState = AuthState(response, exception)
        return when (response) {
            null -> null
            // handle authorization response
            else -> try {
                val clientAuth = clientSecretBasic
                // Suspends until the token endpoint answers. The state is written only if the
                // exchange completed.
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
        // No saved "state" entry yields a fresh, empty AuthState instead of null.
        val jsonString = preferences.getString("state", null)
        var authState: AuthState? = null
        if (jsonString != null) {
            c.s(jsonString, "jsonStr cannot be null or empty")
            // A stored string that is not valid JSON throws JSONException here. refreshToken and
            // cancelToken swallow it and return false, but getAccessToken lets it reach its
            // caller.
            val json = JSONObject(jsonString)
            c.t(json, "json cannot be null")
            authState = AuthState()
            authState.a_4 = c.V(json, "refreshToken")
            authState.b = c.V(json, "scope")
            // These JSON keys, including the mixed "m" prefixes, must stay identical to the ones
            // written in writeAuthState. Absent keys are skipped, so renaming any of them silently
            // drops that part of previously saved state.
            if (json.has("config")) {
                authState.c_3 = AuthorizationServiceConfiguration.a(json.getJSONObject("config"))
            }
            if (json.has("mAuthorizationException")) {
                authState.g = AuthorizationException.e(json.getJSONObject("mAuthorizationException"))
            }
            if (json.has("lastAuthorizationResponse")) {
                authState.d = AuthorizationResponse.c(json.getJSONObject("lastAuthorizationResponse"))
            }
            if (json.has("mLastTokenResponse")) {
                val tokenResponse = json.getJSONObject("mLastTokenResponse")
                // A saved token response without its nested request is rejected rather than
                // restored partially.
                if (!tokenResponse.has("request")) {
                    throw IllegalArgumentException("token request not provided and not found in JSON")
                }
                val requestJson = tokenResponse.getJSONObject("request")
                c.t(requestJson, "json object cannot be null")
                val requestConfig = AuthorizationServiceConfiguration.a(requestJson.getJSONObject("configuration"))
                val clientId = c.T(requestJson, "clientId")
                val nonce = c.V(requestJson, "nonce")
                val grantType = c.T(requestJson, "grantType")
                val redirectUri = c.a0(requestJson, "redirectUri")
                val requestScope = c.V(requestJson, "scope")
                val authorizationCode = c.V(requestJson, "authorizationCode")
                val requestRefreshToken = c.V(requestJson, "refreshToken")
                val codeVerifier = c.V(requestJson, "codeVerifier")
                val requestParameters = c.Y(requestJson, "additionalParameters")
                val tokenRequest = TokenRequest(
                    requestConfig, clientId, nonce, grantType, redirectUri, requestScope,
                    authorizationCode, requestRefreshToken, codeVerifier, requestParameters
                )
                val tokenType = c.V(tokenResponse, "token_type")
                val accessToken = c.V(tokenResponse, "access_token")
                val expiresAt = c.Q(tokenResponse, "expires_at")
                val idToken = c.V(tokenResponse, "id_token")
                val refreshToken = c.V(tokenResponse, "refresh_token")
                val scope = c.V(tokenResponse, "scope")
                val responseParameters = c.Y(tokenResponse, "additionalParameters")
                authState.e_4 = TokenResponse(
                    tokenRequest, tokenType, accessToken, expiresAt, idToken,
                    refreshToken, scope, responseParameters
                )
            }
            if (json.has("lastRegistrationResponse")) {
                val registrationResponse = json.getJSONObject("lastRegistrationResponse")
                c.t(registrationResponse, "json cannot be null")
                if (!registrationResponse.has("request")) {
                    throw IllegalArgumentException("registration request not found in JSON")
                }
                val requestJson = registrationResponse.getJSONObject("request")
                c.t(requestJson, "json must not be null")
                val requestConfig = AuthorizationServiceConfiguration.a(requestJson.getJSONObject("configuration"))
                c.t(requestJson, "json must not be null")
                c.t("redirect_uris", "field must not be null")
                // redirect_uris is mandatory in a saved registration request. Its absence throws
                // JSONException out of readAuthState.
                if (!requestJson.has("redirect_uris")) {
                    throw JSONException("field \"redirect_uris\" not found in json object")
                }
                val redirectUrisJson: JSONArray? = requestJson.getJSONArray("redirect_uris")
                val redirectUris = ArrayList<Uri>()
                if (redirectUrisJson != null) {
                    // Each entry is stringified and parsed as a Uri, keeping the saved order.
                    for (index in 0 until redirectUrisJson.length()) {
                        val item = redirectUrisJson.get(index)
                        redirectUris.add(Uri.parse(item.toString()))
                    }
                }
                val responseTypes = c.X(requestJson, "response_types")
                val grantTypes = c.X(requestJson, "grant_types")
                val subjectType = c.V(requestJson, "subject_type")
                val jwksUri = c.a0(requestJson, "jwks_uri")
                val jwks = c.P(requestJson, "jwks")
                val requestAuthMethod = c.V(requestJson, "token_endpoint_auth_method")
                val requestParameters = c.Y(requestJson, "additionalParameters")
                val registrationRequest = RegistrationRequest(
                    requestConfig, redirectUris, responseTypes, grantTypes, subjectType,
                    jwksUri, jwks, requestAuthMethod, requestParameters
                )
                val clientId = c.T(registrationResponse, "client_id")
                val clientIdIssuedAt = c.Q(registrationResponse, "client_id_issued_at")
                val clientSecret = c.V(registrationResponse, "client_secret")
                val clientSecretExpiresAt = c.Q(registrationResponse, "client_secret_expires_at")
                val registrationAccessToken = c.V(registrationResponse, "registration_access_token")
                val registrationClientUri = c.a0(registrationResponse, "registration_client_uri")
                val authMethod = c.V(registrationResponse, "token_endpoint_auth_method")
                val responseParameters = c.Y(registrationResponse, "additionalParameters")
                authState.f = RegistrationResponse(
                    registrationRequest, clientId, clientIdIssuedAt, clientSecret,
                    clientSecretExpiresAt, registrationAccessToken, registrationClientUri,
                    authMethod, responseParameters
                )
            }
        }
        if (authState == null) {
            authState = AuthState()
        }
        return authState
    }

    /**
     * Saved [AuthState] to [SharedPreferences]
     */
    private fun writeAuthState(state: AuthState?) {
        // A null state writes nothing, so the previously saved state stays in place.
        if (state != null) {
            val json: JSONObject
            val editor = preferences.edit()
            json = JSONObject()
            c.D0(json, "refreshToken", state.a_4)
            c.D0(json, "scope", state.b)
            if (state.c_3 != null) {
                c.A0(json, "config", state.c_3!!.b())
            }
            if (state.g != null) {
                c.A0(json, "mAuthorizationException", state.g!!.h())
            }
            if (state.d != null) {
                c.A0(json, "lastAuthorizationResponse", state.d!!.d())
            }
            val tokenResponse = state.e_4
            if (tokenResponse != null) {
                val tokenJson = JSONObject()
                val request = tokenResponse.a
                val requestJson = JSONObject()
                c.A0(requestJson, "configuration", request.a.b())
                c.y0(requestJson, "clientId", request.c)
                c.D0(requestJson, "nonce", request.b)
                c.y0(requestJson, "grantType", request.d)
                c.B0(requestJson, "redirectUri", request.e)
                c.D0(requestJson, "scope", request.g)
                c.D0(requestJson, "authorizationCode", request.f)
                c.D0(requestJson, "refreshToken", request.h)
                c.D0(requestJson, "codeVerifier", request.i)
                c.A0(requestJson, "additionalParameters", c.p0(request.j))
                c.A0(tokenJson, "request", requestJson)
                c.D0(tokenJson, "token_type", tokenResponse.b)
                c.D0(tokenJson, "access_token", tokenResponse.c_3)
                c.C0(tokenJson, "expires_at", tokenResponse.d)
                c.D0(tokenJson, "id_token", tokenResponse.e_4)
                c.D0(tokenJson, "refresh_token", tokenResponse.f)
                c.D0(tokenJson, "scope", tokenResponse.g)
                c.A0(tokenJson, "additionalParameters", c.p0(tokenResponse.h))
                c.A0(json, "mLastTokenResponse", tokenJson)
            }
            val registrationResponse = state.f
            if (registrationResponse != null) {
                val registrationJson = JSONObject()
                val request = registrationResponse.a
                val requestJson = JSONObject()
                c.z0(requestJson, "redirect_uris", c.Y0(request.b))
                // application_type is always written as "native", and readAuthState does not read
                // it back.
                c.y0(requestJson, "application_type", "native")
                val responseTypes = request.c_3
                if (responseTypes != null) {
                    c.z0(requestJson, "response_types", c.Y0(responseTypes))
                }
                val grantTypes = request.d
                if (grantTypes != null) {
                    c.z0(requestJson, "grant_types", c.Y0(grantTypes))
                }
                c.D0(requestJson, "subject_type", request.e_4)
                c.B0(requestJson, "jwks_uri", request.f)
                c.E0(requestJson, "jwks", request.g)
                c.D0(requestJson, "token_endpoint_auth_method", request.h)
                c.A0(requestJson, "configuration", request.a.b())
                c.A0(requestJson, "additionalParameters", c.p0(request.i))
                c.A0(registrationJson, "request", requestJson)
                c.y0(registrationJson, "client_id", registrationResponse.b)
                c.C0(registrationJson, "client_id_issued_at", registrationResponse.c)
                c.D0(registrationJson, "client_secret", registrationResponse.d)
                c.C0(registrationJson, "client_secret_expires_at", registrationResponse.e)
                c.D0(registrationJson, "registration_access_token", registrationResponse.f)
                c.B0(registrationJson, "registration_client_uri", registrationResponse.g)
                c.D0(registrationJson, "token_endpoint_auth_method", registrationResponse.h)
                c.A0(registrationJson, "additionalParameters", c.p0(registrationResponse.i))
                c.A0(json, "lastRegistrationResponse", registrationJson)
            }
            // apply() updates the in-memory preferences at once and writes to disk in the
            // background, so a following readAuthState sees the new state before the write
            // finishes.
            editor.putString("state", json.toString()).apply()
        }
    }

    class RefreshTokenCallback(
        private val continuation: Continuation<AuthState>,
        private val authState: AuthState,
    ) : AuthorizationService.TokenResponseCallback {
        override fun onTokenRequestCompleted(tokenResponse: TokenResponse?, exception: AuthorizationException?) {
            if (exception != null) {
                continuation.resumeWithException(exception);
            } else {
                // update merges the new token response into the same AuthState instance that
                // performRefreshToken received, and that instance is what gets returned.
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
            // Endpoint errors resume the coroutine with the exception, so processAuthorization's
            // catch turns them into a null result.
            if (exception != null) {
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

/*
 * Adapts AppAuth's AuthState to AuthorizationResult by decoding its ID token once, at
 * construction. Without an ID token, both claims are null.
 */
package auth.state

import com.auth0.android.jwt.JWT
import net.openid.appauth.AuthState

/** The tokens of a completed sign-in and the user claims of its ID token. */
class AuthStateInfo(val authState: AuthState) : AuthorizationResult {
    private val idToken = authState.idToken?.let { JWT(it) }

    override val userId: String? get() = idToken?.subject
    override val client: String? get() = idToken?.getClaim("client")?.asString()
}

/*
 * Suspending calls: refresh and cancel report success as a Boolean, and getAccessToken returns the
 * token.
 */
package oidc.authentication

/** The tokens that the content session is opened with, and their renewal. */
interface IAuthenticationHandler {
    suspend fun refreshToken(): Boolean
    suspend fun cancelToken(): Boolean
    suspend fun getAccessToken(): String
}

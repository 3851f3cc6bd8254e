/*
 * Adds saving a sign-in result and clearing the stored account to ISessionHandler's members.
 */
package uy.com.bralezo.app.authorization

import app.authorization.ISessionHandler
import auth.state.AuthorizationResult

interface IAccountHandler : ISessionHandler {
    fun saveAuthInfo(authInfo: AuthorizationResult)
    fun clear()
}

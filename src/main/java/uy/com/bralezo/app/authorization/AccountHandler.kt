/*
 * Stores the sign-in result's user id and client, plus a separately set organization, in the auth
 * preferences. isLoggedIn only checks that a user id is stored.
 */
package uy.com.bralezo.app.authorization

import android.content.Context
import auth.state.AuthorizationResult

/**
 * The one account and session store: the signed-in user's claims and organization, kept in prefs "auth" beside the
 * AuthState that AuthRepository writes there, so that signing out clears both.
 */
class AccountHandler(context: Context) : IAccountHandler {
    private val preferences = context.getSharedPreferences("auth", Context.MODE_PRIVATE)

    override fun saveAuthInfo(authInfo: AuthorizationResult) {
        // apply writes to disk in the background, but later reads in this process already see the
        // new values.
        preferences.edit().putString("user_id", authInfo.userId).putString("client", authInfo.client).apply()
    }

    override fun isLoggedIn(): Boolean = preferences.getString("user_id", null) != null

    override fun getUserId(): String? = preferences.getString("user_id", null)

    override fun getClient(): String? = preferences.getString("client", null)

    override fun getOrganization(): String? = preferences.getString("organization", null)

    override fun setOrganization(organization: String) {
        preferences.edit().putString("organization", organization).apply()
    }

    override fun clear() {
        // Clears the whole preferences file, not just the keys written here.
        preferences.edit().clear().apply()
    }

    companion object {
        /**
         * Must be assigned before first use; reading it earlier throws
         * UninitializedPropertyAccessException.
         */
        lateinit var instance: AccountHandler
    }
}

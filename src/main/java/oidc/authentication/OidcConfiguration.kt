/*
 * Reads the JSON resource once, in the constructor, into public properties. Every endpoint and the
 * base URI pass through uri, which may swap their scheme and authority. A missing required key
 * makes the constructor throw, as org.json's getString does.
 */
package oidc.authentication

import android.content.Context
import android.net.Uri
import androidx.annotation.RawRes
import org.json.JSONObject
import java.lang.ref.WeakReference

/**
 * The sign-in provider's settings from the raw JSON resource (authconfig): client id, scope, redirect URI, base URI
 * and endpoints. The system property "oidc.base_uri" (scheme://host:port) points the base URI and the endpoints at
 * another host, such as a stand-in on this machine.
 */
class OidcConfiguration(context: Context, @RawRes configResId: Int) {
    @JvmField var clientId: String? = null
    lateinit var scope: String
    lateinit var redirectUri: Uri
    lateinit var baseUri: Uri
    lateinit var authEndpointUri: Uri
    lateinit var tokenEndpointUri: Uri
    lateinit var registrationEndpointUri: Uri
    lateinit var endSessionEndpoint: Uri

    init {
        val json = context.resources.openRawResource(configResId).bufferedReader().use { JSONObject(it.readText()) }
        // optString gives an empty string for a missing key, so a missing or empty client_id
        // becomes null.
        clientId = json.optString("client_id").ifEmpty { null }
        scope = json.getString("authorization_scope")
        redirectUri = Uri.parse(json.getString("redirect_uri"))
        baseUri = uri(json, "base_uri")
        authEndpointUri = uri(json, "authorization_endpoint_uri")
        tokenEndpointUri = uri(json, "token_endpoint_uri")
        registrationEndpointUri = uri(json, "registration_endpoint_uri")
        endSessionEndpoint = uri(json, "end_session_endpoint")
    }

    private fun uri(json: JSONObject, key: String): Uri {
        val uri = Uri.parse(json.getString(key))
        val host = System.getProperty("oidc.base_uri")?.let { Uri.parse(it) } ?: return uri
        // Only the scheme and authority are replaced; path, query and fragment stay, so each
        // endpoint keeps its path on the other host. The redirect URI is parsed without this step.
        return uri.buildUpon().scheme(host.scheme).encodedAuthority(host.encodedAuthority).build()
    }

    companion object {
        @JvmField
        var instance = WeakReference<OidcConfiguration>(null)
    }
}

/*
 * Runs on every user-service request. It collects the three id headers and the query parameters
 * and picks the secret of the service named in the service-id header. It then replaces the
 * User-Agent and Authorization headers with the configured agent and the signature.
 */
package uy.com.tordevel.cds.interceptor

import okhttp3.Interceptor
import okhttp3.Response
import uy.com.tordevel.cds.CdsConfiguration
import uy.com.tordevel.cds.constants.Headers
import uy.com.tordevel.cds.utils.UtilityKt

/**
 * Adds the user agent and the request signature: an HMAC of the path, the x- headers and the query
 * values with the secret of the request's service.
 */
class ContentRequestInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val url = request.url
        val headers = listOf(Headers.SYSTEM_ID, Headers.SERVICE_ID, Headers.FRONTEND_ID)
            .associateWith { request.header(it).orEmpty() }
        val params = url.queryParameterNames.associateWith { url.queryParameter(it).orEmpty() }
        // A missing or non-numeric service id, or one with no configured secret, signs with an
        // empty secret.
        val secret = CdsConfiguration.serviceSecrets[request.header(Headers.SERVICE_ID)?.toIntOrNull()].orEmpty()
        return chain.proceed(
            request.newBuilder()
                .header("User-Agent", CdsConfiguration.userAgent)
                .header(Headers.AUTHORIZATION, Headers.AUTH_VALUE.format(UtilityKt.getAuthToken(secret, url.encodedPath, headers, params)))
                .build()
        )
    }
}

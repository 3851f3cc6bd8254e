/*
 * Sets the configured User-Agent on tracking requests, replacing any existing one; unlike content
 * requests, these are not signed.
 */
package uy.com.tordevel.cds.interceptor

import okhttp3.Interceptor
import okhttp3.Response
import uy.com.tordevel.cds.CdsConfiguration

/**
 * Adds the user agent to the tracking requests.
 */
class TraceRequestInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response =
        chain.proceed(chain.request().newBuilder().header("User-Agent", CdsConfiguration.userAgent).build())
}

/*
 * The first call's baseUrl builds the one Retrofit, under a lock; later calls return it unchanged.
 */
package oidc.authentication

import retrofit2.Retrofit

object OidcApiHolder {
    private var retrofit: Retrofit? = null

    @Synchronized
    fun getInstance(baseUrl: String): Retrofit =
        retrofit ?: Retrofit.Builder().baseUrl(baseUrl).build().also { retrofit = it }
}

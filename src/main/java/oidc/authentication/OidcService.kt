package oidc.authentication

import retrofit2.http.GET
import retrofit2.http.Url

interface OidcService {
    /** Ends the session at the provider: a GET of the end-session request's URI. */
    @GET
    suspend fun cancelToken(@Url url: String)
}

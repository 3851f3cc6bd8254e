package uy.com.tordevel.cds.api

import retrofit2.Response

/**
 * Supplies a fixed [Response] to be evaluated by resultOf.
 */
class ContentResponseProvider(val response: Response<String>) : () -> Response<String> {

    /**
     * Returns the same response instance on every call.
     */
    override fun invoke(): Response<String> = response

}

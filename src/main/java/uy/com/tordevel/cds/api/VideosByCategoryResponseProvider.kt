/*
 * Wraps an already received response as a no-argument function that returns it unchanged.
 */
package uy.com.tordevel.cds.api

import retrofit2.Response

class VideosByCategoryResponseProvider(val response: Response<String>) : () -> Response<String> {
  override fun invoke(): Response<String> {
    return response
  }
}

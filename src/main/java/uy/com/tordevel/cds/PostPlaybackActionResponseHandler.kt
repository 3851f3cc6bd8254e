/*
 * Wraps an ApiCallback for a String result as a function over Data, so it can serve as a lambda.
 */
package uy.com.tordevel.cds

import uy.com.tordevel.cds.callback.ApiCallback
import uy.com.tordevel.cds.service.Data
import uy.com.tordevel.cds.service.handleResponse

internal class PostPlaybackActionResponseHandler(val callback: ApiCallback<String>) : (Data<String>) -> Unit {
    override fun invoke(it: Data<String>) = handleResponse(callback, it)
}

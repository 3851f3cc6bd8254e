/*
 * Wraps an ApiCallback for a single CdsVideo as a function over Data, usable wherever a lambda is
 * expected.
 */
package uy.com.tordevel.cds

import uy.com.tordevel.cds.callback.ApiCallback
import uy.com.tordevel.cds.models.CdsVideo
import uy.com.tordevel.cds.service.Data
import uy.com.tordevel.cds.service.handleResponse

internal class GetVideoResponseHandler(val callback: ApiCallback<CdsVideo>) : (Data<CdsVideo>) -> Unit {
    override fun invoke(it: Data<CdsVideo>) = handleResponse(callback, it)
}

/*
 * Adapts an ApiCallback for a CdsPlaybackUrl into a function a service can call with the Data.
 */
package uy.com.tordevel.cds

import uy.com.tordevel.cds.callback.ApiCallback
import uy.com.tordevel.cds.models.CdsPlaybackUrl
import uy.com.tordevel.cds.service.Data
import uy.com.tordevel.cds.service.handleResponse

internal class GetUrlCallback(private val callback: ApiCallback<CdsPlaybackUrl>) : (Data<CdsPlaybackUrl>) -> Unit {


    /**
     * Each call forwards the data unchanged to handleResponse, and the callback is never null.
     */
    override fun invoke(it: Data<CdsPlaybackUrl>) = callback.handleResponse(it)
}

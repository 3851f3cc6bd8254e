/*
 * Adapts an ApiCallback for a single CdsContent into a function a service can call with the Data.
 */
package uy.com.tordevel.cds

import uy.com.tordevel.cds.callback.ApiCallback
import uy.com.tordevel.cds.models.CdsContent
import uy.com.tordevel.cds.service.Data
import uy.com.tordevel.cds.service.handleResponse

internal class GetContentCallback(private val callback: ApiCallback<CdsContent>) : (Data<CdsContent>) -> Unit {

    /**
     * It does no null check, because the callback parameter is non-null.
     */
    override fun invoke(it: Data<CdsContent>) = callback.handleResponse(it)
}

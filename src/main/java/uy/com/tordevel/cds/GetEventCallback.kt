/*
 * Adapts an ApiCallback for one CdsContent event into a function a service can call with the Data.
 */
package uy.com.tordevel.cds

import uy.com.tordevel.cds.callback.ApiCallback
import uy.com.tordevel.cds.models.CdsContent
import uy.com.tordevel.cds.service.Data
import uy.com.tordevel.cds.service.handleResponse

internal class GetEventCallback(private val callback: ApiCallback<CdsContent>) : (Data<CdsContent>) -> Unit {

    /**
     * Events share the CdsContent type, so this body matches the single-content adapter.
     */
    override fun invoke(it: Data<CdsContent>) = callback.handleResponse(it)
}

/*
 * Adapts an ApiCallback for a single CdsList into a function a service can call with the Data.
 */
package uy.com.tordevel.cds

import uy.com.tordevel.cds.callback.ApiCallback
import uy.com.tordevel.cds.models.CdsList
import uy.com.tordevel.cds.service.Data
import uy.com.tordevel.cds.service.handleResponse

internal class GetListCallback(private val callback: ApiCallback<CdsList>) : (Data<CdsList>) -> Unit {

    /**
     * Unlike the all-lists adapter, there is no DataResponse wrapper here.
     */
    override fun invoke(it: Data<CdsList>) = callback.handleResponse(it)
}

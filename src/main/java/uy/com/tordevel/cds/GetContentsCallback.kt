/*
 * Wraps an ApiCallback so that a service can call it as a function with Data holding a
 * DataResponse of CdsContent.
 */
package uy.com.tordevel.cds

import uy.com.tordevel.cds.callback.ApiCallback
import uy.com.tordevel.cds.models.CdsContent
import uy.com.tordevel.cds.models.DataResponse
import uy.com.tordevel.cds.service.Data
import uy.com.tordevel.cds.service.handleResponse

internal class GetContentsCallback(private val callback: ApiCallback<DataResponse<CdsContent>>) : (Data<DataResponse<CdsContent>>) -> Unit {

    /**
     * The same adapter shape as the single-content case, but for the DataResponse wrapper.
     */
    override fun invoke(it: Data<DataResponse<CdsContent>>) = callback.handleResponse(it)
}

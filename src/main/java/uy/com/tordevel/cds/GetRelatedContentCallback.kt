/*
 * Wraps an ApiCallback so that a service can call it as a function with Data holding a
 * DataResponse of related CdsContent.
 */
package uy.com.tordevel.cds

import uy.com.tordevel.cds.callback.ApiCallback
import uy.com.tordevel.cds.models.CdsContent
import uy.com.tordevel.cds.models.DataResponse
import uy.com.tordevel.cds.service.Data
import uy.com.tordevel.cds.service.handleResponse

internal class GetRelatedContentCallback(private val callback: ApiCallback<DataResponse<CdsContent>>) : (Data<DataResponse<CdsContent>>) -> Unit {

    /**
     * Each call forwards the data unchanged to handleResponse, and the callback is never null
     * here.
     */
    override fun invoke(it: Data<DataResponse<CdsContent>>) = callback.handleResponse(it)
}

/*
 * Wraps an ApiCallback for a DataResponse of CdsContent items as a function over Data.
 */
package uy.com.tordevel.cds

import uy.com.tordevel.cds.callback.ApiCallback
import uy.com.tordevel.cds.models.CdsContent
import uy.com.tordevel.cds.models.DataResponse
import uy.com.tordevel.cds.service.Data
import uy.com.tordevel.cds.service.handleResponse

/**
 * Because it implements the function type, an instance can be passed directly as a lambda.
 */
internal class SearchContentsResponseHandler(val callback: ApiCallback<DataResponse<CdsContent>>) : (Data<DataResponse<CdsContent>>) -> Unit {
    override fun invoke(it: Data<DataResponse<CdsContent>>) = handleResponse(callback, it)
}

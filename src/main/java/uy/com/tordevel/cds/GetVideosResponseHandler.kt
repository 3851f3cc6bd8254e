/*
 * Wraps an ApiCallback for a DataResponse of CdsVideo items as a function over Data.
 */
package uy.com.tordevel.cds

import uy.com.tordevel.cds.callback.ApiCallback
import uy.com.tordevel.cds.models.CdsVideo
import uy.com.tordevel.cds.models.DataResponse
import uy.com.tordevel.cds.service.Data
import uy.com.tordevel.cds.service.handleResponse

internal class GetVideosResponseHandler(val callback: ApiCallback<DataResponse<CdsVideo>>) : (Data<DataResponse<CdsVideo>>) -> Unit {
    /**
     * Passes the stored callback and the received Data to handleResponse unchanged.
     */
    override fun invoke(it: Data<DataResponse<CdsVideo>>) = handleResponse(callback, it)
}

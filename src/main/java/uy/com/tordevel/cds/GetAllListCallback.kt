/*
 * Wraps an ApiCallback so that a service can call it as a function with Data holding a
 * DataResponse of CdsList.
 */
package uy.com.tordevel.cds

import uy.com.tordevel.cds.callback.ApiCallback
import uy.com.tordevel.cds.models.CdsList
import uy.com.tordevel.cds.models.DataResponse
import uy.com.tordevel.cds.service.Data
import uy.com.tordevel.cds.service.handleResponse

internal class GetAllListCallback(private val callback: ApiCallback<DataResponse<CdsList>>) : (Data<DataResponse<CdsList>>) -> Unit {

    /**
     * The callback is non-null, so each call passes the data straight to handleResponse.
     */
    override fun invoke(it: Data<DataResponse<CdsList>>) = callback.handleResponse(it)
}

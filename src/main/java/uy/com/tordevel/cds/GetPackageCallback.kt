/*
 * Wraps an ApiCallback so that a service can call it as a function with Data holding a
 * DataResponse of CdsPackage.
 */
package uy.com.tordevel.cds

import uy.com.tordevel.cds.callback.ApiCallback
import uy.com.tordevel.cds.models.CdsPackage
import uy.com.tordevel.cds.models.DataResponse
import uy.com.tordevel.cds.service.Data
import uy.com.tordevel.cds.service.handleResponse

internal class GetPackageCallback(private val callback: ApiCallback<DataResponse<CdsPackage>>) : (Data<DataResponse<CdsPackage>>) -> Unit {

    /**
     * Each call forwards the data unchanged to handleResponse on the wrapped callback.
     */
    override fun invoke(it: Data<DataResponse<CdsPackage>>) = callback.handleResponse(it)
}

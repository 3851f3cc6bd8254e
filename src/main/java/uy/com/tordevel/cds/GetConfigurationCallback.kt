/*
 * Wraps an ApiCallback so that a service can call it as a function with Data holding a
 * DataResponse of CdsConfig.
 */
package uy.com.tordevel.cds

import uy.com.tordevel.cds.callback.ApiCallback
import uy.com.tordevel.cds.models.CdsConfig
import uy.com.tordevel.cds.models.DataResponse
import uy.com.tordevel.cds.service.Data
import uy.com.tordevel.cds.service.handleResponse

class GetConfigurationCallback(private val callback: ApiCallback<DataResponse<CdsConfig>>) : (Data<DataResponse<CdsConfig>>) -> Unit {

    /**
     * It is public, and it forwards each result unchanged to handleResponse on the wrapped
     * callback.
     */
    override fun invoke(it: Data<DataResponse<CdsConfig>>) = callback.handleResponse(it)
}

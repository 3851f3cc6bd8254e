/*
 * Adapts a public ApiCallback for a CdsSerie into a function a service can call with the Data.
 */
package uy.com.tordevel.cds

import uy.com.tordevel.cds.callback.ApiCallback
import uy.com.tordevel.cds.models.CdsSerie
import uy.com.tordevel.cds.service.Data
import uy.com.tordevel.cds.service.handleResponse

class GetSerieCallback(private val callback: ApiCallback<CdsSerie>) : (Data<CdsSerie>) -> Unit {

    /**
     * Each call forwards the data unchanged to handleResponse.
     */
    override fun invoke(it: Data<CdsSerie>) = callback.handleResponse(it)
}

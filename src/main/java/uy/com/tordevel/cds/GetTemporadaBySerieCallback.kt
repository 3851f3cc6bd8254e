/*
 * Adapts a public ApiCallback for a CdsTemporada into a function a service can call with the Data.
 */
package uy.com.tordevel.cds

import uy.com.tordevel.cds.callback.ApiCallback
import uy.com.tordevel.cds.models.CdsTemporada
import uy.com.tordevel.cds.service.Data
import uy.com.tordevel.cds.service.handleResponse

class GetTemporadaBySerieCallback(private val callback: ApiCallback<CdsTemporada>) : (Data<CdsTemporada>) -> Unit {

    /**
     * A single CdsTemporada is delivered, not a DataResponse wrapper, and it goes straight to
     * handleResponse.
     */
    override fun invoke(it: Data<CdsTemporada>) = callback.handleResponse(it)
}

/*
 * Wraps an ApiCallback for a CdsCategory result as a function that accepts the service's Data.
 */
package uy.com.tordevel.cds

import uy.com.tordevel.cds.callback.ApiCallback
import uy.com.tordevel.cds.models.CdsCategory
import uy.com.tordevel.cds.service.Data
import uy.com.tordevel.cds.service.handleResponse

internal class GetVideoByCategoriesResponseHandler(val callback: ApiCallback<CdsCategory>) : (Data<CdsCategory>) -> Unit {
    /**
     * Delegates all handling to the shared handleResponse.
     */
    override fun invoke(it: Data<CdsCategory>) = handleResponse(callback, it)
}

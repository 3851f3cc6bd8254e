/*
 * Wraps an ApiCallback so that a service can call it as a function with Data holding a
 * DataResponse of CdsCategory.
 */
package uy.com.tordevel.cds

import uy.com.tordevel.cds.callback.ApiCallback
import uy.com.tordevel.cds.models.CdsCategory
import uy.com.tordevel.cds.models.DataResponse
import uy.com.tordevel.cds.service.Data
import uy.com.tordevel.cds.service.handleResponse

class GetCategoriesCallback(private val callback: ApiCallback<DataResponse<CdsCategory>>) : (Data<DataResponse<CdsCategory>>) -> Unit {

    /**
     * This is public, unlike most of these adapters, and it forwards each result unchanged to
     * handleResponse.
     */
    override fun invoke(it: Data<DataResponse<CdsCategory>>) = callback.handleResponse(it)

}

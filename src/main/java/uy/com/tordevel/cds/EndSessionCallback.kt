/*
 * Lets a service hand Session Data to an optional ApiCallback by calling this object as a plain
 * function.
 */
package uy.com.tordevel.cds

import uy.com.tordevel.cds.callback.ApiCallback
import uy.com.tordevel.cds.models.Session
import uy.com.tordevel.cds.service.Data
import uy.com.tordevel.cds.service.handleResponse

internal class EndSessionCallback(private val callback: ApiCallback<Session>?) : (Data<Session>) -> Unit {

    override fun invoke(data: Data<Session>) {
        // With a null callback the safe call makes this a no-op, and the data is dropped.
        callback?.handleResponse(data)
    }

}

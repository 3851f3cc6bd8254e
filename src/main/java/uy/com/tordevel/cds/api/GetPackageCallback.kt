/*
 * Adapts a Retrofit string callback into a single result callback. Transport failures become
 * Data.Error, and each response is first checked through resultOf. A successful body is parsed by
 * Gson with GetPackageSyncedType (a DataResponse of CdsPackage) before it is passed on.
 */
package uy.com.tordevel.cds.api

import com.google.gson.Gson
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import uy.com.tordevel.cds.models.ApiError
import uy.com.tordevel.cds.service.Data
import uy.com.tordevel.cds.service.resultOf

class GetPackageCallback<T>(private val result: (Data<T>) -> Unit) : Callback<String> {
    /**
     * A throwable with a null message falls back to the fixed Spanish text, so the ApiError always
     * carries a message.
     */
    override fun onFailure(call: Call<String>, t: Throwable) {
        result(Data.Error(
                ApiError(message = t.message ?: "Error de invocacion")))
    }

    override fun onResponse(call: Call<String>, response: Response<String>) {
        when (val responseWrap = resultOf { response }) {
            is Data.Success -> {
                val value: T = Gson().fromJson(
                    responseWrap.data ?: "{}",
                    GetPackageSyncedType()
                        .type
                )
                result(Data.Success(value))
            }

            is Data.Error -> result(Data.Error(responseWrap.error))
        }
    }

}

/*
 * Turns a Retrofit string callback into a single Data callback for related content. Call failures
 * and resultOf errors are forwarded as Data.Error, and a successful body is parsed with Gson into
 * a DataResponse of CdsContent.
 */
package uy.com.tordevel.cds.api

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import uy.com.tordevel.cds.models.ApiError
import uy.com.tordevel.cds.models.CdsContent
import uy.com.tordevel.cds.models.DataResponse
import uy.com.tordevel.cds.service.Data
import uy.com.tordevel.cds.service.resultOf

class GetRelatedContentCallback(private val result: (Data<DataResponse<CdsContent>>) -> Unit) : Callback<String> {
    override fun onFailure(call: Call<String>, t: Throwable) {
        result(Data.Error(
                ApiError(message = t.message ?: "Error de invocacion")))
    }

    override fun onResponse(call: Call<String>, response: Response<String>) {
        // A null payload in the success case is parsed as "{}", so the caller gets an object with
        // default fields instead of an error.
        when (val responseWrap = resultOf { response }) {
            is Data.Success -> {
                val value: DataResponse<CdsContent> = Gson().fromJson(
                    responseWrap.data ?: "{}",
                    object : TypeToken<DataResponse<CdsContent>>() {}.type
                )
                result(Data.Success(value))
            }

            is Data.Error -> result(Data.Error(responseWrap.error))
        }
    }
}

/*
 * Retrofit callback that turns a string body into DataResponse<CdsContent> via Gson and hands it
 * to the result lambda. Both invocation failures and error results arrive as Data.Error.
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

internal class LastViewedCallback(private val result: (Data<DataResponse<CdsContent>>) -> Unit) : Callback<String> {

    override fun onFailure(call: Call<String>, t: Throwable) {
        // Uses a fixed text when the throwable carries no message.
        result(Data.Error(ApiError(message = t.message ?: "Error de invocacion")))
    }

    override fun onResponse(call: Call<String>, response: Response<String>) {
        // A missing body parses as "{}". Any other Data case leaves result uncalled.
        when (val data = resultOf { response }) {
            is Data.Success -> result(Data.Success(Gson().fromJson(data.data ?: "{}", LastViewedResponseType().type)))
            is Data.Error -> result(Data.Error(data.error))
            else -> Unit
        }
    }
}

internal class LastViewedResponseType : TypeToken<DataResponse<CdsContent>>()

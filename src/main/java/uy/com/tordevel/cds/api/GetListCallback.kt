/*
 * Retrofit callback that parses a string response with Gson into CdsList and reports it through
 * the result lambda. Transport failures and error results are delivered as Data.Error.
 */
package uy.com.tordevel.cds.api

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import uy.com.tordevel.cds.models.ApiError
import uy.com.tordevel.cds.models.CdsList
import uy.com.tordevel.cds.service.Data
import uy.com.tordevel.cds.service.resultOf

internal class GetListCallback(private val result: (Data<CdsList>) -> Unit) : Callback<String> {

    override fun onFailure(call: Call<String>, t: Throwable) {
        // A null throwable message is replaced by a fixed fallback text.
        result(Data.Error(ApiError(message = t.message ?: "Error de invocacion")))
    }

    override fun onResponse(call: Call<String>, response: Response<String>) {
        // A null body becomes "{}". Unmatched Data cases call nothing.
        when (val data = resultOf { response }) {
            is Data.Success -> result(Data.Success(Gson().fromJson(data.data ?: "{}", ListResponseType().type)))
            is Data.Error -> result(Data.Error(data.error))
            else -> Unit
        }
    }
}

internal class ListResponseType : TypeToken<CdsList>()

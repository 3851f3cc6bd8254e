/*
 * Retrofit callback that receives a raw string body, parses it with Gson into
 * DataResponse<CdsContent>, and passes the outcome to the supplied result lambda. Transport
 * failures and error results both reach the lambda as Data.Error.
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

internal class GetEventsCallback(private val result: (Data<DataResponse<CdsContent>>) -> Unit) : Callback<String> {

    override fun onFailure(call: Call<String>, t: Throwable) {
        // A throwable without a message falls back to a fixed text.
        result(Data.Error(ApiError(message = t.message ?: "Error de invocacion")))
    }

    override fun onResponse(call: Call<String>, response: Response<String>) {
        // A null success body is parsed as "{}". Any other Data case never invokes result.
        when (val data = resultOf { response }) {
            is Data.Success -> result(Data.Success(Gson().fromJson(data.data ?: "{}", EventsResponseType().type)))
            is Data.Error -> result(Data.Error(data.error))
            else -> Unit
        }
    }
}

internal class EventsResponseType : TypeToken<DataResponse<CdsContent>>()

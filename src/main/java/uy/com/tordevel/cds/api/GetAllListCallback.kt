/*
 * Maps a Retrofit String call onto Data<DataResponse<CdsList>> passed to result. Network failures
 * produce a Data.Error built from the throwable's message. A Data.Error from resultOf is forwarded
 * as is, and a Success body is deserialized with Gson.
 */
package uy.com.tordevel.cds.api

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import uy.com.tordevel.cds.models.ApiError
import uy.com.tordevel.cds.models.CdsList
import uy.com.tordevel.cds.models.DataResponse
import uy.com.tordevel.cds.service.Data
import uy.com.tordevel.cds.service.resultOf

internal class GetAllListCallback constructor(private val result: (Data<DataResponse<CdsList>>) -> Unit) :
    Callback<String> {

    override fun onFailure(call: Call<String>, t: Throwable) {
        // The fixed text is used when the throwable has no message.
        Data.Error<DataResponse<CdsList>>(ApiError(message = t.message ?: "Error de invocacion")).let(result)
    }

    override fun onResponse(call: Call<String>, response: Response<String>) {
        resultOf { response }.let { data ->
            data.let { bodyData ->
                val body = when(bodyData) {
                    is Data.Success -> bodyData.data
                    is Data.Error -> {
                        result(Data.Error(bodyData.error))
                        return
                    }
                    else -> return
                }
                // Gson reads a null body as "{}"; malformed JSON throws here instead of producing
                // a result.
                val parsed = Gson().fromJson<DataResponse<CdsList>>(body ?: "{}", object : TypeToken<DataResponse<CdsList>>() {}.type)
                Data.Success(parsed).let(result)
            }
        }
    }
}

/*
 * Turns a Retrofit call with a raw String body into a Data<DataResponse<CdsCategory>> handed to
 * result. Transport failures become Data.Error. Otherwise the response goes through resultOf: its
 * Error is forwarded unchanged, and its Success body is parsed by Gson.
 */
package uy.com.tordevel.cds.api

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import uy.com.tordevel.cds.models.ApiError
import uy.com.tordevel.cds.models.CdsCategory
import uy.com.tordevel.cds.models.DataResponse
import uy.com.tordevel.cds.service.Data
import uy.com.tordevel.cds.service.resultOf

internal class CategoriesCallback constructor(private val result: (Data<DataResponse<CdsCategory>>) -> Unit) :
    Callback<String> {

    override fun onFailure(call: Call<String>, t: Throwable) {
        // Uses a fixed message when the throwable has none.
        Data.Error<DataResponse<CdsCategory>>(ApiError(message = t.message ?: "Error de invocacion")).let(result)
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
                // A null body parses as "{}"; malformed JSON makes fromJson throw, so result is
                // never called.
                val parsed = Gson().fromJson<DataResponse<CdsCategory>>(body ?: "{}", object : TypeToken<DataResponse<CdsCategory>>() {}.type)
                Data.Success(parsed).let(result)
            }
        }
    }
}

/*
 * Converts a Retrofit call with a raw string body into a Data<CdsContent> passed to result. A
 * transport failure becomes Data.Error with the throwable's message, or a fixed fallback when it
 * has none; a response goes through resultOf and, on success, Gson parses the body.
 */
package uy.com.tordevel.cds.api

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import uy.com.tordevel.cds.models.ApiError
import uy.com.tordevel.cds.models.CdsContent
import uy.com.tordevel.cds.service.Data
import uy.com.tordevel.cds.service.resultOf

class GetContentCallback(val result: (Data<CdsContent>) -> Unit) : Callback<String> {
    override fun onFailure(call: Call<String>, t: Throwable) {
        t.message.let {
            result(Data.Error(ApiError(message = it ?: "Error de invocacion")))
        }
    }
    override fun onResponse(call: Call<String>, response: Response<String>) {
        resultOf { response }.let {
            // Success and Error are mapped; any other Data case becomes null and result is not
            // called.
            when(it) {
                is Data.Success -> {
                    // A null body is parsed as an empty JSON object, so success still carries an
                    // object rather than null.
                    val dataStr = it.data ?: "{}"
                    val type = object : TypeToken<CdsContent>() {}.type
                    val json = Gson().fromJson<CdsContent>(dataStr, type)
                    Data.Success(json)
                }
                is Data.Error -> Data.Error<CdsContent>(it.error)
                else -> null
            }?.let { result(it) }
        }
    }
}

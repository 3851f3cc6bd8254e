/*
 * Maps Retrofit outcomes for a series request to Data<CdsSerie>. A failed call yields an ApiError
 * holding the throwable's message or a fixed fallback. A response checked by resultOf is parsed by
 * Gson into CdsSerie.
 */
package uy.com.tordevel.cds.api

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import uy.com.tordevel.cds.models.ApiError
import uy.com.tordevel.cds.models.CdsSerie
import uy.com.tordevel.cds.service.Data
import uy.com.tordevel.cds.service.resultOf

class GetSerieCallback(private val result: (Data<CdsSerie>) -> Unit) : Callback<String> {
    override fun onFailure(call: Call<String>, t: Throwable) {
        result(Data.Error(
                ApiError(message = t.message ?: "Error de invocacion")))
    }

    override fun onResponse(call: Call<String>, response: Response<String>) {
        when (val responseWrap = resultOf { response }) {
            is Data.Success -> {
                // The anonymous TypeToken subclass captures CdsSerie as the target type, and a
                // missing payload is parsed as an empty JSON object.
                val value: CdsSerie = Gson().fromJson(
                    responseWrap.data ?: "{}",
                    object : TypeToken<CdsSerie>() {}.type
                )
                result(Data.Success(value))
            }

            is Data.Error -> result(Data.Error(responseWrap.error))
        }
    }
}

/*
 * Turns Retrofit string callbacks into Data values for the result function. Failures and error
 * responses become Data.Error, and successful bodies are parsed by Gson using GetTemporadaType.
 */
package uy.com.tordevel.cds.api

import com.google.gson.Gson
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import uy.com.tordevel.cds.models.ApiError
import uy.com.tordevel.cds.service.Data
import uy.com.tordevel.cds.service.resultOf

class TemporadaCallback(private val result: (Data<*>) -> Unit) : Callback<String> {
  override fun onFailure(call: Call<String>, t: Throwable) {
    val error = ApiError(message = t.message ?: "Error de invocacion")
    result(Data.Error<Any>(error))
  }

  override fun onResponse(call: Call<String>, response: Response<String>) {
    // A null body is parsed as an empty JSON object. Any Data case other than Success or Error
    // maps to null, so the result function is not called.
    when (val data: Data<String> = resultOf(GetTemporadaSupplier(response))) {
      is Data.Success -> Data.Success(Gson().fromJson<Any>(data.data ?: "{}", GetTemporadaType().type))
      is Data.Error   -> Data.Error<Any>(data.error)
      else            -> null
    }?.let { result(it) }
  }
}

/*
 * Bridges a Retrofit string callback to the result function. Successful bodies are parsed with
 * Gson into CdsVideo, and errors are passed on as Data.Error.
 */
package uy.com.tordevel.cds.api

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import uy.com.tordevel.cds.models.ApiError
import uy.com.tordevel.cds.models.CdsVideo
import uy.com.tordevel.cds.service.Data
import uy.com.tordevel.cds.service.resultOf

class VideoCallback(private val result: (Data<*>) -> Unit) : Callback<String> {
  override fun onFailure(call: Call<String>, t: Throwable) {
    val error = ApiError(message = t.message ?: "Error de invocacion")
    result(Data.Error<Any>(error))
  }

  override fun onResponse(call: Call<String>, response: Response<String>) {
    // The response reaches resultOf through a lambda. If the outcome is neither Success nor Error,
    // nothing is delivered, so callers cannot count on a callback.
    when (val data: Data<String> = resultOf { response }) {
      is Data.Success -> Data.Success(Gson().fromJson<CdsVideo>(data.data ?: "{}", object : TypeToken<CdsVideo>() {}.type))
      is Data.Error   -> Data.Error<CdsVideo>(data.error)
      else            -> null
    }?.let { result(it) }
  }
}

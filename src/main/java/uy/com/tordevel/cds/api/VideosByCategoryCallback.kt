package uy.com.tordevel.cds.api

import com.google.gson.Gson
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import uy.com.tordevel.cds.models.ApiError
import uy.com.tordevel.cds.service.Data
import uy.com.tordevel.cds.service.resultOf

/**
 * Implementacion [Callback] para las peticiones de servicios es [ApiContent.getVideosByCategory].
 *
 * Mediante el callback es posible interceptar los errores de conectividad y los resultados cuando son recibidos.
 * @constructor
 * @param result [function lambda][Any]<b>[Data]</b> al cual poder recibir el resultado del llamado.
 */
class VideosByCategoryCallback(private val result: ((Data<Any>)) -> Unit) : Callback<String> {

    /**
     * Al fallar la llamada se envia un objeto de tipo [ApiError] mediante [Data.Error].
     * @param call [Call]
     * @param t [Throwable]
     */
    override fun onFailure(call: Call<String>, t: Throwable) {
        // Retrofit may pass a Throwable with no message, so a fixed text keeps the ApiError
        // message non-null for the caller.
        result(Data.Error(ApiError(message = t.message ?: "Error de invocacion")))
    }

    /**
     * Cuando se recibe una respuesta no importando su codigo o tamaño del mismo, se trata el resultado
     * mediante [result]. Se envia el valor interpretado por el modelo de datos definido y envio este valor
     * mediante [Data.Success]. Y cuando no hubiese modelo disponible o no se pudo convertir desde el cuerpo del response
     * se utiliza [Data.Error] para enviar el error al cliente.
     * @param call [Call]
     * @param response [Response]
     */
    override fun onResponse(call: Call<String>, response: Response<String>) {
        // resultOf decides success or error from the response; only the Success body is parsed
        // here. Any other Data variant returns without calling result, so the caller gets no
        // callback. A null body is parsed as "{}", giving an empty model instead of null. A Gson
        // parse exception is not caught and escapes this callback.
        when (val resultOf = resultOf { response }) {
            is Data.Success -> { Data.Success(Gson().fromJson<Any>(resultOf.data ?: "{}", VideosByCategorySyncedTypeToken().type)) }
            is Data.Error -> Data.Error<Any>(resultOf.error)
            else -> return
        }.let(result)
    }

}

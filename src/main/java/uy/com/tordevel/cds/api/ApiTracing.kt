/*
 * Sends playback tracing calls to the configured trace URL through Retrofit, using an OkHttp
 * client that passes every request through TraceRequestInterceptor and a scalars converter so
 * bodies arrive as raw strings. postPlaybackAction enqueues the call and reports through a
 * callback, while postPlaybackEvent returns its result directly. Both read the frontend id and API
 * key from CdsConfiguration at call time and normalise successful bodies with parseBody.
 */
package uy.com.tordevel.cds.api

import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken
import okhttp3.OkHttpClient
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.scalars.ScalarsConverterFactory
import uy.com.tordevel.cds.CdsConfiguration
import uy.com.tordevel.cds.interceptor.TraceRequestInterceptor
import uy.com.tordevel.cds.models.ApiError
import uy.com.tordevel.cds.service.Data
import uy.com.tordevel.cds.service.TracingService
import uy.com.tordevel.cds.service.executeForResult
import uy.com.tordevel.cds.service.resultOf

internal object ApiTracing {
    private val baseUrl = CdsConfiguration.traceUrl
    private val client = OkHttpClient().newBuilder()
        .addInterceptor(TraceRequestInterceptor())
        .build()

    private val retrofit by lazy {
        Retrofit.Builder().baseUrl(baseUrl).client(client).addConverterFactory(ScalarsConverterFactory.create()).build()
    }
    /**
     * Creating the service here forces the lazy retrofit during object initialization, so baseUrl
     * and client must already be initialized above it.
     */
    private val service = retrofit.create(TracingService::class.java)

    private val frontend: Int
        get() = CdsConfiguration.frontendId

    /**
     * Unwraps a body that is a JSON string literal, for example "\"ok\"" becomes ok; a null body
     * becomes {}, and anything Gson cannot read as a string, or reads as null, is returned
     * unchanged.
     */
    private fun parseBody(body: String?): String {
        val raw = body ?: "{}"
        return try {
            Gson().fromJson<String>(raw, object : TypeToken<String>() {}.type) ?: raw
        } catch (e: JsonParseException) {
            raw
        }
    }

    fun postPlaybackAction(
        serviceId: Int,
        systemId: Int,
        action: String,
        info: Map<String, String>,
        callback: (Data<String>) -> Unit
    ) {
        // Argument order is systemId then serviceId, the reverse of this method's parameters.
        service.postPlaybackAction(
            systemId, serviceId, frontend, apiKey = CdsConfiguration.apiKey, action = action,
            additionalInfo = info
        ).enqueue(object : Callback<String> {
            override fun onFailure(call: Call<String>, t: Throwable) {
                callback(
                    Data.Error(
                        ApiError(
                            message = t.message ?: "Error de invocacion"
                        )
                    )
                )
            }

            override fun onResponse(call: Call<String>, response: Response<String>) {
                when (val data = resultOf { response }) {
                    is Data.Success -> callback(Data.Success(parseBody(data.data)))
                    is Data.Error -> callback(Data.Error(data.error))
                }
            }
        })
    }
    fun postPlaybackEvent(
        serviceId: Int,
        systemId: Int,
        event: String,
        metadata: Map<String, String>,
    ): Data<String> {
        // Sends the same request as postPlaybackAction, with the event and metadata passed as
        // action and additionalInfo, and returns the result instead of passing it to a callback.
        return when (val data = service.postPlaybackAction(
            systemId, serviceId, frontend, apiKey = CdsConfiguration.apiKey,
            action = event,
            additionalInfo = metadata
        ).executeForResult()) {
            is Data.Success -> Data.Success(parseBody(data.data))
            is Data.Error -> Data.Error(data.error)
        }
    }
}

/*
 * Turns Retrofit calls and responses into Data values and hands them on. resultOf maps a response,
 * or an exception thrown while obtaining one, to Success or Error. executeForResult feeds it from
 * a blocking call and onEnqueue from a queued one. parse converts the text body with Gson, and
 * handleResponse routes the outcome to an ApiCallback. Result is a separate wrapper that only the
 * last handleResponse passes through.
 */
package uy.com.tordevel.cds.service

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import uy.com.tordevel.cds.callback.ApiCallback
import uy.com.tordevel.cds.models.ApiError
import uy.com.tordevel.cds.models.DataResponse

/**
 * Outcome of a request: the parsed body, or the [ApiError] read from the error body.
 */
sealed class Data<out T> {
    data class Success<out T>(val data: T) : Data<T>()
    data class Error<out T>(val error: ApiError) : Data<T>()
}

/**
 * Outcome of a Retrofit callback that keeps the call, the response or the failure.
 */
sealed class Result<T> {
    class Success<T>(val call: Call<T>, val response: Response<T>) : Result<T>()
    class Failure<T>(val call: Call<T>, val error: Throwable) : Result<T>()
    class Error<T>(val response: Response<T>) : Result<T>()
}

/**
 * A 2xx response gives its body; any other gives the error body read as [ApiError], with the HTTP
 * code as error code when the body has none. A transport failure gives a NETWORK_ERROR.
 */
@Suppress("UNCHECKED_CAST")
fun <T> resultOf(block: () -> Response<T>): Data<T> {
    // Any exception from block, such as an IOException thrown by execute, returns an Error at
    // once. Its message falls back to a fixed text when the exception has none.
    val response = try {
        block()
    } catch (e: Exception) {
        return Data.Error(ApiError(message = e.message ?: "Error de invocacion"))
    }
    // The cast is unchecked, so a null body is not rejected here; parse handles that case by
    // reading "{}".
    if (response.isSuccessful) return Data.Success(response.body() as T)
    // errorBody can be read only once. A missing or empty error body makes fromJson return null,
    // and malformed JSON is caught and also gives null. For example, a 404 with an empty body
    // yields code "404", the status message, and status 404.
    val error = try {
        Gson().fromJson(response.errorBody()?.string(), ApiError::class.java)
    } catch (e: Exception) {
        null
    }
    return Data.Error(
        ApiError(
            code = error?.code ?: response.code().toString(),
            message = error?.message ?: response.message(),
            status = response.code()
        )
    )
}

/**
 * Blocks the calling thread until the response or the failure arrives.
 */
fun Call<String>.executeForResult(): Data<String> = resultOf { execute() }

/**
 * Parses a successful body as [T]; a null body is read as "{}".
 */
inline fun <reified T> Data<String>.parse(): Data<T> = when (this) {
    is Data.Success -> try {
        // The anonymous TypeToken keeps the reified T, so a target such as List<Session> keeps its
        // element type. A body Gson cannot read as T becomes an Error carrying the exception's
        // message.
        Data.Success(Gson().fromJson<T>(data ?: "{}", object : TypeToken<T>() {}.type))
    } catch (e: Exception) {
        Data.Error(ApiError(message = e.message ?: "Error de invocacion"))
    }
    is Data.Error -> Data.Error(error)
}

/**
 * Blocking variant: resultOf's outcomes first, then parse's.
 */
inline fun <reified T> Call<String>.synchronous(): Data<T> = executeForResult().parse()

inline fun <reified T> Call<String>.onEnqueue(noinline callback: (Data<T>) -> Unit) {
    enqueue(object : Callback<String> {
        override fun onFailure(call: Call<String>, t: Throwable) {
            // Transport failures arrive here instead of in resultOf, with the same fallback
            // message.
            callback(Data.Error(ApiError(message = t.message ?: "Error de invocacion")))
        }

        override fun onResponse(call: Call<String>, response: Response<String>) {
            // The response has already arrived, so resultOf only classifies it; the exception
            // branch cannot fire.
            callback(resultOf { response }.parse())
        }
    })
}

/**
 * For endpoints that answer a bare JSON array: the items are wrapped in a [DataResponse].
 */
inline fun <reified T> Call<String>.singleListToDataResponse(): Data<DataResponse<T>> =
    when (val list = synchronous<List<T>>()) {
        is Data.Success -> Data.Success(
            DataResponse(list.data.size, list.data.size, 0, list.data.toTypedArray())
        )
        is Data.Error -> Data.Error(list.error)
    }

/**
 * An error flagged isAuthFailed goes only to onAuthFailed, never to onError. Every other error
 * goes to onError.
 */
fun <T> ApiCallback<T>.handleResponse(data: Data<T>) {
    when (data) {
        is Data.Success -> onResponse(data.data)
        is Data.Error -> if (data.error.isAuthFailed) onAuthFailed() else onError(data.error)
    }
}

/**
 * The JvmName keeps this from clashing with the extension above, which compiles to a static method
 * with the same JVM signature.
 */
@JvmName("handleResponseTo")
fun <T> handleResponse(callback: ApiCallback<T>, data: Data<T>) = callback.handleResponse(data)

/**
 * Hands the result to callback unchanged.
 */
fun <T> handleResponse(result: Result<T>, callback: (Result<T>) -> Unit) = callback(result)

/*
 * Fetches per-service configurations over HTTP and keeps them in an in-memory map keyed by service
 * id, optionally mirrored to a DAO. initFromCache sets the DAO and preloads stored entries. Until
 * it gets a DAO, updates stay in memory only. getConfiguration blocks, parses the raw body with
 * Gson and caches successes. getConfig enqueues the same request and passes the parsed result to a
 * callback without caching it.
 */
package uy.com.tordevel.cds.api

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.scalars.ScalarsConverterFactory
import uy.com.tordevel.cds.CdsConfiguration
import uy.com.tordevel.cds.interceptor.ContentRequestInterceptor
import uy.com.tordevel.cds.models.ApiError
import uy.com.tordevel.cds.models.CdsConfig
import uy.com.tordevel.cds.models.DataResponse
import uy.com.tordevel.cds.persistance.ConfigurationData
import uy.com.tordevel.cds.persistance.ConfigurationDataDao
import uy.com.tordevel.cds.service.ConfigService
import uy.com.tordevel.cds.service.Data
import uy.com.tordevel.cds.service.executeForResult
import uy.com.tordevel.cds.service.resultOf

internal object ApiConfiguration {
    private val baseUrl: String = CdsConfiguration.baseUrl
    /**
     * Read from CdsConfiguration on every access, unlike baseUrl, which is captured once when the
     * object initializes.
     */
    private val frontendId : Int
    get() { return CdsConfiguration.frontendId }
    /**
     * A later response for the same service id replaces the earlier one.
     */
    private val configs = mutableMapOf<Int, DataResponse<CdsConfig>>()

    private val httpClient = OkHttpClient().newBuilder()
        .addInterceptor(ContentRequestInterceptor())
        .build()
    private val retrofit = Retrofit.Builder()
        .baseUrl(baseUrl)
        .client(httpClient)
        .addConverterFactory(ScalarsConverterFactory.create())
        .build()
    private val service = retrofit.create(ConfigService::class.java)
    private val scope = CoroutineScope(Dispatchers.IO)


    // Stores the configuration in memory and persists it when a DAO is available
    private fun updateConfiguration(serviceId: Int, response : DataResponse<CdsConfig>?){
        response?.let {
            // The memory cache is written at once; only the DAO insert runs on the IO scope.
            configs[serviceId] = it
            scope.launch {
                // configDao is null until initFromCache receives a DAO, and then nothing is
                // persisted.
                configDao?.insert(ConfigurationData(serviceId, it.serialize()))
            }
        }
    }

    /**
     * Only reads the map, with no network call, and gives null for an id not yet fetched or
     * loaded.
     */
    fun getCachedConfiguration(serviceId: Int) : DataResponse<CdsConfig>? {
        return configs[serviceId]
    }

    fun getConfig(systemId: Int, serviceId: Int, token: String, callback: (Data<DataResponse<CdsConfig>>)->Unit) {
        val call = service.getConfiguration(systemId, serviceId, frontendId, token)
        call.enqueue(object: Callback<String> {
            override fun onFailure(call: Call<String>, t: Throwable) {
                // Transport failures land here, and a null throwable message falls back to a fixed
                // text.
                return callback(Data.Error(ApiError(message = t.message?: "Error de invocacion" )))
            }

            override fun onResponse(
                call: Call<String>,
                response: Response<String>
            ) {

                when(val result = resultOf{ response }){
                    is Data.Error -> {
                        return callback(Data.Error(result.error))
                    }
                    is Data.Success -> {
                        // A null success body is parsed as an empty JSON object, so the callback
                        // still gets a Success. This path never writes to the cache.
                        return callback(Data.Success(Gson().fromJson<DataResponse<CdsConfig>>(result.data ?: "{}", object : TypeToken<DataResponse<CdsConfig>>(){}.type)))
                    }
                }
            }
        })
    }

    // Blocking request; a successful result also updates the cache
    fun getConfiguration(systemId: Int, serviceId: Int, token: String): Data<DataResponse<CdsConfig>> {
        val dataConfig = when (val result = service.getConfiguration(systemId, serviceId, frontendId, token).executeForResult()){
            is Data.Error -> {
                Data.Error(result.error)
            }
            is Data.Success -> {
                Data.Success(Gson().fromJson<DataResponse<CdsConfig>>(result.data ?: "{}", object : TypeToken<DataResponse<CdsConfig>>(){}.type))
            }
        }
        when (dataConfig){
            is Data.Success->{
                // A null data value is ignored by updateConfiguration, leaving any cached entry
                // unchanged.
                updateConfiguration(serviceId, dataConfig.data)
            }
            else -> Unit
        }
        return dataConfig
    }

    /**
     * A null argument to initFromCache leaves the previously set DAO in place.
     */
    private var configDao: ConfigurationDataDao? = null
    /**
     * Returns the object so calls can be chained. With a null DAO it does nothing else, and getAll
     * runs on the calling thread.
     */
    fun initFromCache(dao: ConfigurationDataDao?): ApiConfiguration {
        dao?.let {
            configDao = it
            run {
                // Loaded before this returns, so the cache is ready for the first reader. Entries
                // from the DAO overwrite any entry for the same serviceId already stored.
                configs.putAll(it.getAll().map { config-> config.serviceId to Gson().fromJson((config.configuration), object : TypeToken<DataResponse<CdsConfig>>(){}.type) }, )
            }
        }
        return this
    }
}

/*
 * Every setter only records a value in the builder, so the calls can come in any order. init
 * copies the values into the shared CdsConfiguration and registers the new client as
 * CDSClient.instance. init must run before the first request: the user service reads the base URL
 * once, on first use, and the interceptors read the other settings from CdsConfiguration on each
 * request.
 */
package uy.com.tordevel.cds

import android.content.Context
import uy.com.tordevel.cds.api.ApiConfiguration
import uy.com.tordevel.cds.api.ApiUsers
import uy.com.tordevel.cds.api.initSessionsFromDb
import uy.com.tordevel.cds.persistance.CdsDatabase

/**
 * Configures the library; [init] opens the database, restores the stored sessions and the cached
 * configuration, and creates the client.
 */
class CDSClientBuilder {
    private var context: Context? = null
    private var createCdsUserAutomatically = false
    private var baseUrl = ""
    private var tracingUrl = ""
    private var userAgent = ""
    private var frontendId = 0
    private var apiKey = ""
    private val serviceSecrets = mutableMapOf<Int, String>()

    /**
     * Keeps the application context when there is one, so the database is not bound to the
     * component that was passed in.
     */
    fun withContext(context: Context) = apply { this.context = context.applicationContext ?: context }

    fun addCreateCdsUserAutomatically(create: Boolean) = apply { createCdsUserAutomatically = create }

    fun addBaseUrl(url: String) = apply { baseUrl = url }

    fun addTracingUrl(url: String) = apply { tracingUrl = url }

    fun addUserAgent(agent: String) = apply { userAgent = agent }

    /**
     * The first service configured is the one whose session the request handler keeps.
     */
    fun addServiceConfig(serviceId: Int, secret: String) = apply { serviceSecrets[serviceId] = secret }

    fun addFrontendId(id: Int) = apply { frontendId = id }

    fun addApiKey(key: String) = apply { apiKey = key }

    fun init(): CDSClient {
        CdsConfiguration.baseUrl = baseUrl
        CdsConfiguration.traceUrl = tracingUrl
        CdsConfiguration.userAgent = userAgent
        CdsConfiguration.apiKey = apiKey
        CdsConfiguration.frontendId = frontendId
        CdsConfiguration.createCdsUserAutomatically = createCdsUserAutomatically
        CdsConfiguration.serviceSecrets.putAll(serviceSecrets)
        // The map keeps insertion order, so this is the first service added. Adding the same id
        // again replaces its secret without moving it, and with no service at all the id is 0.
        CdsConfiguration.serviceId = serviceSecrets.keys.firstOrNull() ?: 0
        // Without a context no database is opened, so ApiUsers keeps sessions only in memory and
        // nothing is restored.
        context?.let {
            val db = CdsDatabase.open(it)
            ApiUsers.dbManager = db
            initSessionsFromDb(db)
            ApiConfiguration.initFromCache(db.configurationDao)
        }
        return CDSClient().also { CDSClient.instance = it }
    }
}

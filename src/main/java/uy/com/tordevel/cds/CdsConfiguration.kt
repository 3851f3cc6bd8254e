/*
 * Process-wide settings, written by the builder's init and read on each request by the API objects
 * and interceptors.
 */
package uy.com.tordevel.cds

/**
 * Settings given through [CDSClientBuilder]; read by the API objects and the interceptors.
 */
object CdsConfiguration {
    var baseUrl: String = ""
    var traceUrl: String = ""
    var userAgent: String = ""
    var apiKey: String = ""
    var serviceId: Int = 0
    var frontendId: Int = 0
    var createCdsUserAutomatically: Boolean = false
    val serviceSecrets = mutableMapOf<Int, String>()
}

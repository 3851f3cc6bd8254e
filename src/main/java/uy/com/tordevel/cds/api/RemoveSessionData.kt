/*
 * Drops a service's session from memory, then its stored row, then stored configuration.
 */
package uy.com.tordevel.cds.api

internal fun removeSessionData(serviceId: Int) {
    ApiUsers.serviceSessions.remove(serviceId)
    // When dbManager is null, only the in-memory entry goes.
    ApiUsers.dbManager?.sessionDao?.delete(serviceId)
    ApiUsers.dbManager?.configurationDao?.delete()
}

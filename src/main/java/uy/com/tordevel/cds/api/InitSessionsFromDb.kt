/*
 * Fills ApiUsers.serviceSessions from stored rows, parsing each row's JSON into a Session keyed by
 * its service id.
 */
package uy.com.tordevel.cds.api

import com.google.gson.Gson

import uy.com.tordevel.cds.models.Session
import uy.com.tordevel.cds.persistance.IDatabaseManager

internal fun initSessionsFromDb(db: IDatabaseManager) {
    // putAll replaces any in-memory entry that has the same service id.
    ApiUsers.serviceSessions.putAll(db.sessionDao.getAll().map {
        val serviceId = it.serviceId
        val session = Gson().fromJson<Session>(
            it.jsonSession,
            SessionTypeToken().type
        )
        Pair(serviceId, session)
    })
}

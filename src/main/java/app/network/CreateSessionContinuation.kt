package app.network

import uy.com.tordevel.cds.models.Session
import uy.com.tordevel.cds.service.Data

suspend fun CdsManager.createSession() =
   client.createSessionSynced(getFrontendId(), system, buildSessionInfo())

// The content session request as the operation of CdsManager.resultOfWithError.
class CreateSessionContinuation(private val cds: CdsManager) : suspend () -> Data<Session> {
    override suspend fun invoke() = cds.createSession()
}

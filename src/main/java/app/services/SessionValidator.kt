/*
 * Hands a new CreateSessionContinuation over the given manager to resultOfWithError and returns
 * whatever that gives back.
 */
package app.services

import app.network.CdsManager
import app.network.CreateSessionContinuation

// Opens the content session again, under the frontend id the user's organization gave.
class SessionValidator(private val cds: CdsManager) {
    suspend fun validate() = cds.resultOfWithError(CreateSessionContinuation(cds))
}

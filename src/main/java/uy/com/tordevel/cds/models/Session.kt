/*
 * The later defaults copy earlier parameters once, at construction: domain starts as client,
 * userName and referenceId as userId, and jwtToken as accessToken. The read-only getters below
 * have no backing field, so Gson leaves them out of the stored JSON.
 */
package uy.com.tordevel.cds.models

import uy.com.tordevel.cds.enums.TypeOfSession

/**
 * A CDS session: what the app sends to open or promote it, and the token the service issues.
 * It is kept as JSON in the sessions table.
 */
data class Session(
    val frontendId: Int = 0,
    val typeOfSession: String = TypeOfSession.ANONYMOUS.value,
    val manufacturer: String? = null,
    val userId: String? = null,
    val client: String? = null,
    var accessToken: String? = null,
    val deviceId: String? = null,
    var sessionToken: String = "",
    var domain: String? = client,
    var userName: String? = userId,
    var jwtToken: String? = accessToken,
    var referenceId: String? = userId
) {
    val isAnonymous: Boolean
        get() = typeOfSession == TypeOfSession.ANONYMOUS.value

    /**
     * These getters read client, userId and accessToken, not their domain, userName and jwtToken
     * copies.
     */
    val userDomain: String?
        get() = client

    val username: String?
        get() = userId

    val jwtAuth: String?
        get() = accessToken
}

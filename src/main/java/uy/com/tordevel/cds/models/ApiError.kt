/*
 * Error model carried by failed Data results; each flag compares code against ApiErrorKt
 * constants.
 */
package uy.com.tordevel.cds.models

/**
 * Error answered by the CDS services. [code] is the service's error code (or the HTTP code when the
 * body has none); the flags tell which recovery the request handler applies.
 */
data class ApiError(
    val code: String? = null,
    val message: String? = null,
    val status: Int = ApiErrorKt.NETWORK_ERROR
) {
    /**
     * Text for display: the message, else the code, else an empty string.
     */
    val info: String
        get() = message ?: code ?: ""

    /**
     * Constants are compared by their string form, so a numeric constant matches the same digits
     * in code, and a null code matches none.
     */
    private fun isCode(vararg codes: Any) = codes.any { it.toString() == code }

    val isJwtInvalid: Boolean
        get() = isCode(ApiErrorKt.JWT_INVALID, ApiErrorKt.LUA_JWT_ERROR)

    val isInvalidIP: Boolean
        get() = isCode(ApiErrorKt.INVALID_IP)

    val isAuthFailed: Boolean
        get() = isCode(ApiErrorKt.SESSION_NOT_FOUND, ApiErrorKt.USER_SESSION_REQUIRED)

    val notFound: Boolean
        get() = isCode(ApiErrorKt.NOT_FOUND, ApiErrorKt.ERROR_NOT_FOUND)

    val isAuthRestriction: Boolean
        get() = isCode(ApiErrorKt.RESTRICTION_NOT_FULFILLED, ApiErrorKt.RESTRICTION_AUTHREQ)

    val hasMultipleSessionsOrDevices: Boolean
        get() = isCode(ApiErrorKt.MULTIPLE_SESSIONS_ERROR, ApiErrorKt.SESSION_MAX_DEVICES_REACHED)
}

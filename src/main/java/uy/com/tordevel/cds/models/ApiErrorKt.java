/*
 * Groups numeric result codes with one text code, as compile-time constants; package-private ones
 * are reachable only from this package.
 */
package uy.com.tordevel.cds.models;

/**
 * Holds API result codes. Only NETWORK_ERROR is public; the rest are read by ApiError.
 */
public final class ApiErrorKt {
    static final int SUCCESS = 200;
    /**
     * The one negative value here, so it cannot equal any of the positive codes below.
     */
    public static final int NETWORK_ERROR = -1;
    static final int SESSION_NOT_FOUND = 9407;
    static final int MULTIPLE_SESSIONS_ERROR = 9406;
    static final int WRONG_TYPE = 1003;
    static final int CYCLIC_ERROR = 1004;
    static final int ALREADY_EXISTS = 1002;
    static final int NOT_FOUND = 1001;
    static final int UNHANDLED_ERROR = 401;
    static final int JWT_MISSING = 9400;
    static final int SESSION_MAX_DEVICES_REACHED = 9410;
    static final int INVALID_IP = 9506;
    static final int RESTRICTION_NOT_FULFILLED = 9601;
    /**
     * A text code, not an int, whose leading digits repeat RESTRICTION_NOT_FULFILLED's value, so
     * it cannot be compared with the numeric codes directly.
     */
    static final java.lang.String RESTRICTION_AUTHREQ = "9601-AUTHREQ";
    static final int USER_SESSION_REQUIRED = 9408;
    static final int REGISTERED_CONTENT = 9503;
    static final int ERROR_NOT_FOUND = 404;
    static final int UNAUTHORIZED = 400;
    static final int JWT_INVALID = 9902;
    static final int LUA_JWT_ERROR = 9901;
}

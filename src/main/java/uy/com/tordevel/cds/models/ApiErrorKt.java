package uy.com.tordevel.cds.models;

/**
 * Holds API result codes. Only NETWORK_ERROR is public; the rest are private and unused in this
 * file.
 */
public final class ApiErrorKt {
    private static final int SUCCESS = 200;
    /**
     * Negative, so it cannot collide with any of the numeric codes listed here.
     */
    public static final int NETWORK_ERROR = -1;
    private static final int SESSION_NOT_FOUND = 9407;
    private static final int MULTIPLE_SESSIONS_ERROR = 9406;
    private static final int WRONG_TYPE = 1003;
    private static final int CYCLIC_ERROR = 1004;
    private static final int ALREADY_EXISTS = 1002;
    private static final int NOT_FOUND = 1001;
    private static final int UNHANDLED_ERROR = 401;
    private static final int JWT_MISSING = 9400;
    private static final int SESSION_MAX_DEVICES_REACHED = 9410;
    private static final int INVALID_IP = 9506;
    private static final int RESTRICTION_NOT_FULFILLED = 9601;
    /**
     * A string, not an int, because it carries a suffix on top of the 9601 code.
     */
    private static final java.lang.String RESTRICTION_AUTHREQ = "9601-AUTHREQ";
    private static final int USER_SESSION_REQUIRED = 9408;
    private static final int REGISTERED_CONTENT = 9503;
    private static final int ERROR_NOT_FOUND = 404;
    private static final int UNAUTHORIZED = 400;
    private static final int JWT_INVALID = 9902;
    private static final int LUA_JWT_ERROR = 9901;
}

/*
 * Walks a throwable's cause chain. unwrap follows it to its end, and isNetworkError searches it
 * for a connection failure, which isRetryableError reuses as its whole test for failed loads.
 */
package com.bitmovin.player.util.exception;

import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

public final class ExceptionUnwrapper {
    private ExceptionUnwrapper() {
    }

    /**
     * The innermost cause of the given throwable.
     */
    public static Throwable unwrap(Throwable throwable) {
        Throwable current = throwable;
        // Stops at a throwable that is its own cause, and a null argument returns null. For
        // example, an IOException caused by a SocketTimeoutException yields the timeout.
        while (current != null && current.getCause() != null && current.getCause() != current) {
            current = current.getCause();
        }
        return current;
    }

    /**
     * Whether the throwable or one of its causes is a failure of the connection itself (host not
     * found, connection refused or reset, timeout), which may pass.
     */
    public static boolean isNetworkError(Throwable throwable) {
        for (Throwable current = throwable; current != null; current = current.getCause() == current ? null : current.getCause()) {
            // SocketTimeoutException is not a SocketException, so it is listed on its own; refused
            // connections raise ConnectException, which is a SocketException.
            if (current instanceof UnknownHostException || current instanceof SocketException
                    || current instanceof SocketTimeoutException) {
                return true;
            }
        }
        return false;
    }

    /**
     * Whether a load that failed this way is worth trying again: only network failures are.
     */
    public static boolean isRetryableError(IOException error) {
        return isNetworkError(error);
    }
}

package com.bitmovin.player.util.exception;

public final class ExceptionUnwrapper {
    private ExceptionUnwrapper() {
    }

    /**
     * The innermost cause of the given throwable.
     */
    public static Throwable unwrap(Throwable throwable) {
        Throwable current = throwable;
        while (current != null && current.getCause() != null && current.getCause() != current) {
            current = current.getCause();
        }
        return current;
    }

    /**
     * Whether the throwable or one of its causes is a transient network failure.
     */
    public static boolean isNetworkError(Throwable throwable) {
        for (Throwable current = throwable; current != null; current = current.getCause()) {
            if (current instanceof java.net.SocketException || current instanceof java.net.UnknownHostException
                    || current instanceof java.io.InterruptedIOException) {
                return true;
            }
            if (current.getCause() == current) {
                break;
            }
        }
        return false;
    }
}

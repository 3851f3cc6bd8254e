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
}

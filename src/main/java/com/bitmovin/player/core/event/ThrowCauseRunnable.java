package com.bitmovin.player.core.event;

/**
 * A {@link Runnable} that extracts and throws the cause of an {@link Exception} from within a too broad exception.
 * <p>
 * This runnable can be posted to the UIThread (e.g. via {@link android.os.Handler} to unwrap an exception from a possibly
 * surrounding procedure.
 */
public final class ThrowCauseRunnable implements Runnable {

    private final Exception exception;

    public ThrowCauseRunnable(Exception exception) {
        this.exception = exception;
    }

    @Override
    public final void run() {
        // Reflection wraps listener exceptions, so the cause is thrown when present, which
        // surfaces the listener's own exception and crashes the main thread.
        Throwable cause = exception.getCause();
        //noinspection ConstantConditions
        throw ThrowCauseRunnable.<RuntimeException>rethrow(cause == null ? exception : cause); // we want to crash the app
    }

    // Throws any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Erasure makes this cast unchecked, so a checked exception escapes without being
        // declared.
        throw (T) thrown;
    }
}

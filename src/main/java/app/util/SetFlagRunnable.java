/*
 * Sets the shared AppState.ready flag; the single stateless instance can be run any number of
 * times.
 */
package app.util;

public final class SetFlagRunnable implements Runnable {
    public static final SetFlagRunnable instance = new SetFlagRunnable();

    @Override // java.lang.Runnable
    public final void run() {
        AppState.ready = true;
    }
}

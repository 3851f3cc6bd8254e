// Stand-in for the ExoPlayer engine (2.11-era surface the player SDK uses); no decoding, no rendering.
package com.google.android.exoplayer2.upstream;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.C;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Runs one loadable at a time on its own thread and reports back on the calling thread's looper. */
public final class Loader implements LoaderErrorThrower {

    public interface Loadable {
        void cancelLoad();

        void load() throws IOException, InterruptedException;
    }

    public interface Callback<T extends Loadable> {
        void onLoadCompleted(T loadable, long elapsedRealtimeMs, long loadDurationMs);

        void onLoadCanceled(T loadable, long elapsedRealtimeMs, long loadDurationMs, boolean released);

        LoadErrorAction onLoadError(T loadable, long elapsedRealtimeMs, long loadDurationMs, IOException error, int errorCount);
    }

    public static final class LoadErrorAction {
        private final int type;
        private final long retryDelayMillis;

        private LoadErrorAction(int type, long retryDelayMillis) {
            this.type = type;
            this.retryDelayMillis = retryDelayMillis;
        }

        public boolean isRetry() {
            return type == 0 || type == 1;
        }
    }

    public static final LoadErrorAction RETRY = createRetryAction(false, C.TIME_UNSET);
    public static final LoadErrorAction RETRY_RESET_ERROR_COUNT = createRetryAction(true, C.TIME_UNSET);
    public static final LoadErrorAction DONT_RETRY = new LoadErrorAction(2, C.TIME_UNSET);
    public static final LoadErrorAction DONT_RETRY_FATAL = new LoadErrorAction(3, C.TIME_UNSET);

    public static LoadErrorAction createRetryAction(boolean resetErrorCount, long retryDelayMillis) {
        return new LoadErrorAction(resetErrorCount ? 1 : 0, retryDelayMillis);
    }

    private final ExecutorService executor;
    @Nullable private LoadTask<?> currentTask;
    @Nullable private IOException fatalError;

    public Loader(String threadName) {
        executor = Executors.newSingleThreadExecutor(r -> new Thread(r, "ExoPlayer:Loader:" + threadName));
    }

    public boolean isLoading() {
        return currentTask != null;
    }

    public <T extends Loadable> long startLoading(T loadable, Callback<T> callback, int defaultMinRetryCount) {
        // A thread without a looper falls back to the main looper here; ExoPlayer's loader instead
        // requires the calling thread to have one and fails a state check.
        Looper looper = Looper.myLooper();
        fatalError = null;
        long startTimeMs = SystemClock.elapsedRealtime();
        new LoadTask<>(new Handler(looper != null ? looper : Looper.getMainLooper()), loadable, callback,
                defaultMinRetryCount, startTimeMs).start(0);
        return startTimeMs;
    }

    public void cancelLoading() {
        if (currentTask != null) {
            currentTask.cancel(false);
        }
    }

    public void release() {
        if (currentTask != null) {
            currentTask.cancel(true);
        }
        executor.shutdown();
    }

    @Override
    public void maybeThrowError() throws IOException {
        if (fatalError != null) {
            throw fatalError;
        }
        if (currentTask != null && currentTask.errorCount > currentTask.minRetryCount && currentTask.error != null) {
            throw currentTask.error;
        }
    }

    private final class LoadTask<T extends Loadable> implements Runnable {
        private final Handler handler;
        private final T loadable;
        private final Callback<T> callback;
        private final int minRetryCount;
        private final long startTimeMs;
        @Nullable private IOException error;
        private int errorCount;
        private volatile boolean canceled;

        LoadTask(Handler handler, T loadable, Callback<T> callback, int minRetryCount, long startTimeMs) {
            this.handler = handler;
            this.loadable = loadable;
            this.callback = callback;
            this.minRetryCount = minRetryCount;
            this.startTimeMs = startTimeMs;
        }

        void start(long delayMs) {
            currentTask = this;
            if (delayMs > 0) {
                handler.postDelayed(() -> executor.execute(this), delayMs);
            } else {
                executor.execute(this);
            }
        }

        void cancel(boolean released) {
            canceled = true;
            loadable.cancelLoad();
            currentTask = null;
            long nowMs = SystemClock.elapsedRealtime();
            // Cancellation is reported at once on the caller's thread here; ExoPlayer's loader
            // also interrupts the loading thread and, unless released, reports onLoadCanceled only
            // after that thread ends.
            callback.onLoadCanceled(loadable, nowMs, nowMs - startTimeMs, released);
        }

        @Override
        public void run() {
            IOException loadError = null;
            try {
                if (!canceled) {
                    loadable.load();
                }
            } catch (IOException e) {
                loadError = e;
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            } catch (Exception | OutOfMemoryError e) {
                // Other exceptions become a plain IOException here, whereas ExoPlayer wraps them
                // in its UnexpectedLoaderException.
                loadError = new IOException("Unexpected " + e.getClass().getSimpleName() + ": " + e.getMessage(), e);
            }
            IOException result = loadError;
            handler.post(() -> finish(result));
        }

        private void finish(@Nullable IOException loadError) {
            if (canceled) {
                return;
            }
            long nowMs = SystemClock.elapsedRealtime();
            long durationMs = nowMs - startTimeMs;
            if (loadError == null) {
                currentTask = null;
                callback.onLoadCompleted(loadable, nowMs, durationMs);
                return;
            }
            error = loadError;
            errorCount++;
            LoadErrorAction action = callback.onLoadError(loadable, nowMs, durationMs, loadError, errorCount);
            if (action.type == 3) {
                fatalError = loadError;
                currentTask = null;
            } else if (action.type == 2) {
                currentTask = null;
            } else {
                if (action.type == 1) {
                    errorCount = 1;
                }
                start(action.retryDelayMillis != C.TIME_UNSET ? action.retryDelayMillis : Math.min((errorCount - 1) * 1000, 5000));
            }
        }
    }
}

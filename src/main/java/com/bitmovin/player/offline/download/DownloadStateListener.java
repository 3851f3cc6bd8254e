/*
 * Receives a download's lifecycle events: start, progress, pause, completion, cancellation and
 * coded errors.
 */
package com.bitmovin.player.offline.download;

public interface DownloadStateListener {
    void onCancelled();

    void onCompleted();

    void onError(int code, String... messages);

    void onPaused();

    void onProgress(float progress);

    void onStarted();
}

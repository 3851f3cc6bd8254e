/*
 * Callback contract for DownloadFinishedEvent; implementers get one call per delivered event.
 */
package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.DownloadFinishedEvent;

public interface OnDownloadFinishedListener extends EventListener<DownloadFinishedEvent> {
    void onDownloadFinished(DownloadFinishedEvent event);
}

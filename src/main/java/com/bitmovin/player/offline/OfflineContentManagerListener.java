/*
 * Callback interface in which every method names the SourceItem it concerns, so one listener can
 * follow several contents at once. Only onOptionsAvailable and onCompleted hand over an
 * OfflineContentOptions, and onProgress reports progress as a float.
 */
package com.bitmovin.player.offline;

import com.bitmovin.player.api.event.data.ErrorEvent;
import com.bitmovin.player.config.media.SourceItem;
import com.bitmovin.player.offline.options.OfflineContentOptions;

/**
 * Receives the results of an OfflineContentManager: options, progress, completion, errors, licence
 * updates, suspend and resume.
 */
public interface OfflineContentManagerListener {
    void onCompleted(SourceItem sourceItem, OfflineContentOptions offlineContentOptions);

    void onError(SourceItem sourceItem, ErrorEvent errorEvent);

    void onProgress(SourceItem sourceItem, float progress);

    void onOptionsAvailable(SourceItem sourceItem, OfflineContentOptions offlineContentOptions);

    void onDrmLicenseUpdated(SourceItem sourceItem);

    void onSuspended(SourceItem sourceItem);

    void onResumed(SourceItem sourceItem);
}

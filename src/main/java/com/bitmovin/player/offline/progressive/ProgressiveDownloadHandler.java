/*
 * Handles offline download of a single progressive file, where the video is one download unit
 * rather than a set of tracks. The video's state is kept in entryState; other work, such as
 * thumbnail downloads, goes through inherited methods. createRequests adds one video request on a
 * DOWNLOAD action, and getTaskIds adds the matching task id on DELETE; both use the same fixed
 * stream key. Download callbacks are told apart by request type: "progressive" updates entryState
 * and "thumb" goes to inherited state handling.
 */
package com.bitmovin.player.offline.progressive;

import android.content.Context;
import android.net.Uri;

import com.bitmovin.player.config.media.SourceItem;
import com.bitmovin.player.offline.OfflineContent;
import com.bitmovin.player.offline.RequestDataSerializer;
import com.bitmovin.player.offline.download.OfflineDownloadController;
import com.bitmovin.player.offline.download.OfflineOptionMappingKt;
import com.bitmovin.player.offline.tracks.TrackState;
import com.bitmovin.player.offline.options.OfflineContentOptions;
import com.bitmovin.player.offline.options.OfflineOptionEntryAction;
import com.bitmovin.player.offline.options.OfflineOptionEntryState;
import com.bitmovin.player.offline.options.ThumbnailOfflineOptionEntry;
import com.bitmovin.player.util.media.MediaUtils;
import com.google.android.exoplayer2.RendererCapabilities;
import com.google.android.exoplayer2.offline.Download;
import com.google.android.exoplayer2.offline.DownloadHelper;
import com.google.android.exoplayer2.offline.DownloadRequest;
import com.google.android.exoplayer2.offline.StreamKey;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.upstream.DataSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ProgressiveDownloadHandler extends OfflineDownloadController {

    /**
     * Video entry state, set by initialize, updateTrackStates, and the download callbacks;
     * getOptions reports it.
     */
    private OfflineOptionEntryState entryState;

    public ProgressiveDownloadHandler(OfflineContent offlineContent, String id, Context context, int maxRetries) {
        super(offlineContent, id, context, maxRetries);
    }

    @Override
    public Uri getUri(SourceItem sourceItem) {
        // Only the first progressive source is used; an empty source list throws
        // IndexOutOfBoundsException.
        return Uri.parse(sourceItem.getProgressiveSources().get(0).getUrl());
    }

    @Override
    public DownloadHelper createDownloadHelper(DataSource.Factory dataSourceFactory) {
        ProgressiveMediaSource mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory)
                .createMediaSource(getContentUri());

        // This literal type is what onDownloadStateChanged and onDownloadRemoved match to
        // recognise video downloads.
        return new DownloadHelper("progressive",
                getContentUri(),
                null,
                mediaSource,
                DownloadHelper.DEFAULT_TRACK_SELECTOR_PARAMETERS_WITHOUT_CONTEXT,
                new RendererCapabilities[0]);
    }

    @Override
    public List<DownloadRequest> createRequests(OfflineContentOptions options) {
        // Starts from the requests the superclass builds and appends the video request after them.
        List<DownloadRequest> requests = new ArrayList<>(super.createRequests(options));
        // The serialized content and retry limit travel as the request's custom data.
        byte[] customData = RequestDataSerializer.serialize(getOfflineContent(), maxRetries);

        OfflineOptionEntryAction videoAction = OfflineOptionMappingKt.getVideoAction(options);
        // No video action means no video request; only the inherited requests are returned.
        if (videoAction == null) {
            return requests;
        }

        switch (videoAction) {
            case DOWNLOAD:
                // A progressive file has one stream, so the fixed key (0, 0, 0) gives one id.
                // getTaskIds derives the same id, so the DELETE path removes exactly this request.
                StreamKey streamKey = new StreamKey(0, 0, 0);
                String id = getStreamKeyId(streamKey);

                // An empty stream-key list asks for the whole file rather than a selection of
                // tracks.
                requests.add(new DownloadRequest(id,
                        "progressive",
                        getContentUri(),
                        Collections.emptyList(),
                        null,
                        customData));
                break;
            // Deletion is expressed through getTaskIds, so no request is added here.
            case DELETE:
                break;
        }

        return requests;
    }

    @Override
    public void updateTrackStates(TrackState[] trackStates) {
        // Any state that restoreTrackState does not take over sets entryState; with several such
        // states, the last one wins.
        for (TrackState trackState :  trackStates) {
            if (!restoreTrackState(trackState)) {
                entryState = OfflineOptionMappingKt.toOfflineState(trackState.getState());
            }
        }
    }

    @Override
    public OfflineContentOptions getOptions() {
        // Throws until the download helper is prepared.
        if (!isActive()) {
            throw new IllegalStateException("DownloadHandler not prepared");
        }

        // The options combine the video entry state with the inherited thumbnail option.
        ThumbnailOfflineOptionEntry thumb = getThumbnailOption();
        return OfflineOptionMappingKt.createThumbnailOptions(entryState, thumb);
    }

    @Override
    public List<String> getTaskIds(OfflineContentOptions options) {
        List<String> taskIds = new ArrayList<>(super.getTaskIds(options));

        OfflineOptionEntryAction videoAction = OfflineOptionMappingKt.getVideoAction(options);
        if (videoAction == null) {
            return taskIds;
        }

        // Only DELETE adds the id: it falls through into DOWNLOAD, whose break ends the switch.
        switch (videoAction) {
            case DELETE:
                StreamKey streamKey = new StreamKey(0, 0, 0);
                String id = getStreamKeyId(streamKey);
                taskIds.add(id);
            case DOWNLOAD:
                break;
        }

        return taskIds;
    }

    @Override
    public void onDownloadStateChanged(Download download) {
        super.onDownloadStateChanged(download);

        boolean notifyFailed = false;
        if (MediaUtils.equalsNullSafe(download.request.type, "progressive")) {
            // notifyFailed becomes true whenever merging the download state into entryState gives
            // a different state.
            OfflineOptionEntryState newState = OfflineOptionMappingKt.mergeState(entryState, download.state);
            notifyFailed = newState != entryState;

            state = OfflineOptionEntryState.NOT_DOWNLOADED;
            entryState = newState;
        } else if (MediaUtils.equalsNullSafe(download.request.type, "thumb")) {
            // For thumbnail downloads, the inherited update reports whether a failure notice is
            // due.
            notifyFailed = updateDownloadState(download);
        }

        // A change that ends in STATE_COMPLETED never triggers the failure notice.
        if (notifyFailed && download.state != Download.STATE_COMPLETED) {
            notifyFailed();
        }
    }

    @Override
    public void onDownloadRemoved(Download download) {
        super.onDownloadRemoved(download);

        // Removing the video download resets both the inherited state and entryState to
        // NOT_DOWNLOADED.
        if (MediaUtils.equalsNullSafe(download.request.type, "progressive")) {
            state = OfflineOptionEntryState.NOT_DOWNLOADED;
            entryState = state;
        } else if (MediaUtils.equalsNullSafe(download.request.type, "thumb")) {
            // Thumbnail removals recompute the inherited state instead.
            updateState();
        }
    }

    @Override
    public void initialize() {
        // Gives entryState a starting value, so getOptions and mergeState never see null for it
        // after this runs.
        entryState = OfflineOptionEntryState.NOT_DOWNLOADED;
    }
}

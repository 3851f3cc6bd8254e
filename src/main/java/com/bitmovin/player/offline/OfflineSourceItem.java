/*
 * Represents a media source prepared for offline use: it keeps everything a SourceItem holds and
 * adds a DRM id, a cache directory, a track-state file and a flag that restricts it to offline
 * playback. The companion's factory builds one from an ordinary SourceItem by picking a
 * constructor from the source's type and then copying the item's remaining settings across. The
 * public constructors and setters let callers fill the offline fields directly. JSON conversion of
 * the whole item goes through SourceItemAdapter.
 */
package com.bitmovin.player.offline;

import com.bitmovin.player.config.URLResource;
import com.bitmovin.player.config.drm.DRMConfiguration;
import com.bitmovin.player.config.media.AdaptiveSource;
import com.bitmovin.player.config.media.MediaSourceType;
import com.bitmovin.player.config.media.ProgressiveSource;
import com.bitmovin.player.config.media.SourceItem;
import com.bitmovin.player.config.track.SubtitleTrack;
import com.bitmovin.player.json.SourceItemAdapter;
import com.google.gson.annotations.JsonAdapter;

import java.io.File;
import java.util.List;

/**
 * A {@link SourceItem} with the additional data needed for offline playback.
 */
@JsonAdapter(SourceItemAdapter.class)
public class OfflineSourceItem extends SourceItem {
    /**
     * Null when the item comes from the companion factory; the setter does no checks when it is
     * assigned later.
     */
    private byte[] drmId;
    private File cacheDirectory;
    /**
     * Stays null after factory creation until a setter assigns it.
     */
    private File trackStateFile;
    /**
     * False after factory creation.
     */
    private boolean restrictToOffline;

    /**
     * Sole instance of the holder for the factory method, reached as OfflineSourceItem.Companion.
     */
    public static final Companion Companion = new Companion();

    /**
     * The given directory becomes the new item's cache directory. The factory leaves the DRM id
     * and track-state file null and offline restriction off.
     */
    public static final OfflineSourceItem fromSourceItem(SourceItem sourceItem, File fileDirectory) {
        return Companion.createOfflineItem(sourceItem, fileDirectory);
    }

    public OfflineSourceItem(String manifestUrl, byte[] drmId, File cacheDirectory, File trackStateFile, boolean restrictToOffline) {
        super(manifestUrl);

        this.drmId = drmId;
        this.cacheDirectory = cacheDirectory;
        this.trackStateFile = trackStateFile;
        this.restrictToOffline = restrictToOffline;
    }

    public OfflineSourceItem(List<? extends ProgressiveSource> progressiveSources, byte[] drmId, File cacheDirectory, File trackStateFile, boolean restrictToOffline) {
        // The cast to a raw List drops the wildcard element type so the list can be passed to the
        // superclass constructor.
        super((List) progressiveSources);

        this.drmId = drmId;
        this.cacheDirectory = cacheDirectory;
        this.trackStateFile = trackStateFile;
        this.restrictToOffline = restrictToOffline;
    }

    public OfflineSourceItem(ProgressiveSource progressiveSource, byte[] drmId, File cacheDirectory, File trackStateFile, boolean restrictToOffline) {
        super(progressiveSource);

        this.drmId = drmId;
        this.cacheDirectory = cacheDirectory;
        this.trackStateFile = trackStateFile;
        this.restrictToOffline = restrictToOffline;
    }

    public OfflineSourceItem(AdaptiveSource adaptiveSource, byte[] drmId, File cacheDirectory, File trackStateFile, boolean restrictToOffline) {
        super(adaptiveSource);

        this.drmId = drmId;
        this.cacheDirectory = cacheDirectory;
        this.trackStateFile = trackStateFile;
        this.restrictToOffline = restrictToOffline;
    }

    public final File getCacheDirectory() {
        return cacheDirectory;
    }

    public final byte[] getDrmId() {
        return drmId;
    }

    public final File getTrackStateFile() {
        return trackStateFile;
    }

    public final boolean isRestrictToOffline() {
        return restrictToOffline;
    }

    public final void setTrackStateFile(File trackStateFile) {
        this.trackStateFile = trackStateFile;
    }

    public final void setRestrictToOffline(boolean restrictToOffline) {
        this.restrictToOffline = restrictToOffline;
    }

    public final void setDrmId(byte[] drmId) {
        this.drmId = drmId;
    }

    public final void setCacheDirectory(File cacheDirectory) {
        this.cacheDirectory = cacheDirectory;
    }

    public static final class Companion {
        private Companion() {}

        /**
         * Copies the source and its settings from the given source item into a new offline source item.
         */
        public final OfflineSourceItem createOfflineItem(SourceItem sourceItem, File cacheDirectory) {
            MediaSourceType type = sourceItem.getType();
            // A missing type is rejected up front because the switch below cannot branch on null.
            if (type == null) throw new IllegalArgumentException("Provided SourceItem has no type.");

            OfflineSourceItem offlineSourceItem;
            // HLS, DASH and Smooth each take the single source from their own getter, while
            // progressive takes the whole list of progressive sources.
            switch (type) {
                case HLS:
                    offlineSourceItem = new OfflineSourceItem(sourceItem.getHlsSource(), null, cacheDirectory, null, false);
                    break;
                case DASH:
                    offlineSourceItem = new OfflineSourceItem(sourceItem.getDashSource(), null, cacheDirectory, null, false);
                    break;
                case SMOOTH:
                    offlineSourceItem = new OfflineSourceItem(sourceItem.getSmoothSource(), null, cacheDirectory, null, false);
                    break;
                case PROGRESSIVE:
                    offlineSourceItem = new OfflineSourceItem(sourceItem.getProgressiveSources(), null, cacheDirectory, null, false);
                    break;
                // Any other type value is rejected with the same message as a missing type.
                default:
                    throw new IllegalArgumentException("Provided SourceItem has no type.");
            }

            offlineSourceItem.setTitle(sourceItem.getTitle());
            offlineSourceItem.setDescription(sourceItem.getDescription());

            URLResource poster = sourceItem.getPosterSource();
            // With no poster the URL passed on is null, but the persistence flag is still copied
            // from the original item.
            String posterUrl = poster == null ? null : poster.getUrl();
            offlineSourceItem.setPosterImage(posterUrl, sourceItem.isPosterPersistent());

            // Subtitle tracks and DRM configurations are added one at a time, in the original
            // item's order.
            for (SubtitleTrack subtitle : sourceItem.getSubtitleTracks()) {
                offlineSourceItem.addSubtitleTrack(subtitle);
            }

            for (DRMConfiguration drm : sourceItem.getDrmConfigurations()) {
                offlineSourceItem.addDRMConfiguration(drm);
            }

            // These settings are set after construction because the constructors only take the
            // source and the offline fields.
            offlineSourceItem.setThumbnailTrack(sourceItem.getThumbnailTrack());
            offlineSourceItem.setLabelingConfiguration(sourceItem.getLabelingConfiguration());
            offlineSourceItem.setVrConfiguration(sourceItem.getVrConfiguration());
            offlineSourceItem.setVideoCodecPriority(sourceItem.getVideoCodecPriority());
            offlineSourceItem.setAudioCodecPriority(sourceItem.getAudioCodecPriority());

            return offlineSourceItem;
        }
    }
}

// Stand-in for the ExoPlayer engine (2.11-era surface the player SDK uses); no decoding, no rendering.
package com.google.android.exoplayer2.source.dash;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.extractor.TrackOutput;
import com.google.android.exoplayer2.source.dash.manifest.DashManifest;
import com.google.android.exoplayer2.upstream.Allocator;

/** Takes the player's event messages of a live stream; with no samples extracted here, none arrive. */
public final class PlayerEmsgHandler {

    public interface PlayerEmsgCallback {
        void onDashManifestRefreshRequested();

        void onDashManifestPublishTimeExpired(long expiredManifestPublishTimeUs);
    }

    public final class PlayerTrackEmsgHandler implements TrackOutput {
        PlayerTrackEmsgHandler() {
        }

        /**
         * Empty in this stub; ExoPlayer passes the format on to this handler's sample queue, which
         * the stub never creates.
         */
        @Override
        public void format(Format format) {
        }
    }

    private final PlayerEmsgCallback playerEmsgCallback;
    private DashManifest manifest;

    public PlayerEmsgHandler(DashManifest manifest, PlayerEmsgCallback playerEmsgCallback, Allocator allocator) {
        this.manifest = manifest;
        this.playerEmsgCallback = playerEmsgCallback;
    }

    public PlayerTrackEmsgHandler newPlayerTrackEmsgHandler() {
        return new PlayerTrackEmsgHandler();
    }

    public void updateManifest(DashManifest newManifest) {
        this.manifest = newManifest;
    }

    public void release() {
    }
}

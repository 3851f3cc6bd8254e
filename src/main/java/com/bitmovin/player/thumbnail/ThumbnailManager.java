/*
 * Keeps the thumbnails for the current source and answers lookups by playback time. On a
 * source-loaded event it clears the old list and starts a ThumbnailLoadTask for the source's
 * thumbnail track. The task's result replaces the list through a ThumbnailLoadListener, and
 * nonzero error codes are reported to the deficiency service. Each load gets a fresh listener and
 * task, and cancelTasks marks the previous listener cancelled so that a late result from a
 * replaced load is ignored. start registers the bus listeners, stop removes them and cancels any
 * pending load, and each callback does nothing unless the manager is running.
 */
package com.bitmovin.player.thumbnail;

import android.content.Context;
import android.content.res.AssetManager;

import com.bitmovin.player.api.event.data.SourceLoadedEvent;
import com.bitmovin.player.api.event.data.SourceUnloadedEvent;
import com.bitmovin.player.api.event.listener.OnSourceLoadedListener;
import com.bitmovin.player.api.event.listener.OnSourceUnloadedListener;
import com.bitmovin.player.config.Thumbnail;
import com.bitmovin.player.config.media.SourceItem;
import com.bitmovin.player.config.track.Track;
import com.bitmovin.player.core.BasePlayer2;
import com.bitmovin.player.service.deficiency.DeficiencyService;
import com.bitmovin.player.core.event.EventBus;
import com.google.android.exoplayer2.text.webvtt.WebvttDecoder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ThumbnailManager extends BasePlayer2 implements NetworkMonitor {
    private EventBus eventEmitter;
    private List<Thumbnail> thumbnails;
    private WebvttDecoder webvttDecoder;
    private AssetManager assetManager;
    private DeficiencyService eventSink;
    private ThumbnailLoadTask thumbnailLoader;
    private ThumbnailLoadListener loadCallback;
    private OnSourceLoadedListener sourceLoadedListener =  new OnSourceLoadedListener() {
        @Override
        public void onSourceLoaded(SourceLoadedEvent sourceLoadedEvent) {
            if(!ThumbnailManager.this.isRunning())
                return;

            SourceItem sourceItem = sourceLoadedEvent.getSourceItem();

            // Old thumbnails are cleared first, so getThumbnail returns null until the new track
            // loads, or for good when the source has no thumbnail track.
            if (ThumbnailManager.this.thumbnails != null)
                ThumbnailManager.this.thumbnails.clear();

            Track thumbnailTrack = sourceItem.getThumbnailTrack();
            // Starts a load only for a non-null, non-empty URL.
            if (thumbnailTrack != null && thumbnailTrack.getUrl() != null && !thumbnailTrack.getUrl().isEmpty()) {
                ThumbnailManager.this.loadThumbnailTrack(thumbnailTrack.getUrl());
            }
        }
    };
    private OnSourceUnloadedListener sourceUnloadedListener = new OnSourceUnloadedListener() {
        @Override
        public void onSourceUnloaded(SourceUnloadedEvent sourceUnloadedEvent) {
            if(!ThumbnailManager.this.isRunning())
                return;

            // Cancels any pending load so its result cannot refill the list after the unload.
            ThumbnailManager.this.cancelTasks();

            if (ThumbnailManager.this.thumbnails != null)
                ThumbnailManager.this.thumbnails.clear();
        }
    };

    @Override
    public void start() {
        this.eventEmitter.addEventListener(this.sourceUnloadedListener);
        this.eventEmitter.addEventListener(this.sourceLoadedListener);
        super.start();
    }

    public class ThumbnailLoadListener implements ThumbnailLoadTask.ThumbnailLoadCallback {
        // Set when a newer load replaces this one, so its late result is dropped.
        private boolean cancelled = false;
        private ThumbnailLoadListener() {
        }

        public void cancel() {
            this.cancelled = true;
        }

        @Override
        public void onThumbnailsLoaded(List<Thumbnail> newThumbnails, int i) {
            if(!ThumbnailManager.this.isRunning())
                return;

            if (cancelled) {
                return;
            }

            // The list is replaced even on failure, in which case it is empty; the error code is
            // handled separately below.
            ThumbnailManager.this.thumbnails = newThumbnails;

            if (i != 0) {
                // A code of 0 means success, and any other code is reported with "thumbnail" as
                // its argument.
                ThumbnailManager.this.eventSink.report(i, new String[]{"thumbnail"});
            }
        }
    }

    public ThumbnailManager(Context context, EventBus eventEmitter, DeficiencyService eventSink) {
        this.eventEmitter = eventEmitter;
        this.eventSink = eventSink;
        this.assetManager = context.getAssets();
        this.webvttDecoder = new WebvttDecoder();
        // Starts empty, so lookups made before any load return null.
        this.thumbnails = new ArrayList<>();
    }

    @Override
    public void stop() {
        super.stop();
        this.eventEmitter.removeEventListener(this.sourceLoadedListener);
        this.eventEmitter.removeEventListener(this.sourceUnloadedListener);
        // Cancels after unregistering, so neither a new load nor a pending result can change the
        // list once stopped.
        cancelTasks();
    }

    private void loadThumbnailTrack(String str) {
        // Cancels the previous load first, so only the newest listener can replace the list.
        cancelTasks();

        this.loadCallback = new ThumbnailLoadListener();
        this.thumbnailLoader = new ThumbnailLoadTask(this.assetManager, this.webvttDecoder, this.loadCallback);
        this.thumbnailLoader.execute(str);
    }

    private void cancelTasks() {
        if (this.loadCallback != null) {
            // Marking the listener cancelled drops any result the old task still delivers, and
            // cancel(true) also asks AsyncTask to interrupt the running load.
            this.loadCallback.cancel();
            this.loadCallback = null;
        }
        if (this.thumbnailLoader != null) {
            this.thumbnailLoader.cancel(true);
            this.thumbnailLoader = null;
        }
    }

    @Override
    public Thumbnail getThumbnail(double timestamp) {
        List<Thumbnail> localThumbnails = this.thumbnails != null ? this.thumbnails : Collections.<Thumbnail>emptyList();
        for (Thumbnail next : localThumbnails) {
            // Bounds are inclusive at both ends and the first match in list order wins. At 10.0,
            // with one entry ending at 10.0 and the next starting there, the earlier entry in the
            // list is returned; no match gives null.
            if (next.getStart() <= timestamp && next.getEnd() >= timestamp) {
                return next;
            }
        }
        return null;
    }
}

/*
 * Event holding a Cue that is either built from start and end times plus an image, built from
 * times plus text and HTML, or handed in whole; each getter reads straight through to that Cue.
 * Gson serialises it with CueEnterEventAdapter, named in the @JsonAdapter annotation.
 */
package com.bitmovin.player.api.event.data;

import android.graphics.Bitmap;

import com.bitmovin.player.config.track.Cue;
import com.bitmovin.player.json.CueEnterEventAdapter;
import com.google.gson.annotations.JsonAdapter;

import kotlin.jvm.internal.Intrinsics;

@JsonAdapter(CueEnterEventAdapter.class)
public class CueEnterEvent extends BitmovinPlayerEvent {
    /**
     * Set by each constructor and never null afterwards: two build a new Cue and the third rejects
     * null through checkNotNull.
     */
    private Cue cue;

    public CueEnterEvent(double start, double end, Bitmap image) {
        cue = new Cue(start, end, image);
    }

    public CueEnterEvent(double start, double end, String text, String html) {
        cue = new Cue(start, end, text, html);
    }

    public CueEnterEvent(Cue cue) {
        // The passed cue goes through Intrinsics.checkNotNull before it is stored.
        Intrinsics.checkNotNull(cue);
        this.cue = cue;
    }

    public Cue getCue() {
        return cue;
    }

    /**
     * Times, text, HTML and image are not stored here; each call reads the current value from the
     * held Cue.
     */
    public double getEnd() {
        return cue.getEnd();
    }

    public String getHtml() {
        return cue.getHtml();
    }

    public Bitmap getImage() {
        return cue.getImage();
    }

    public double getStart() {
        return cue.getStart();
    }

    public String getText() {
        return cue.getText();
    }
}

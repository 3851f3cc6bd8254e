/*
 * Keeps cues in two parallel lists sorted by time. Each sync hands on the cues that lie between
 * the last position and the new one, then stores the new position, and pause, stop and seek change
 * that window.
 */
package com.bitmovin.player.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands timed cues to its listener when the playback position, given through sync, passes their
 * time. A seek moves the position without handing on the cues in between; while paused or stopped
 * no cue is handed on.
 */
public class CueScheduler<T> {
    private final List<Long> times = new ArrayList<>();
    private final List<T> cues = new ArrayList<>();
    private long lastPositionUs = Long.MIN_VALUE;
    private boolean paused;
    private CueListener<T> listener;

    public void setListener(CueListener<T> listener) {
        this.listener = listener;
    }

    public void schedule(long timeUs, T cue) {
        int index = 0;
        // Stepping past equal times keeps cues that share a time in the order they were scheduled.
        while (index < times.size() && times.get(index) <= timeUs) {
            index++;
        }
        times.add(index, timeUs);
        cues.add(index, cue);
    }

    public void clear() {
        times.clear();
        cues.clear();
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public void stop() {
        paused = true;
        // Resetting to Long.MIN_VALUE makes the first sync after a resume hand on every cue up to
        // its position.
        lastPositionUs = Long.MIN_VALUE;
    }

    public void seek(long positionUs) {
        lastPositionUs = positionUs;
        paused = false;
    }

    public void sync(long positionUs) {
        if (paused) {
            return;
        }
        for (int i = 0; i < times.size(); i++) {
            long timeUs = times.get(i);
            // The window is (last, position]: with last at 1000 and position at 2500, a cue at
            // 2000 fires but one at 1000 does not.
            if (timeUs > lastPositionUs && timeUs <= positionUs && listener != null) {
                listener.onCue(timeUs, cues.get(i));
            }
        }
        lastPositionUs = positionUs;
    }

    public interface CueListener<T> {
        void onCue(long timestampUs, T cue);
    }
}

// Stand-in for the ExoPlayer engine (2.11-era surface the player SDK uses); no decoding, no rendering.
package com.google.android.exoplayer2.text;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.Renderer;
import com.google.android.exoplayer2.source.SampleStream;
import com.google.android.exoplayer2.util.Log;

import java.util.Collections;
import java.util.List;

/** Decodes the selected text track's sample once it is loaded and hands the cues on as the position passes their times. */
public class TextRenderer implements Renderer {
    private static final String TAG = "TextRenderer";

    private final TextOutput output;
    private final Handler outputHandler;
    private final SubtitleDecoderFactory decoderFactory;
    @Nullable private Format format;
    @Nullable private SampleStream stream;
    @Nullable private Subtitle subtitle;
    private int lastEventIndex = C.INDEX_UNSET;
    private boolean hasCues;

    public TextRenderer(TextOutput output, @Nullable Looper outputLooper, SubtitleDecoderFactory decoderFactory) {
        this.output = output;
        // A null looper falls back to the main looper here; ExoPlayer instead calls the output
        // directly on the playback thread.
        this.outputHandler = new Handler(outputLooper != null ? outputLooper : Looper.getMainLooper());
        this.decoderFactory = decoderFactory;
    }

    @Override
    public int getTrackType() {
        return C.TRACK_TYPE_TEXT;
    }

    @Override
    public void enable(@Nullable Format format, @Nullable SampleStream stream) {
        if (this.format == format && this.stream == stream) {
            return;
        }
        this.format = format;
        this.stream = stream;
        subtitle = null;
        lastEventIndex = C.INDEX_UNSET;
        if (hasCues) {
            hasCues = false;
            send(Collections.emptyList());
        }
    }

    @Override
    public void render(long positionUs) {
        if (subtitle == null) {
            byte[] sample = stream != null && format != null ? stream.readSample() : null;
            if (sample == null || !decoderFactory.supportsFormat(format)) {
                return;
            }
            try {
                subtitle = decoderFactory.createDecoder(format).decode(sample, sample.length, true);
            } catch (SubtitleDecoderException e) {
                // A decoding failure is only logged and the stream dropped here; ExoPlayer raises
                // it as a renderer ExoPlaybackException.
                Log.e(TAG, "Subtitle decoding failed: " + e.getMessage());
                stream = null;
                return;
            }
        }
        int nextEventIndex = subtitle.getNextEventTimeIndex(positionUs);
        int eventIndex = (nextEventIndex == C.INDEX_UNSET ? subtitle.getEventTimeCount() : nextEventIndex) - 1;
        if (eventIndex != lastEventIndex) {
            lastEventIndex = eventIndex;
            List<Cue> cues = subtitle.getCues(positionUs);
            hasCues = !cues.isEmpty();
            send(cues);
        }
    }

    private void send(List<Cue> cues) {
        outputHandler.post(() -> output.onCues(cues));
    }
}

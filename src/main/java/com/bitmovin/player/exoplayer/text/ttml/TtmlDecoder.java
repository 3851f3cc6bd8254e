/*
 * Reads the TTML bytes with an Android XmlPullParser, one event at a time, and keeps two parallel
 * lists: cues and their times. A p start tag fixes the start and end in microseconds through
 * parseTimeUs and opens a text buffer. Text and br events inside it fill the buffer, and the p end
 * tag adds the cue at its start time and a null at its end time. The lists then become a
 * CueTimeline, and any parse or time-expression error surfaces as a SubtitleDecoderException.
 */
package com.bitmovin.player.exoplayer.text.ttml;

import android.util.Xml;

import com.bitmovin.player.text.subrip.CueTimeline;
import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.text.SimpleSubtitleDecoder;
import com.google.android.exoplayer2.text.Subtitle;
import com.google.android.exoplayer2.text.SubtitleDecoderException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Decodes TTML subtitles: each p element with begin and end (or dur) becomes a text cue, a br
 * element a line break. Cues are timed through a CueTimeline, so overlapping cues are kept.
 */
public class TtmlDecoder extends SimpleSubtitleDecoder {
    /**
     * Groups: 1 hours (any digits), 2 minutes and 3 seconds (two digits each), then optionally 4 a
     * fraction including its dot or 5 a frame count.
     */
    private static final Pattern CLOCK_TIME = Pattern.compile("^(\\d+):(\\d\\d):(\\d\\d)(?:(\\.\\d+)|:(\\d\\d))?$");
    /**
     * A number with optional decimals and a unit; 250ms still matches because the end anchor makes
     * the regex move past the m alternative to ms.
     */
    private static final Pattern OFFSET_TIME = Pattern.compile("^([0-9]+(?:\\.[0-9]+)?)(h|m|s|ms)$");
    /**
     * Frame counts in clock times are always divided by this fixed rate; no frame rate from the
     * document is read.
     */
    private static final double FRAME_RATE = 30;

    public TtmlDecoder() {
        super("BitmovinTtmlDecoder");
    }

    @Override
    public Subtitle decode(byte[] data, int size, boolean reset) throws SubtitleDecoderException {
        List<Cue> cues = new ArrayList<>();
        List<Long> times = new ArrayList<>();
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new ByteArrayInputStream(data, 0, size), null);
            // Null outside a p element, so text and br found elsewhere, such as in head or between
            // paragraphs, are dropped.
            StringBuilder text = null;
            long startUs = 0;
            long endUs = 0;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                String name = parser.getName();
                if (event == XmlPullParser.START_TAG && "p".equals(name)) {
                    startUs = parseTimeUs(parser.getAttributeValue(null, "begin"));
                    String end = parser.getAttributeValue(null, "end");
                    // Without end, end is begin plus dur; with neither, dur parses as 0 and the
                    // cue has zero length. Example: begin 2s, dur 1.5s gives 2000000 and 3500000.
                    endUs = end != null ? parseTimeUs(end) : startUs + parseTimeUs(parser.getAttributeValue(null, "dur"));
                    text = new StringBuilder();
                } else if (event == XmlPullParser.START_TAG && "br".equals(name) && text != null) {
                    text.append('\n');
                } else if (event == XmlPullParser.TEXT && text != null) {
                    // Each run of whitespace, newlines included, becomes one space, so the
                    // source's line wrapping does not reach the cue; only br adds line breaks.
                    text.append(parser.getText().replaceAll("\\s+", " "));
                } else if (event == XmlPullParser.END_TAG && "p".equals(name) && text != null) {
                    cues.add(new Cue(text.toString().trim()));
                    times.add(startUs);
                    // The null paired with endUs marks where this cue stops, keeping both lists
                    // index-aligned.
                    cues.add(null);
                    times.add(endUs);
                    text = null;
                }
            }
        } catch (XmlPullParserException | IOException | NumberFormatException e) {
            // NumberFormatException comes from parseTimeUs on a time expression that matches
            // neither pattern.
            throw new SubtitleDecoderException("Could not parse TTML: " + e.getMessage());
        }
        long[] cueTimesUs = new long[times.size()];
        for (int i = 0; i < cueTimesUs.length; i++) {
            cueTimesUs[i] = times.get(i);
        }
        return new CueTimeline(cues.toArray(new Cue[0]), cueTimesUs);
    }

    /**
     * A TTML time expression (clock time h:mm:ss[.fraction|:frames] or an offset such as 1.5s)
     * in microseconds; none is 0.
     */
    private static long parseTimeUs(String expression) {
        // A missing attribute counts as time 0, so a p without begin starts at 0.
        if (expression == null) {
            return 0;
        }
        Matcher clock = CLOCK_TIME.matcher(expression.trim());
        if (clock.matches()) {
            double seconds = Long.parseLong(clock.group(1)) * 3600 + Long.parseLong(clock.group(2)) * 60
                    + Long.parseLong(clock.group(3));
            if (clock.group(4) != null) {
                // Group 4 keeps its leading dot, so 01:02:03.5 is 3600 + 120 + 3 + 0.5 = 3723.5 s,
                // and 3723500000 microseconds after the truncating cast.
                seconds += Double.parseDouble(clock.group(4));
            } else if (clock.group(5) != null) {
                // Frames become seconds at FRAME_RATE: 00:00:01:15 is 1 + 15 / 30 = 1.5 s.
                seconds += Long.parseLong(clock.group(5)) / FRAME_RATE;
            }
            return (long) (seconds * 1000000);
        }
        Matcher offset = OFFSET_TIME.matcher(expression.trim());
        if (!offset.matches()) {
            throw new NumberFormatException("Bad time expression: " + expression);
        }
        // Offsets are scaled to microseconds by unit: 1.5s is 1500000, 2m is 120000000, 250ms is
        // 250000.
        double value = Double.parseDouble(offset.group(1));
        switch (offset.group(2)) {
            case "h":
                return (long) (value * 3600000000L);
            case "m":
                return (long) (value * 60000000L);
            case "s":
                return (long) (value * 1000000);
            // Only ms can reach here, since the pattern admits no other unit.
            default:
                return (long) (value * 1000);
        }
    }
}

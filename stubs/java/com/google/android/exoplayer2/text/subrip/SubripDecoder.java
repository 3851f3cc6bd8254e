// Stand-in for the ExoPlayer engine (2.11-era surface the player SDK uses); no decoding, no rendering.
package com.google.android.exoplayer2.text.subrip;

import android.text.Html;

import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.text.SimpleSubtitleDecoder;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Reads SubRip text: blocks of an index line, a "start --> end" line and text lines. */
public class SubripDecoder extends SimpleSubtitleDecoder {
    /**
     * Hours and an end time are required here, and a dot may stand for the comma; ExoPlayer's
     * pattern makes hours and the end time optional and accepts only a comma.
     */
    private static final Pattern TIMING =
            Pattern.compile("\\s*(\\d+):(\\d\\d):(\\d\\d)[,.](\\d{1,3})\\s*-->\\s*(\\d+):(\\d\\d):(\\d\\d)[,.](\\d{1,3}).*");

    public SubripDecoder() {
        super("SubripDecoder");
    }

    @Override
    public SubripSubtitle decode(byte[] data, int size, boolean reset) {
        ArrayList<Cue> cues = new ArrayList<>();
        ArrayList<Long> cueTimesUs = new ArrayList<>();
        String[] lines = new String(data, 0, size, StandardCharsets.UTF_8).replace("\uFEFF", "").split("\\r?\\n|\\r");
        int i = 0;
        while (i < lines.length) {
            Matcher matcher = TIMING.matcher(lines[i]);
            if (!matcher.matches()) {
                i++;
                continue;
            }
            StringBuilder text = new StringBuilder();
            for (i++; i < lines.length && !lines[i].trim().isEmpty(); i++) {
                if (text.length() > 0) {
                    text.append("<br>");
                }
                text.append(lines[i].trim());
            }
            cues.add(new Cue(Html.fromHtml(text.toString())));
            cueTimesUs.add(timeUs(matcher, 1));
            cues.add(null);
            cueTimesUs.add(timeUs(matcher, 5));
        }
        long[] times = new long[cueTimesUs.size()];
        for (int j = 0; j < times.length; j++) {
            times[j] = cueTimesUs.get(j);
        }
        return new SubripSubtitle(cues.toArray(new Cue[0]), times);
    }

    private static long timeUs(Matcher matcher, int group) {
        String millis = (matcher.group(group + 3) + "00").substring(0, 3);
        long timeMs = Long.parseLong(matcher.group(group)) * 3600000L + Long.parseLong(matcher.group(group + 1)) * 60000L
                + Long.parseLong(matcher.group(group + 2)) * 1000L + Long.parseLong(millis);
        return timeMs * 1000;
    }
}

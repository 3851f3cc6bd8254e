// Stand-in for the ExoPlayer engine (2.11-era surface the player SDK uses); no decoding, no rendering.
package com.google.android.exoplayer2.text.webvtt;

import com.google.android.exoplayer2.text.SimpleSubtitleDecoder;
import com.google.android.exoplayer2.text.SubtitleDecoderException;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Reads WebVTT text: a WEBVTT header, then cues of an optional id line, a timing line and text lines. */
public final class WebvttDecoder extends SimpleSubtitleDecoder {
    private static final Pattern TIMING = Pattern.compile("^(\\S+)\\s+-->\\s+(\\S+).*$");

    public WebvttDecoder() {
        super("WebvttDecoder");
    }

    @Override
    public WebvttSubtitle decode(byte[] data, int size, boolean reset) throws SubtitleDecoderException {
        String[] lines = new String(data, 0, size, StandardCharsets.UTF_8).replace("\uFEFF", "").split("\\r?\\n|\\r");
        if (lines.length == 0 || !lines[0].startsWith("WEBVTT")) {
            throw new SubtitleDecoderException("Expected WEBVTT header");
        }
        ArrayList<WebvttCue> cues = new ArrayList<>();
        int i = 1;
        while (i < lines.length) {
            Matcher matcher = TIMING.matcher(lines[i].trim());
            if (!matcher.matches()) {
                i++;
                continue;
            }
            long startUs = parseTimeUs(matcher.group(1));
            long endUs = parseTimeUs(matcher.group(2));
            StringBuilder text = new StringBuilder();
            for (i++; i < lines.length && !lines[i].trim().isEmpty(); i++) {
                if (text.length() > 0) {
                    text.append('\n');
                }
                text.append(lines[i].trim());
            }
            // The text is kept raw with its tags, and cue settings after the end time are dropped;
            // ExoPlayer parses tags into styling spans and applies line, position and align
            // settings.
            cues.add(new WebvttCue(startUs, endUs, text.toString()));
        }
        return new WebvttSubtitle(cues);
    }

    private static long parseTimeUs(String time) throws SubtitleDecoderException {
        try {
            String[] parts = time.split("\\.", 2);
            long value = 0;
            for (String part : parts[0].split(":")) {
                value = value * 60 + Long.parseLong(part);
            }
            long micros = value * 1000000L;
            if (parts.length > 1) {
                micros += Long.parseLong((parts[1] + "000").substring(0, 3)) * 1000L;
            }
            return micros;
        } catch (NumberFormatException e) {
            throw new SubtitleDecoderException("Invalid time: " + time, e);
        }
    }
}

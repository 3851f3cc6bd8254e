// Stand-in for the ExoPlayer engine (2.11-era surface the player SDK uses); no decoding, no rendering.
package com.google.android.exoplayer2.source.dash.manifest;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** A SegmentTemplate URL with $RepresentationID$, $Number$, $Bandwidth$ and $Time$ (with %0Nd formats). */
public final class UrlTemplate {
    private static final Pattern IDENTIFIER = Pattern.compile("\\$(RepresentationID|Number|Bandwidth|Time)(%0\\d+d)?\\$");

    private final String template;

    private UrlTemplate(String template) {
        this.template = template;
    }

    public static UrlTemplate compile(String template) {
        return new UrlTemplate(template);
    }

    public String buildUri(String representationId, long segmentNumber, int bandwidth, long time) {
        Matcher matcher = IDENTIFIER.matcher(template.replace("$$", "\u0000"));
        StringBuffer out = new StringBuffer();
        while (matcher.find()) {
            String format = matcher.group(2) != null ? matcher.group(2) : "%01d";
            String value;
            switch (matcher.group(1)) {
                case "RepresentationID":
                    value = representationId;
                    break;
                case "Number":
                    value = String.format(Locale.US, format, segmentNumber);
                    break;
                case "Bandwidth":
                    value = String.format(Locale.US, format, bandwidth);
                    break;
                default:
                    value = String.format(Locale.US, format, time);
                    break;
            }
            matcher.appendReplacement(out, Matcher.quoteReplacement(value));
        }
        matcher.appendTail(out);
        return out.toString().replace("\u0000", "$");
    }
}

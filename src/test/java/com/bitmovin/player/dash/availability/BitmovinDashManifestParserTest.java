/*
 * Parses a small static DASH manifest from memory with BitmovinDashManifestParser and reads the
 * availability time offset that each representation carries through TimeOffsetRepresentation. The
 * period's BaseURL sets an offset of 2 seconds. The video SegmentTemplate sets 5.5 seconds and the
 * audio template sets none. So the video representation must see the template value and the audio
 * one must inherit the BaseURL value. The second test rewrites the template value to INF to check
 * the infinite case.
 */
package com.bitmovin.player.dash.availability;

import static org.junit.Assert.assertEquals;

import android.net.Uri;

import com.google.android.exoplayer2.source.dash.manifest.DashManifest;
import com.google.android.exoplayer2.source.dash.manifest.Period;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

/** availabilityTimeOffset of a DASH manifest, inherited from the period and overridden by a segment template. */
@RunWith(RobolectricTestRunner.class)
public class BitmovinDashManifestParserTest {

    /**
     * Both tests use this manifest. The second replaces the exact quoted text "5.5", so that
     * attribute value must stay unique in the string.
     */
    private static final String MPD = "<?xml version=\"1.0\"?>\n"
            + "<MPD xmlns=\"urn:mpeg:dash:schema:mpd:2011\" type=\"static\" mediaPresentationDuration=\"PT10S\" minBufferTime=\"PT2S\">\n"
            + " <Period id=\"0\" start=\"PT0S\">\n"
            + "  <BaseURL availabilityTimeOffset=\"2\">http://localhost/</BaseURL>\n"
            + "  <AdaptationSet mimeType=\"video/mp4\">\n"
            + "   <SegmentTemplate availabilityTimeOffset=\"5.5\" timescale=\"1000\" duration=\"2000\" media=\"v$Number$.m4s\" initialization=\"vinit.mp4\"/>\n"
            + "   <Representation id=\"v\" bandwidth=\"100000\" codecs=\"avc1.42c01e\" width=\"320\" height=\"240\"/>\n"
            + "  </AdaptationSet>\n"
            + "  <AdaptationSet mimeType=\"audio/mp4\">\n"
            + "   <SegmentTemplate timescale=\"1000\" duration=\"2000\" media=\"a$Number$.m4s\" initialization=\"ainit.mp4\"/>\n"
            + "   <Representation id=\"a\" bandwidth=\"64000\" codecs=\"mp4a.40.2\" audioSamplingRate=\"48000\"/>\n"
            + "  </AdaptationSet>\n"
            + " </Period>\n"
            + "</MPD>\n";

    @Test
    public void segmentTemplateOffsetWinsOverInheritedPeriodOffset() throws Exception {
        DashManifest manifest = new BitmovinDashManifestParser().parse(Uri.parse("http://localhost/stream.mpd"),
                new ByteArrayInputStream(MPD.getBytes(StandardCharsets.UTF_8)));
        Period period = manifest.getPeriod(0);

        // 5.5 seconds times 1,000,000 gives 5,500,000 microseconds. This shows the template value
        // replaces the BaseURL value of 2 rather than adding to it, which would give 7,500,000.
        assertEquals(5_500_000L, ((TimeOffsetRepresentation) period.adaptationSets.get(0).representations.get(0)).getTimeOffsetUs());
        // The audio template has no offset of its own, so it inherits the BaseURL's 2 seconds,
        // which is 2,000,000 microseconds.
        assertEquals(2_000_000L, ((TimeOffsetRepresentation) period.adaptationSets.get(1).representations.get(0)).getTimeOffsetUs());
    }

    @Test
    public void infiniteOffsetIsParsed() throws Exception {
        DashManifest manifest = new BitmovinDashManifestParser().parse(Uri.parse("http://localhost/stream.mpd"),
                new ByteArrayInputStream(MPD.replace("\"5.5\"", "\"INF\"").getBytes(StandardCharsets.UTF_8)));

        // INF becomes Long.MAX_VALUE, not a parse failure or an overflowed product of the
        // microsecond conversion.
        assertEquals(Long.MAX_VALUE, ((TimeOffsetRepresentation) manifest.getPeriod(0).adaptationSets.get(0).representations.get(0)).getTimeOffsetUs());
    }
}

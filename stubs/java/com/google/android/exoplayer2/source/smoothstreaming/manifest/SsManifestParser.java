// Stand-in for the ExoPlayer engine (2.11-era surface the player SDK uses); no decoding, no rendering.
package com.google.android.exoplayer2.source.smoothstreaming.manifest;

import android.net.Uri;
import android.util.Base64;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.drm.DrmInitData;
import com.google.android.exoplayer2.extractor.mp4.PsshAtomUtil;
import com.google.android.exoplayer2.upstream.ParsingLoadable;
import com.google.android.exoplayer2.util.MimeTypes;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.util.XmlPullParserUtil;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/** Reads a SmoothStreamingMedia document: stream indexes with quality levels and chunk times, and protection. */
public class SsManifestParser implements ParsingLoadable.Parser<SsManifest> {
    private final XmlPullParserFactory xmlParserFactory;

    public SsManifestParser() {
        try {
            xmlParserFactory = XmlPullParserFactory.newInstance();
        } catch (XmlPullParserException e) {
            throw new RuntimeException("Couldn't create XmlPullParserFactory instance", e);
        }
    }

    @Override
    public SsManifest parse(Uri uri, InputStream inputStream) throws IOException {
        try {
            XmlPullParser xpp = xmlParserFactory.newPullParser();
            xpp.setInput(inputStream, null);
            while (xpp.next() != XmlPullParser.START_TAG) {
                // Skips to the root element.
            }
            if (!"SmoothStreamingMedia".equals(xpp.getName())) {
                throw new IOException("Not a SmoothStreamingMedia document");
            }
            int majorVersion = parseInt(xpp, "MajorVersion", 2);
            int minorVersion = parseInt(xpp, "MinorVersion", 0);
            long timescale = parseLong(xpp, "TimeScale", 10000000);
            long duration = parseLong(xpp, "Duration", 0);
            long dvrWindowLength = parseLong(xpp, "DVRWindowLength", 0);
            int lookAheadCount = parseInt(xpp, "LookaheadCount", C.INDEX_UNSET);
            boolean isLive = "TRUE".equalsIgnoreCase(xpp.getAttributeValue(null, "IsLive"));
            DrmInitData protection = null;
            List<SsManifest.StreamElement> elements = new ArrayList<>();
            while (!XmlPullParserUtil.isEndTag(xpp, "SmoothStreamingMedia")) {
                xpp.next();
                if (XmlPullParserUtil.isStartTag(xpp, "StreamIndex")) {
                    elements.add(parseStreamIndex(xpp, uri.toString(), timescale));
                } else if (XmlPullParserUtil.isStartTag(xpp, "ProtectionHeader")) {
                    String systemId = xpp.getAttributeValue(null, "SystemID").replace("{", "").replace("}", "");
                    UUID uuid = UUID.fromString(systemId);
                    byte[] data = Base64.decode(xpp.nextText().trim(), Base64.DEFAULT);
                    // The DrmInitData is only stored on the manifest; ExoPlayer also copies it
                    // onto the audio and video formats of every stream element.
                    protection = new DrmInitData(new DrmInitData.SchemeData(uuid, MimeTypes.VIDEO_MP4,
                            PsshAtomUtil.buildPsshAtom(uuid, data)));
                }
            }
            return new SsManifest(majorVersion, minorVersion, timescale, duration, dvrWindowLength, lookAheadCount, isLive,
                    protection, elements.toArray(new SsManifest.StreamElement[0]));
        } catch (XmlPullParserException e) {
            throw new IOException(e);
        }
    }

    private static SsManifest.StreamElement parseStreamIndex(XmlPullParser xpp, String baseUri, long parentTimescale)
            throws XmlPullParserException, IOException {
        String typeName = xpp.getAttributeValue(null, "Type");
        int type = "audio".equalsIgnoreCase(typeName) ? C.TRACK_TYPE_AUDIO
                : "video".equalsIgnoreCase(typeName) ? C.TRACK_TYPE_VIDEO
                : "text".equalsIgnoreCase(typeName) ? C.TRACK_TYPE_TEXT : C.TRACK_TYPE_UNKNOWN;
        String subType = xpp.getAttributeValue(null, "Subtype");
        String name = xpp.getAttributeValue(null, "Name");
        String url = xpp.getAttributeValue(null, "Url");
        String language = Util.maybeNormalizeLanguageCode(xpp.getAttributeValue(null, "Language"));
        long timescale = parseLong(xpp, "TimeScale", parentTimescale);
        List<Format> formats = new ArrayList<>();
        List<Long> startTimes = new ArrayList<>();
        long lastChunkDuration = 0;
        while (!XmlPullParserUtil.isEndTag(xpp, "StreamIndex")) {
            xpp.next();
            if (XmlPullParserUtil.isStartTag(xpp, "QualityLevel")) {
                String fourCC = xpp.getAttributeValue(null, "FourCC");
                String sampleMimeType = fourCC == null ? null : fourCCToMimeType(fourCC);
                if (type == C.TRACK_TYPE_TEXT && sampleMimeType == null) {
                    sampleMimeType = MimeTypes.APPLICATION_TTML;
                }
                // The container type is always video/mp4; ExoPlayer uses audio/mp4 for audio and
                // application/mp4 for text. A missing Bitrate becomes Format.NO_VALUE here, where
                // ExoPlayer rejects the manifest.
                formats.add(new Format(xpp.getAttributeValue(null, "Index"), null, MimeTypes.VIDEO_MP4, sampleMimeType, null,
                        parseInt(xpp, "Bitrate", Format.NO_VALUE), parseInt(xpp, "MaxWidth", Format.NO_VALUE),
                        parseInt(xpp, "MaxHeight", Format.NO_VALUE), Format.NO_VALUE, parseInt(xpp, "Channels", Format.NO_VALUE),
                        parseInt(xpp, "SamplingRate", Format.NO_VALUE), 0, 0, language, null));
            } else if (XmlPullParserUtil.isStartTag(xpp, "c")) {
                long startTime = xpp.getAttributeValue(null, "t") != null ? parseLong(xpp, "t", 0)
                        : startTimes.isEmpty() ? 0 : startTimes.get(startTimes.size() - 1) + lastChunkDuration;
                lastChunkDuration = parseLong(xpp, "d", C.TIME_UNSET);
                // Unlike ExoPlayer, nothing fails when r is above 1 and d is missing, or when t is
                // missing and the previous duration is unknown; the values are used as they stand.
                int repeat = parseInt(xpp, "r", 1);
                for (int i = 0; i < repeat; i++) {
                    startTimes.add(startTime + i * lastChunkDuration);
                }
            }
        }
        return new SsManifest.StreamElement(baseUri, url, type, subType, timescale, name, formats.toArray(new Format[0]),
                startTimes, lastChunkDuration);
    }

    private static String fourCCToMimeType(String fourCC) {
        switch (fourCC.toUpperCase()) {
            case "H264":
            case "X264":
            case "AVC1":
            case "DAVC":
                return MimeTypes.VIDEO_H264;
            case "AAC":
            case "AACL":
            case "AACH":
            case "AACP":
                return MimeTypes.AUDIO_AAC;
            case "TTML":
            case "DFXP":
                return MimeTypes.APPLICATION_TTML;
            // AC-3, E-AC-3, DTS and Opus codes fall through to null in this stub, whereas
            // ExoPlayer maps them to their audio MIME types.
            default:
                return null;
        }
    }

    private static int parseInt(XmlPullParser xpp, String name, int defaultValue) {
        String value = xpp.getAttributeValue(null, name);
        return value == null ? defaultValue : Integer.parseInt(value);
    }

    private static long parseLong(XmlPullParser xpp, String name, long defaultValue) {
        String value = xpp.getAttributeValue(null, name);
        return value == null ? defaultValue : Long.parseLong(value);
    }
}

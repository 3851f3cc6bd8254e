// Stand-in for the ExoPlayer engine (2.11-era surface the player SDK uses); no decoding, no rendering.
package com.google.android.exoplayer2.source.dash.manifest;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Pair;

import androidx.annotation.Nullable;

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

/**
 * Reads an MPD: its timing attributes, Location, UTCTiming and BaseURL, and each Period,
 * AdaptationSet and Representation with their segment bases, content protection, roles and
 * descriptors, through overridable parse and build steps.
 */
public class DashManifestParser implements ParsingLoadable.Parser<DashManifest> {

    public static class RepresentationInfo {
        public final Format format;
        public final String baseUrl;
        public final SegmentBase segmentBase;
        @Nullable public final String drmSchemeType;
        public final ArrayList<DrmInitData.SchemeData> drmSchemeDatas;
        public final ArrayList<Descriptor> inbandEventStreams;
        public final long revisionId;

        public RepresentationInfo(Format format, String baseUrl, SegmentBase segmentBase, @Nullable String drmSchemeType,
                ArrayList<DrmInitData.SchemeData> drmSchemeDatas, ArrayList<Descriptor> inbandEventStreams, long revisionId) {
            this.format = format;
            this.baseUrl = baseUrl;
            this.segmentBase = segmentBase;
            this.drmSchemeType = drmSchemeType;
            this.drmSchemeDatas = drmSchemeDatas;
            this.inbandEventStreams = inbandEventStreams;
            this.revisionId = revisionId;
        }
    }

    private final XmlPullParserFactory xmlParserFactory;

    public DashManifestParser() {
        try {
            xmlParserFactory = XmlPullParserFactory.newInstance();
        } catch (XmlPullParserException e) {
            throw new RuntimeException("Couldn't create XmlPullParserFactory instance", e);
        }
    }

    @Override
    public DashManifest parse(Uri uri, InputStream inputStream) {
        try {
            XmlPullParser xpp = xmlParserFactory.newPullParser();
            xpp.setInput(inputStream, null);
            if (xpp.next() != XmlPullParser.START_TAG || !"MPD".equals(xpp.getName())) {
                throw new IllegalStateException("inputStream does not contain a valid media presentation description");
            }
            return parseMediaPresentationDescription(xpp, uri.toString());
        } catch (XmlPullParserException | IOException e) {
            throw new IllegalStateException(e);
        }
    }

    protected DashManifest parseMediaPresentationDescription(XmlPullParser xpp, String baseUrl)
            throws XmlPullParserException, IOException {
        long availabilityStartTime = parseDateTime(xpp, "availabilityStartTime", C.TIME_UNSET);
        long durationMs = parseDuration(xpp, "mediaPresentationDuration", C.TIME_UNSET);
        long minBufferTimeMs = parseDuration(xpp, "minBufferTime", C.TIME_UNSET);
        boolean dynamic = "dynamic".equals(xpp.getAttributeValue(null, "type"));
        long minUpdateTimeMs = dynamic ? parseDuration(xpp, "minimumUpdatePeriod", C.TIME_UNSET) : C.TIME_UNSET;
        long timeShiftBufferDepthMs = dynamic ? parseDuration(xpp, "timeShiftBufferDepth", C.TIME_UNSET) : C.TIME_UNSET;
        long suggestedPresentationDelayMs = dynamic ? parseDuration(xpp, "suggestedPresentationDelay", C.TIME_UNSET) : C.TIME_UNSET;
        long publishTimeMs = parseDateTime(xpp, "publishTime", C.TIME_UNSET);
        UtcTimingElement utcTiming = null;
        Uri location = null;
        List<Period> periods = new ArrayList<>();
        long nextPeriodStartMs = dynamic ? C.TIME_UNSET : 0;
        boolean seenFirstBaseUrl = false;
        do {
            xpp.next();
            if (XmlPullParserUtil.isStartTag(xpp, "BaseURL")) {
                if (!seenFirstBaseUrl) {
                    baseUrl = parseBaseUrl(xpp, baseUrl);
                    seenFirstBaseUrl = true;
                }
            } else if (XmlPullParserUtil.isStartTag(xpp, "UTCTiming")) {
                utcTiming = new UtcTimingElement(xpp.getAttributeValue(null, "schemeIdUri"), xpp.getAttributeValue(null, "value"));
            } else if (XmlPullParserUtil.isStartTag(xpp, "Location")) {
                location = Uri.parse(xpp.nextText());
            } else if (XmlPullParserUtil.isStartTag(xpp, "Period")) {
                Pair<Period, Long> periodWithDurationMs = parsePeriod(xpp, baseUrl, nextPeriodStartMs);
                Period period = periodWithDurationMs.first;
                if (period.startMs == C.TIME_UNSET) {
                    if (!dynamic) {
                        throw new IOException("Unable to determine start of period " + periods.size());
                    }
                } else {
                    long periodDurationMs = periodWithDurationMs.second;
                    nextPeriodStartMs = periodDurationMs == C.TIME_UNSET ? C.TIME_UNSET : period.startMs + periodDurationMs;
                    periods.add(period);
                }
            } else {
                maybeSkipTag(xpp);
            }
        } while (!XmlPullParserUtil.isEndTag(xpp, "MPD"));
        // A missing duration is filled from the final period's end only for static manifests here,
        // and a static one with no known end keeps TIME_UNSET; ExoPlayer fills it for dynamic ones
        // too and throws ParserException for such a static one.
        if (durationMs == C.TIME_UNSET && nextPeriodStartMs != C.TIME_UNSET && !dynamic) {
            durationMs = nextPeriodStartMs;
        }
        if (periods.isEmpty()) {
            throw new IOException("No periods found.");
        }
        return new DashManifest(availabilityStartTime, durationMs, minBufferTimeMs, dynamic, minUpdateTimeMs,
                timeShiftBufferDepthMs, suggestedPresentationDelayMs, publishTimeMs, utcTiming, location, periods);
    }

    public Pair<Period, Long> parsePeriod(XmlPullParser xpp, String baseUrl, long defaultStartMs)
            throws XmlPullParserException, IOException {
        String id = xpp.getAttributeValue(null, "id");
        long startMs = parseDuration(xpp, "start", defaultStartMs);
        long durationMs = parseDuration(xpp, "duration", C.TIME_UNSET);
        SegmentBase segmentBase = null;
        List<AdaptationSet> adaptationSets = new ArrayList<>();
        List<EventStream> eventStreams = new ArrayList<>();
        boolean seenFirstBaseUrl = false;
        do {
            xpp.next();
            if (XmlPullParserUtil.isStartTag(xpp, "BaseURL")) {
                if (!seenFirstBaseUrl) {
                    baseUrl = parseBaseUrl(xpp, baseUrl);
                    seenFirstBaseUrl = true;
                }
            } else if (XmlPullParserUtil.isStartTag(xpp, "AdaptationSet")) {
                adaptationSets.add(parseAdaptationSet(xpp, baseUrl, segmentBase, durationMs));
            } else if (XmlPullParserUtil.isStartTag(xpp, "EventStream")) {
                // Only the scheme, value and timescale are kept and the Event children are
                // skipped; ExoPlayer parses each Event into the stream.
                eventStreams.add(new EventStream(xpp.getAttributeValue(null, "schemeIdUri"), xpp.getAttributeValue(null, "value"),
                        parseLong(xpp, "timescale", 1)));
                maybeSkipTag(xpp);
            } else if (XmlPullParserUtil.isStartTag(xpp, "SegmentBase")) {
                segmentBase = parseSegmentBase(xpp, null);
            } else if (XmlPullParserUtil.isStartTag(xpp, "SegmentList")) {
                segmentBase = parseSegmentList(xpp, null, durationMs);
            } else if (XmlPullParserUtil.isStartTag(xpp, "SegmentTemplate")) {
                segmentBase = parseSegmentTemplate(xpp, null, new ArrayList<>(), durationMs);
            } else {
                maybeSkipTag(xpp);
            }
        } while (!XmlPullParserUtil.isEndTag(xpp, "Period"));
        return Pair.create(new Period(id, startMs, adaptationSets, eventStreams), durationMs);
    }

    public AdaptationSet parseAdaptationSet(XmlPullParser xpp, String baseUrl, @Nullable SegmentBase segmentBase,
            long periodDurationMs) throws XmlPullParserException, IOException {
        int id = parseInt(xpp, "id", AdaptationSet.ID_UNSET);
        int contentType = parseContentType(xpp);
        String mimeType = xpp.getAttributeValue(null, "mimeType");
        String codecs = xpp.getAttributeValue(null, "codecs");
        int width = parseInt(xpp, "width", Format.NO_VALUE);
        int height = parseInt(xpp, "height", Format.NO_VALUE);
        float frameRate = parseFrameRate(xpp, Format.NO_VALUE);
        int audioChannels = Format.NO_VALUE;
        int audioSamplingRate = parseInt(xpp, "audioSamplingRate", Format.NO_VALUE);
        String language = xpp.getAttributeValue(null, "lang");
        String label = xpp.getAttributeValue(null, "label");
        String drmSchemeType = null;
        ArrayList<DrmInitData.SchemeData> drmSchemeDatas = new ArrayList<>();
        ArrayList<Descriptor> inbandEventStreams = new ArrayList<>();
        ArrayList<Descriptor> accessibilityDescriptors = new ArrayList<>();
        ArrayList<Descriptor> roleDescriptors = new ArrayList<>();
        ArrayList<Descriptor> supplementalProperties = new ArrayList<>();
        List<RepresentationInfo> representationInfos = new ArrayList<>();
        boolean seenFirstBaseUrl = false;
        do {
            xpp.next();
            if (XmlPullParserUtil.isStartTag(xpp, "BaseURL")) {
                if (!seenFirstBaseUrl) {
                    baseUrl = parseBaseUrl(xpp, baseUrl);
                    seenFirstBaseUrl = true;
                }
            } else if (XmlPullParserUtil.isStartTag(xpp, "ContentProtection")) {
                Pair<String, DrmInitData.SchemeData> contentProtection = parseContentProtection(xpp);
                if (contentProtection.first != null) {
                    drmSchemeType = contentProtection.first;
                }
                if (contentProtection.second != null) {
                    drmSchemeDatas.add(contentProtection.second);
                }
            } else if (XmlPullParserUtil.isStartTag(xpp, "ContentComponent")) {
                language = checkLanguageConsistency(language, xpp.getAttributeValue(null, "lang"));
                contentType = checkContentTypeConsistency(contentType, parseContentType(xpp));
            } else if (XmlPullParserUtil.isStartTag(xpp, "Role")) {
                roleDescriptors.add(parseDescriptor(xpp, "Role"));
            } else if (XmlPullParserUtil.isStartTag(xpp, "AudioChannelConfiguration")) {
                // The value is read as an int under any scheme here; ExoPlayer reads it only for
                // the MPEG 23003:3 scheme, maps Dolby schemes separately and gives NO_VALUE
                // otherwise.
                audioChannels = parseInt(xpp, "value", Format.NO_VALUE);
                maybeSkipTag(xpp);
            } else if (XmlPullParserUtil.isStartTag(xpp, "Accessibility")) {
                accessibilityDescriptors.add(parseDescriptor(xpp, "Accessibility"));
            } else if (XmlPullParserUtil.isStartTag(xpp, "SupplementalProperty")) {
                supplementalProperties.add(parseDescriptor(xpp, "SupplementalProperty"));
            } else if (XmlPullParserUtil.isStartTag(xpp, "Representation")) {
                RepresentationInfo representationInfo = parseRepresentation(xpp, baseUrl, mimeType, codecs, width, height,
                        frameRate, audioChannels, audioSamplingRate, language, accessibilityDescriptors, roleDescriptors,
                        supplementalProperties, inbandEventStreams, segmentBase, periodDurationMs);
                contentType = checkContentTypeConsistency(contentType, representationInfo.format.getTrackType());
                representationInfos.add(representationInfo);
            } else if (XmlPullParserUtil.isStartTag(xpp, "SegmentBase")) {
                segmentBase = parseSegmentBase(xpp, (SegmentBase.SingleSegmentBase) segmentBase);
            } else if (XmlPullParserUtil.isStartTag(xpp, "SegmentList")) {
                segmentBase = parseSegmentList(xpp, (SegmentBase.SegmentList) segmentBase, periodDurationMs);
            } else if (XmlPullParserUtil.isStartTag(xpp, "SegmentTemplate")) {
                segmentBase = parseSegmentTemplate(xpp, (SegmentBase.SegmentTemplate) segmentBase, supplementalProperties,
                        periodDurationMs);
            } else if (XmlPullParserUtil.isStartTag(xpp, "InbandEventStream")) {
                inbandEventStreams.add(parseDescriptor(xpp, "InbandEventStream"));
            } else if (XmlPullParserUtil.isStartTag(xpp, "Label")) {
                label = xpp.nextText();
            } else {
                maybeSkipTag(xpp);
            }
        } while (!XmlPullParserUtil.isEndTag(xpp, "AdaptationSet"));
        List<Representation> representations = new ArrayList<>(representationInfos.size());
        for (RepresentationInfo info : representationInfos) {
            representations.add(buildRepresentation(info, label, drmSchemeType, drmSchemeDatas, inbandEventStreams));
        }
        return new AdaptationSet(id, contentType, representations, accessibilityDescriptors, supplementalProperties);
    }

    public RepresentationInfo parseRepresentation(XmlPullParser xpp, String baseUrl, @Nullable String adaptationSetMimeType,
            @Nullable String adaptationSetCodecs, int adaptationSetWidth, int adaptationSetHeight, float adaptationSetFrameRate,
            int adaptationSetAudioChannels, int adaptationSetAudioSamplingRate, @Nullable String adaptationSetLanguage,
            List<Descriptor> adaptationSetAccessibilityDescriptors, List<Descriptor> adaptationSetRoleDescriptors,
            List<Descriptor> adaptationSetSupplementalProperties, List<Descriptor> adaptationSetInbandEventStreams,
            @Nullable SegmentBase segmentBase, long periodDurationMs) throws XmlPullParserException, IOException {
        String id = xpp.getAttributeValue(null, "id");
        int bandwidth = parseInt(xpp, "bandwidth", Format.NO_VALUE);
        String mimeType = parseString(xpp, "mimeType", adaptationSetMimeType);
        String codecs = parseString(xpp, "codecs", adaptationSetCodecs);
        int width = parseInt(xpp, "width", adaptationSetWidth);
        int height = parseInt(xpp, "height", adaptationSetHeight);
        float frameRate = parseFrameRate(xpp, adaptationSetFrameRate);
        int audioChannels = adaptationSetAudioChannels;
        int audioSamplingRate = parseInt(xpp, "audioSamplingRate", adaptationSetAudioSamplingRate);
        String drmSchemeType = null;
        ArrayList<DrmInitData.SchemeData> drmSchemeDatas = new ArrayList<>();
        ArrayList<Descriptor> inbandEventStreams = new ArrayList<>();
        ArrayList<Descriptor> supplementalProperties = new ArrayList<>(adaptationSetSupplementalProperties);
        boolean seenFirstBaseUrl = false;
        do {
            xpp.next();
            if (XmlPullParserUtil.isStartTag(xpp, "BaseURL")) {
                if (!seenFirstBaseUrl) {
                    baseUrl = parseBaseUrl(xpp, baseUrl);
                    seenFirstBaseUrl = true;
                }
            } else if (XmlPullParserUtil.isStartTag(xpp, "AudioChannelConfiguration")) {
                // Same scheme-blind read as in parseAdaptationSet.
                audioChannels = parseInt(xpp, "value", Format.NO_VALUE);
                maybeSkipTag(xpp);
            } else if (XmlPullParserUtil.isStartTag(xpp, "SegmentBase")) {
                segmentBase = parseSegmentBase(xpp, (SegmentBase.SingleSegmentBase) segmentBase);
            } else if (XmlPullParserUtil.isStartTag(xpp, "SegmentList")) {
                segmentBase = parseSegmentList(xpp, (SegmentBase.SegmentList) segmentBase, periodDurationMs);
            } else if (XmlPullParserUtil.isStartTag(xpp, "SegmentTemplate")) {
                segmentBase = parseSegmentTemplate(xpp, (SegmentBase.SegmentTemplate) segmentBase,
                        adaptationSetSupplementalProperties, periodDurationMs);
            } else if (XmlPullParserUtil.isStartTag(xpp, "ContentProtection")) {
                Pair<String, DrmInitData.SchemeData> contentProtection = parseContentProtection(xpp);
                if (contentProtection.first != null) {
                    drmSchemeType = contentProtection.first;
                }
                if (contentProtection.second != null) {
                    drmSchemeDatas.add(contentProtection.second);
                }
            } else if (XmlPullParserUtil.isStartTag(xpp, "InbandEventStream")) {
                inbandEventStreams.add(parseDescriptor(xpp, "InbandEventStream"));
            } else if (XmlPullParserUtil.isStartTag(xpp, "SupplementalProperty")) {
                supplementalProperties.add(parseDescriptor(xpp, "SupplementalProperty"));
            } else {
                maybeSkipTag(xpp);
            }
        } while (!XmlPullParserUtil.isEndTag(xpp, "Representation"));
        int roleFlags = 0;
        int selectionFlags = 0;
        for (Descriptor role : adaptationSetRoleDescriptors) {
            if ("urn:mpeg:dash:role:2011".equalsIgnoreCase(role.schemeIdUri)) {
                roleFlags |= parseDashRoleSchemeValue(role.value);
                if ("main".equals(role.value)) {
                    selectionFlags |= C.SELECTION_FLAG_DEFAULT;
                }
            }
        }
        String sampleMimeType = getSampleMimeType(mimeType, codecs);
        Format format = new Format(id, null, mimeType, sampleMimeType, codecs, bandwidth, width, height, frameRate,
                audioChannels, audioSamplingRate, selectionFlags, roleFlags, Util.maybeNormalizeLanguageCode(adaptationSetLanguage), null);
        segmentBase = segmentBase != null ? segmentBase : new SegmentBase.SingleSegmentBase();
        return new RepresentationInfo(format, baseUrl, segmentBase, drmSchemeType, drmSchemeDatas, inbandEventStreams,
                Representation.REVISION_ID_DEFAULT);
    }

    public Representation buildRepresentation(RepresentationInfo representationInfo, @Nullable String label,
            @Nullable String extraDrmSchemeType, ArrayList<DrmInitData.SchemeData> extraDrmSchemeDatas,
            ArrayList<Descriptor> extraInbandEventStreams) {
        Format format = representationInfo.format;
        if (label != null) {
            format = new Format(format.id, label, format.containerMimeType, format.sampleMimeType, format.codecs,
                    format.bitrate, format.width, format.height, format.frameRate, format.channelCount, format.sampleRate,
                    format.selectionFlags, format.roleFlags, format.language, format.drmInitData);
        }
        ArrayList<DrmInitData.SchemeData> drmSchemeDatas = new ArrayList<>(representationInfo.drmSchemeDatas);
        drmSchemeDatas.addAll(extraDrmSchemeDatas);
        // Scheme datas are not filtered here; ExoPlayer first drops entries without data whose
        // UUID also has an entry with data.
        if (!drmSchemeDatas.isEmpty()) {
            String schemeType = representationInfo.drmSchemeType != null ? representationInfo.drmSchemeType : extraDrmSchemeType;
            format = format.copyWithDrmInitData(new DrmInitData(schemeType, drmSchemeDatas));
        }
        ArrayList<Descriptor> inbandEventStreams = new ArrayList<>(representationInfo.inbandEventStreams);
        inbandEventStreams.addAll(extraInbandEventStreams);
        return Representation.newInstance(representationInfo.revisionId, format, representationInfo.baseUrl,
                representationInfo.segmentBase, inbandEventStreams, null);
    }

    public String parseBaseUrl(XmlPullParser xpp, String parentBaseUrl) throws XmlPullParserException, IOException {
        return new RangedUri(xpp.nextText().trim(), 0, C.LENGTH_UNSET).resolveUriString(parentBaseUrl);
    }

    public Pair<String, DrmInitData.SchemeData> parseContentProtection(XmlPullParser xpp) throws XmlPullParserException, IOException {
        String schemeType = null;
        UUID uuid = null;
        byte[] data = null;
        String schemeIdUri = xpp.getAttributeValue(null, "schemeIdUri");
        if (schemeIdUri != null) {
            String value = Util.toLowerInvariant(schemeIdUri);
            if ("urn:mpeg:dash:mp4protection:2011".equals(value)) {
                schemeType = xpp.getAttributeValue(null, "value");
            } else if (value.startsWith("urn:uuid:")) {
                uuid = UUID.fromString(value.substring(9));
            }
        }
        // Only pssh children are read; ExoPlayer also reads cenc:default_KID, mspr:pro and a
        // license URL, which this stub skips.
        do {
            xpp.next();
            if (XmlPullParserUtil.isStartTagIgnorePrefix(xpp, "pssh") && xpp.next() == XmlPullParser.TEXT) {
                data = Base64.decode(xpp.getText(), Base64.DEFAULT);
                UUID psshUuid = PsshAtomUtil.parseUuid(data);
                uuid = psshUuid != null ? psshUuid : uuid;
            } else {
                maybeSkipTag(xpp);
            }
        } while (!XmlPullParserUtil.isEndTag(xpp, "ContentProtection"));
        DrmInitData.SchemeData schemeData = uuid != null ? new DrmInitData.SchemeData(uuid, null, MimeTypes.VIDEO_MP4, data) : null;
        return Pair.create(schemeType, schemeData);
    }

    public int parseDashRoleSchemeValue(@Nullable String value) {
        if (value == null) {
            return 0;
        }
        switch (value) {
            case "main":
                return 1;
            case "alternate":
                return 2;
            case "supplementary":
                return 4;
            case "commentary":
                return 8;
            case "dub":
                return 16;
            case "emergency":
                return 32;
            case "caption":
                return 64;
            case "subtitle":
                return 128;
            case "sign":
                return 256;
            case "description":
                return 512;
            case "enhanced-audio-intelligibility":
                return 2048;
            default:
                return 0;
        }
    }

    public SegmentBase.SingleSegmentBase parseSegmentBase(XmlPullParser xpp, @Nullable SegmentBase.SingleSegmentBase parent)
            throws XmlPullParserException, IOException {
        long timescale = parseLong(xpp, "timescale", parent != null ? parent.timescale : 1);
        long presentationTimeOffset = parseLong(xpp, "presentationTimeOffset", parent != null ? parent.presentationTimeOffset : 0);
        long indexStart = parent != null ? parent.indexStart : 0;
        long indexLength = parent != null ? parent.indexLength : 0;
        String indexRangeText = xpp.getAttributeValue(null, "indexRange");
        if (indexRangeText != null) {
            String[] indexRange = indexRangeText.split("-");
            indexStart = Long.parseLong(indexRange[0]);
            indexLength = Long.parseLong(indexRange[1]) - indexStart + 1;
        }
        RangedUri initialization = parent != null ? parent.initialization : null;
        do {
            xpp.next();
            if (XmlPullParserUtil.isStartTag(xpp, "Initialization")) {
                initialization = parseRangedUrl(xpp, "sourceURL", "range");
            } else {
                maybeSkipTag(xpp);
            }
        } while (!XmlPullParserUtil.isEndTag(xpp, "SegmentBase"));
        return buildSingleSegmentBase(initialization, timescale, presentationTimeOffset, indexStart, indexLength);
    }

    public SegmentBase.SingleSegmentBase buildSingleSegmentBase(RangedUri initialization, long timescale,
            long presentationTimeOffset, long indexStart, long indexLength) {
        return new SegmentBase.SingleSegmentBase(initialization, timescale, presentationTimeOffset, indexStart, indexLength);
    }

    public SegmentBase.SegmentList parseSegmentList(XmlPullParser xpp, @Nullable SegmentBase.SegmentList parent,
            long periodDurationMs) throws XmlPullParserException, IOException {
        long timescale = parseLong(xpp, "timescale", parent != null ? parent.timescale : 1);
        long presentationTimeOffset = parseLong(xpp, "presentationTimeOffset", parent != null ? parent.presentationTimeOffset : 0);
        long duration = parseLong(xpp, "duration", parent != null ? parent.duration : C.TIME_UNSET);
        long startNumber = parseLong(xpp, "startNumber", parent != null ? parent.startNumber : 1);
        RangedUri initialization = null;
        List<SegmentBase.SegmentTimelineElement> timeline = null;
        List<RangedUri> segments = null;
        do {
            xpp.next();
            if (XmlPullParserUtil.isStartTag(xpp, "Initialization")) {
                initialization = parseRangedUrl(xpp, "sourceURL", "range");
            } else if (XmlPullParserUtil.isStartTag(xpp, "SegmentTimeline")) {
                timeline = parseSegmentTimeline(xpp);
            } else if (XmlPullParserUtil.isStartTag(xpp, "SegmentURL")) {
                if (segments == null) {
                    segments = new ArrayList<>();
                }
                segments.add(parseRangedUrl(xpp, "media", "mediaRange"));
            } else {
                maybeSkipTag(xpp);
            }
        } while (!XmlPullParserUtil.isEndTag(xpp, "SegmentList"));
        if (parent != null) {
            initialization = initialization != null ? initialization : parent.initialization;
            timeline = timeline != null ? timeline : parent.segmentTimeline;
            segments = segments != null ? segments : parent.mediaSegments;
        }
        return buildSegmentList(initialization, timescale, presentationTimeOffset, startNumber, duration, timeline, segments);
    }

    public SegmentBase.SegmentList buildSegmentList(@Nullable RangedUri initialization, long timescale,
            long presentationTimeOffset, long startNumber, long duration,
            @Nullable List<SegmentBase.SegmentTimelineElement> timeline, List<RangedUri> segments) {
        return new SegmentBase.SegmentList(initialization, timescale, presentationTimeOffset, startNumber, duration, timeline, segments);
    }

    public SegmentBase.SegmentTemplate parseSegmentTemplate(XmlPullParser xpp, @Nullable SegmentBase.SegmentTemplate parent,
            List<Descriptor> adaptationSetSupplementalProperties, long periodDurationMs)
            throws XmlPullParserException, IOException {
        long timescale = parseLong(xpp, "timescale", parent != null ? parent.timescale : 1);
        long presentationTimeOffset = parseLong(xpp, "presentationTimeOffset", parent != null ? parent.presentationTimeOffset : 0);
        long duration = parseLong(xpp, "duration", parent != null ? parent.duration : C.TIME_UNSET);
        long startNumber = parseLong(xpp, "startNumber", parent != null ? parent.startNumber : 1);
        long endNumber = C.INDEX_UNSET;
        for (Descriptor property : adaptationSetSupplementalProperties) {
            if ("http://dashif.org/guidelines/last-segment-number".equalsIgnoreCase(property.schemeIdUri) && property.value != null) {
                endNumber = Long.parseLong(property.value);
            }
        }
        UrlTemplate mediaTemplate = parseUrlTemplate(xpp, "media", parent != null ? parent.mediaTemplate : null);
        UrlTemplate initializationTemplate = parseUrlTemplate(xpp, "initialization", parent != null ? parent.initializationTemplate : null);
        RangedUri initialization = null;
        List<SegmentBase.SegmentTimelineElement> timeline = null;
        do {
            xpp.next();
            if (XmlPullParserUtil.isStartTag(xpp, "Initialization")) {
                initialization = parseRangedUrl(xpp, "sourceURL", "range");
            } else if (XmlPullParserUtil.isStartTag(xpp, "SegmentTimeline")) {
                timeline = parseSegmentTimeline(xpp);
            } else {
                maybeSkipTag(xpp);
            }
        } while (!XmlPullParserUtil.isEndTag(xpp, "SegmentTemplate"));
        if (parent != null) {
            initialization = initialization != null ? initialization : parent.initialization;
            timeline = timeline != null ? timeline : parent.segmentTimeline;
        }
        return buildSegmentTemplate(initialization, timescale, presentationTimeOffset, startNumber, endNumber, duration,
                timeline, initializationTemplate, mediaTemplate);
    }

    public SegmentBase.SegmentTemplate buildSegmentTemplate(@Nullable RangedUri initialization, long timescale,
            long presentationTimeOffset, long startNumber, long endNumber, long duration,
            @Nullable List<SegmentBase.SegmentTimelineElement> timeline, @Nullable UrlTemplate initializationTemplate,
            @Nullable UrlTemplate mediaTemplate) {
        return new SegmentBase.SegmentTemplate(initialization, timescale, presentationTimeOffset, startNumber, endNumber,
                duration, timeline, initializationTemplate, mediaTemplate);
    }

    public static void maybeSkipTag(XmlPullParser xpp) throws IOException, XmlPullParserException {
        if (!XmlPullParserUtil.isStartTag(xpp)) {
            return;
        }
        int depth = 1;
        while (depth != 0) {
            xpp.next();
            if (XmlPullParserUtil.isStartTag(xpp)) {
                depth++;
            } else if (XmlPullParserUtil.isEndTag(xpp)) {
                depth--;
            }
        }
    }

    private List<SegmentBase.SegmentTimelineElement> parseSegmentTimeline(XmlPullParser xpp)
            throws XmlPullParserException, IOException {
        List<SegmentBase.SegmentTimelineElement> timeline = new ArrayList<>();
        long elapsedTime = 0;
        do {
            xpp.next();
            if (XmlPullParserUtil.isStartTag(xpp, "S")) {
                elapsedTime = parseLong(xpp, "t", elapsedTime);
                long duration = parseLong(xpp, "d", C.TIME_UNSET);
                // A negative r gives a count of zero or less, so the entry adds nothing here
                // (r=-1: count 0); ExoPlayer repeats such an entry up to the next S element's t or
                // the period's end, using periodDurationMs, which this stub never reads.
                int count = 1 + parseInt(xpp, "r", 0);
                for (int i = 0; i < count; i++) {
                    timeline.add(new SegmentBase.SegmentTimelineElement(elapsedTime, duration));
                    elapsedTime += duration;
                }
            }
            maybeSkipTag(xpp);
        } while (!XmlPullParserUtil.isEndTag(xpp, "SegmentTimeline"));
        return timeline;
    }

    @Nullable
    private static UrlTemplate parseUrlTemplate(XmlPullParser xpp, String name, @Nullable UrlTemplate defaultValue) {
        String valueString = xpp.getAttributeValue(null, name);
        return valueString != null ? UrlTemplate.compile(valueString) : defaultValue;
    }

    private static RangedUri parseRangedUrl(XmlPullParser xpp, String urlAttribute, String rangeAttribute) {
        String urlText = xpp.getAttributeValue(null, urlAttribute);
        long rangeStart = 0;
        long rangeLength = C.LENGTH_UNSET;
        String rangeText = xpp.getAttributeValue(null, rangeAttribute);
        if (rangeText != null) {
            String[] rangeTextArray = rangeText.split("-");
            rangeStart = Long.parseLong(rangeTextArray[0]);
            if (rangeTextArray.length == 2) {
                rangeLength = Long.parseLong(rangeTextArray[1]) - rangeStart + 1;
            }
        }
        return new RangedUri(urlText, rangeStart, rangeLength);
    }

    private static Descriptor parseDescriptor(XmlPullParser xpp, String tag) throws XmlPullParserException, IOException {
        String schemeIdUri = parseString(xpp, "schemeIdUri", "");
        String value = parseString(xpp, "value", null);
        String id = parseString(xpp, "id", null);
        do {
            xpp.next();
        } while (!XmlPullParserUtil.isEndTag(xpp, tag));
        return new Descriptor(schemeIdUri, value, id);
    }

    private static int parseContentType(XmlPullParser xpp) {
        String contentType = xpp.getAttributeValue(null, "contentType");
        return TextUtils.isEmpty(contentType) ? C.TRACK_TYPE_UNKNOWN
                : "audio".equals(contentType) ? C.TRACK_TYPE_AUDIO
                : "video".equals(contentType) ? C.TRACK_TYPE_VIDEO
                : "text".equals(contentType) ? C.TRACK_TYPE_TEXT : C.TRACK_TYPE_UNKNOWN;
    }

    /**
     * Keeps the first known type without comparing; ExoPlayer fails a state check when two known
     * types differ.
     */
    private static int checkContentTypeConsistency(int firstType, int secondType) {
        return firstType == C.TRACK_TYPE_UNKNOWN ? secondType : firstType;
    }

    @Nullable
    private static String checkLanguageConsistency(@Nullable String firstLanguage, @Nullable String secondLanguage) {
        return firstLanguage == null ? secondLanguage : firstLanguage;
    }

    @Nullable
    private static String getSampleMimeType(@Nullable String containerMimeType, @Nullable String codecs) {
        if (containerMimeType == null) {
            return null;
        }
        if (containerMimeType.startsWith("text/") || MimeTypes.APPLICATION_TTML.equals(containerMimeType)) {
            return containerMimeType;
        }
        if (MimeTypes.APPLICATION_MP4.equals(containerMimeType)) {
            String sample = MimeTypes.getMediaMimeType(codecs);
            // For an MP4 container whose codecs MimeTypes.getMediaMimeType doesn't recognise, this
            // stub always answers TTML; ExoPlayer answers TTML only for stpp codecs, MP4VTT for
            // wvtt, and null otherwise.
            return sample != null ? sample : MimeTypes.APPLICATION_TTML;
        }
        String sample = MimeTypes.getMediaMimeType(codecs);
        // Falling back to the container type differs from ExoPlayer, which gives null for an
        // unrecognised codec in an audio or video container.
        return sample != null ? sample : containerMimeType;
    }

    private static float parseFrameRate(XmlPullParser xpp, float defaultValue) {
        String frameRateAttribute = xpp.getAttributeValue(null, "frameRate");
        if (frameRateAttribute == null) {
            return defaultValue;
        }
        String[] parts = frameRateAttribute.split("/");
        // Non-numeric values throw NumberFormatException here; ExoPlayer matches the attribute
        // against a pattern and keeps the default when it doesn't match.
        return parts.length == 2 ? Float.parseFloat(parts[0]) / Float.parseFloat(parts[1]) : Float.parseFloat(parts[0]);
    }

    private static long parseDuration(XmlPullParser xpp, String name, long defaultValue) {
        String value = xpp.getAttributeValue(null, name);
        return value == null ? defaultValue : Util.parseXsDuration(value);
    }

    private static long parseDateTime(XmlPullParser xpp, String name, long defaultValue) {
        String value = xpp.getAttributeValue(null, name);
        return value == null ? defaultValue : Util.parseXsDateTime(value);
    }

    private static int parseInt(XmlPullParser xpp, String name, int defaultValue) {
        String value = xpp.getAttributeValue(null, name);
        return value == null ? defaultValue : Integer.parseInt(value);
    }

    private static long parseLong(XmlPullParser xpp, String name, long defaultValue) {
        String value = xpp.getAttributeValue(null, name);
        return value == null ? defaultValue : Long.parseLong(value);
    }

    private static String parseString(XmlPullParser xpp, String name, @Nullable String defaultValue) {
        String value = xpp.getAttributeValue(null, name);
        return value == null ? defaultValue : value;
    }
}

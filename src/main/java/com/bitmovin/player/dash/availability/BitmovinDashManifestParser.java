/*
 * Extends ExoPlayer's DASH parser so each segment base and representation it builds records the
 * availabilityTimeOffset that applies to it, in microseconds. Each parse() call starts a fresh
 * ScopedOffsetState. The Period, AdaptationSet, Representation and
 * SegmentBase/SegmentList/SegmentTemplate overrides push a scope before calling the superclass and
 * pop it afterwards, so an offset set inside an element is gone once that element closes. BaseURL
 * and segment elements write into the current scope, the build* overrides copy whatever the scope
 * holds at that moment, and buildRepresentation picks the final value. ContentProtection parsing
 * and two role values are also handled here.
 */
package com.bitmovin.player.dash.availability;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Pair;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.drm.DrmInitData;
import com.google.android.exoplayer2.extractor.mp4.PsshAtomUtil;
import com.google.android.exoplayer2.source.dash.manifest.AdaptationSet;
import com.google.android.exoplayer2.source.dash.manifest.DashManifest;
import com.google.android.exoplayer2.source.dash.manifest.DashManifestParser;
import com.google.android.exoplayer2.source.dash.manifest.Descriptor;
import com.google.android.exoplayer2.source.dash.manifest.Period;
import com.google.android.exoplayer2.source.dash.manifest.RangedUri;
import com.google.android.exoplayer2.source.dash.manifest.Representation;
import com.google.android.exoplayer2.source.dash.manifest.SegmentBase;
import com.google.android.exoplayer2.source.dash.manifest.UrlTemplate;
import com.google.android.exoplayer2.util.Log;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.util.XmlPullParserUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class BitmovinDashManifestParser extends DashManifestParser {
    private static org.slf4j.Logger log = org.slf4j.LoggerFactory.getLogger(BitmovinDashManifestParser.class);

    /**
     * Lengths of the five hex groups of a dashed UUID string; insertUuidDashes walks them to place
     * the four dashes.
     */
    private static int[] uuidGroupSizes = new int[] { 8, 4, 4, 4, 12 };

    // Holds the availability time offset per manifest element; each nested scope starts with its parent's value.
    public static class ScopedOffsetState extends OffsetState {
        /**
         * Next deeper scope, or null when this instance is the innermost. The outermost instance
         * heads a chain, every call walks down to the innermost level, and that level's offsetUs
         * is the live value.
         */
        private OffsetState delegate;

        private ScopedOffsetState() {
            delegate = null;
        }

        @Override
        public long getTimeOffsetUs() {
            return delegate != null ? delegate.getTimeOffsetUs() : offsetUs;
        }

        @Override
        public void setTimeOffsetUs(long timeOffsetUs) {
            if (delegate != null) {
                delegate.setTimeOffsetUs(timeOffsetUs);
            } else {
                offsetUs = timeOffsetUs;
            }
        }

        /**
         * Adds one level below the innermost scope and seeds it with the innermost offset, so an
         * element inherits its parent's value until it sets its own. Example: the root holds
         * 2000000, then push and push give three levels, all reading 2000000 until one is set.
         */
        @Override
        public void pushScope() {
            if (delegate != null) {
                delegate.pushScope();
            } else {
                delegate = new ScopedOffsetState();
                delegate.offsetUs = this.offsetUs;
            }
        }

        /**
         * Removes only the innermost scope: the level whose delegate has no delegate of its own
         * drops it. Returns false only on a level with nothing below it, so false from the root
         * means no scope was open and nothing changed.
         */
        @Override
        public boolean popScope() {
            if (delegate == null) {
                return false;
            }

            if (!delegate.popScope()) {
                delegate = null;
            }

            return true;
        }
    }


    /**
     * Base for offset holders. offsetUs starts as C.TIME_UNSET, meaning no availabilityTimeOffset
     * has been seen. The private constructor limits subclasses to classes nested in this parser.
     */
    public static abstract class OffsetState {
        public long offsetUs;

        private OffsetState() {
            offsetUs = C.TIME_UNSET;
        }

        public abstract long getTimeOffsetUs();
        public abstract void setTimeOffsetUs(long timeOffsetUs);

        public abstract void pushScope();
        public abstract boolean popScope();
    }

    /**
     * Offset stack for the manifest being parsed. It is replaced on each parse() call and shared
     * by all parse* and build* overrides of this instance, so concurrent parses on one instance
     * would share it.
     */
    private ScopedOffsetState offsetHolder = new ScopedOffsetState();

    /**
     * Returns Long.MAX_VALUE for the literal INF, the attribute converted to microseconds when
     * present, and defaultOffset when it is absent. Callers pass the inherited value as the
     * default, so a missing attribute keeps the parent's offset.
     */
    private static long readAvailabilityTimeOffset(XmlPullParser xpp, long defaultOffset) {
        if ("INF".equals(xpp.getAttributeValue(null, "availabilityTimeOffset"))) {
            return Long.MAX_VALUE;
        }
        long timeOffset = readTimeAttributeUs(xpp, "availabilityTimeOffset", C.TIME_UNSET);
        return timeOffset == C.TIME_UNSET ? defaultOffset : timeOffset;
    }

    public static long readTimeAttributeUs(XmlPullParser xpp, String name,
                                            long defaultValue) {
        // Seconds as a decimal string, scaled to microseconds and truncated toward zero, e.g.
        // "0.25" gives 250000. A non-numeric value makes Double.parseDouble throw
        // NumberFormatException.
        String value = xpp.getAttributeValue(null, name);
        return value != null ? (long) (C.MICROS_PER_SECOND * Double.parseDouble(value)) : defaultValue;
    }

    /**
     * Turns a 32-character undashed hex KID into the 8-4-4-4-12 form. Null comes back as null, and
     * a string that already holds any dash is returned untouched.
     */
    private String insertUuidDashes(String uuidString) {
        if (uuidString == null) {
            return null;
        }

        if (uuidString.contains("-")) {
            return uuidString;
        }

        StringBuilder builder = new StringBuilder(uuidString);
        // Dashes go at index 8, then each step skips the inserted dash plus the next group: 8, 13,
        // 18, 23, after which dashCount reaches 5 and the loop stops. Input shorter than 23
        // characters makes StringBuilder.insert throw, and longer input keeps its extra characters
        // in the last group.
        for (int index =uuidGroupSizes[0], dashCount = 1; dashCount < uuidGroupSizes.length; index += 1 + uuidGroupSizes[dashCount], dashCount++) {
            builder.insert(index, '-');
        }

        return builder.toString();
    }

    @Override
    public Representation buildRepresentation(RepresentationInfo mainRepresentationInfo, @Nullable String label, @Nullable String extraDrmSchemeType, ArrayList<DrmInitData.SchemeData> extraDrmSchemeDatas, ArrayList<Descriptor> extraInbandEventStreams) {
        // The superclass builds the representation first. Its fields are then copied into a
        // TimeOffset subclass so that the offset travels with it.
        Representation representation = super.buildRepresentation(mainRepresentationInfo, label, extraDrmSchemeType, extraDrmSchemeDatas, extraInbandEventStreams);

        SegmentBase segmentBase = mainRepresentationInfo.segmentBase;
        // The segment base's own stored offset is tried first. A plain SegmentBase, or a stored
        // C.TIME_UNSET, falls through to the next source.
        long availabilityTimeOffset = segmentBase instanceof TimeOffsetSegmentBase ? ((TimeOffsetSegmentBase)segmentBase).getTimeOffsetUs() : C.TIME_UNSET;

        if (availabilityTimeOffset == C.TIME_UNSET) {
            // The fallback is the value captured by parseRepresentation, or, for a
            // RepresentationInfo not built there, whatever the holder holds now.
            availabilityTimeOffset = mainRepresentationInfo instanceof TimeOffsetRepresentationInfo ? ((TimeOffsetRepresentationInfo) mainRepresentationInfo).timeOffsetUs : this.offsetHolder.getTimeOffsetUs();
        }

        // Both casts require super to have built a SingleSegmentRepresentation only from a
        // SingleSegmentBase and a MultiSegmentRepresentation only from a MultiSegmentBase; a
        // mismatch throws ClassCastException.
        if (representation instanceof Representation.SingleSegmentRepresentation) {
            representation = new TimeOffsetSingleSegmentRepresentation(
                    representation.revisionId,
                    representation.format,
                    representation.baseUrl,
                    (SegmentBase.SingleSegmentBase)mainRepresentationInfo.segmentBase,
                    representation.inbandEventStreams,
                    representation.getCacheKey(),
                    ((Representation.SingleSegmentRepresentation) representation).contentLength,
                    availabilityTimeOffset
            );
        } else if (representation instanceof Representation.MultiSegmentRepresentation) {
            representation = new TimeOffsetMultiSegmentRepresentation(
                    representation.revisionId,
                    representation.format,
                    representation.baseUrl,
                    (SegmentBase.MultiSegmentBase)mainRepresentationInfo.segmentBase,
                    representation.inbandEventStreams,
                    availabilityTimeOffset
            );
        } else {
            // Any other subclass is returned exactly as super built it, without an offset.
            log.warn("Unknown Representation type. Some features may not work properly.");
        }

        return representation;
    }

    /**
     * Records the holder's offset at the moment of the call. The stored value therefore depends on
     * which scopes are open at that point and what has been set in them.
     */
    @Override
    public SegmentBase.SegmentList buildSegmentList(@Nullable RangedUri initialization, long timescale, long presentationTimeOffset, long timeShiftBufferDepthUs, long startNumber, List<SegmentBase.SegmentTimelineElement> segmentTimeline, List<RangedUri> mediaSegments) {
        return new TimeOffsetSegmentList(initialization, timescale, presentationTimeOffset, timeShiftBufferDepthUs, startNumber, segmentTimeline, mediaSegments, this.offsetHolder.getTimeOffsetUs());
    }

    @Override
    public SegmentBase.SegmentTemplate buildSegmentTemplate(@Nullable RangedUri initialization, long timescale, long presentationTimeOffset, long timeShiftBufferDepthUs, long startNumber, long endNumber, List<SegmentBase.SegmentTimelineElement> segmentTimeline, UrlTemplate initializationTemplate, UrlTemplate mediaTemplate) {
        return new TimeOffsetSegmentTemplate(initialization, timescale, presentationTimeOffset, timeShiftBufferDepthUs, startNumber, endNumber, segmentTimeline, initializationTemplate, mediaTemplate, this.offsetHolder.getTimeOffsetUs());
    }

    /**
     * A SingleSegmentBase gets the same snapshot; buildRepresentation later casts it back to
     * SegmentBase.SingleSegmentBase when wrapping.
     */
    @Override
    public SegmentBase.SingleSegmentBase buildSingleSegmentBase(RangedUri initialization, long timescale, long presentationTimeOffset, long indexStart, long indexLength) {
        return new TimeOffsetSingleSegmentBase(initialization, timescale, presentationTimeOffset, indexStart, indexLength, this.offsetHolder.getTimeOffsetUs());
    }

    @Override
    public DashManifest parse(Uri documentLocation, InputStream inputStream) {
        // A fresh holder per document drops any scope left open by an earlier parse that threw
        // between a push and its pop, and the root starts at C.TIME_UNSET.
        this.offsetHolder = new ScopedOffsetState();
        this.offsetHolder.setTimeOffsetUs(C.TIME_UNSET);
        return super.parse(documentLocation, inputStream);
    }

    @Override
    public AdaptationSet parseAdaptationSet(XmlPullParser xpp, String baseUrl, @Nullable SegmentBase segmentBase, long periodDurationMs) throws XmlPullParserException, IOException {
        // Pushing before super keeps offsets set inside this AdaptationSet local to it. There is
        // no try/finally, so if super throws, the scope stays open until the next parse().
        this.offsetHolder.pushScope();
        AdaptationSet adaptationSet = super.parseAdaptationSet(xpp, baseUrl, segmentBase, periodDurationMs);
        this.offsetHolder.popScope();
        return adaptationSet;
    }

    @Override
    public String parseBaseUrl(XmlPullParser xpp, String parentBaseUrl) throws XmlPullParserException, IOException {
        // No scope is pushed here: the BaseURL's attribute overwrites the offset of the enclosing
        // element's scope, so it applies to everything built after it inside that element. It is
        // read before super while the parser still sits on the BaseURL start tag.
        this.offsetHolder.setTimeOffsetUs(readAvailabilityTimeOffset(xpp, this.offsetHolder.getTimeOffsetUs()));
        return super.parseBaseUrl(xpp, parentBaseUrl);
    }

    @Override
    public Pair<String, DrmInitData.SchemeData> parseContentProtection(XmlPullParser xpp) throws XmlPullParserException, IOException {
        // Replaces the superclass logic. The scheme comes from schemeIdUri, then the child
        // elements are scanned up to the closing ContentProtection tag for a license URL and init
        // data.
        String schemeType = null;
        String licenseServerUrl = null;
        byte[] data = null;
        UUID uuid = null;
        String schemeIdUri = xpp.getAttributeValue(null, "schemeIdUri");
        if (schemeIdUri != null) {
            // Lowercased so scheme URIs match regardless of case. Any other URI leaves uuid null
            // unless a pssh child supplies one.
            switch (Util.toLowerInvariant(schemeIdUri)) {
                case "urn:uuid:9a04f079-9840-4286-ab92-e65be0885f95":
                    uuid = C.PLAYREADY_UUID;
                    break;
                case "urn:uuid:edef8ba9-79d6-4ace-a3c8-27dcd51d21ed":
                    uuid = C.WIDEVINE_UUID;
                    break;
                case "urn:mpeg:dash:mp4protection:2011":
                    schemeType = xpp.getAttributeValue(null, "value");
                    String defaultKid = XmlPullParserUtil.getAttributeValueIgnorePrefix(xpp, "default_KID");
                    if (!TextUtils.isEmpty(defaultKid)) {
                        // KIDs are separated by whitespace. With several KIDs, defaultKid keeps
                        // the raw joined string, so the check below filters only a single KID.
                        // Each KID is dashed and parsed on its own, and a malformed one makes
                        // UUID.fromString throw IllegalArgumentException.
                        String[] defaultKids = defaultKid.split("\\s+");
                        if (defaultKids.length == 1) {
                            defaultKid = insertUuidDashes(defaultKid);
                        }

                        if (defaultKid != null && !"00000000-0000-0000-0000-000000000000".equals(defaultKid)) {
                            UUID[] uuids = new UUID[defaultKids.length];
                            for (int i = 0; i < defaultKids.length; i++) {
                                uuids[i] = UUID.fromString(insertUuidDashes(defaultKids[i]));
                            }

                            uuid = C.COMMON_PSSH_UUID;
                            // The KIDs go into a common-system PSSH with no payload. Because data
                            // is now set, later pssh and mspr:pro children are ignored.
                            data = PsshAtomUtil.buildPsshAtom(uuid, uuids, null);
                        }
                    }
                    break;
                default:
                    break;
            }
        }

        do {
            // The first next() leaves the ContentProtection start tag. The loop ends on that
            // element's own end tag, and unhandled events go to maybeSkipTag.
            xpp.next();
            if (XmlPullParserUtil.isStartTag(xpp, "ms:laurl")) {
                licenseServerUrl = xpp.getAttributeValue(null, "licenseUrl");
            } else if (data == null && XmlPullParserUtil.isStartTagIgnorePrefix(xpp, "pssh") && (xpp.next() == XmlPullParser.TEXT)) {
                // Only the first usable pssh counts, and its system ID replaces uuid. If the ID
                // cannot be parsed, both data and uuid end up null, which also drops a UUID taken
                // from schemeIdUri: a Widevine URI with a broken pssh yields no SchemeData.
                data = Base64.decode(xpp.getText(), Base64.DEFAULT);
                uuid = PsshAtomUtil.parseUuid(data);
                if (uuid == null) {
                    Log.w("BitmovinDashManifestParser", "Skipping malformed cenc:pssh data");
                    data = null;
                }
            } else if (data == null && C.PLAYREADY_UUID.equals(uuid) && XmlPullParserUtil.isStartTag(xpp, "mspr:pro") && xpp.next() == XmlPullParser.TEXT) {
                // A PlayReady object is taken only when the scheme URI was PlayReady and no data
                // exists yet; it is wrapped into a PSSH box for that system.
                data = PsshAtomUtil.buildPsshAtom(C.PLAYREADY_UUID, Base64.decode(xpp.getText(), Base64.DEFAULT));
            } else {
                maybeSkipTag(xpp);
            }
        } while (!XmlPullParserUtil.isEndTag(xpp, "ContentProtection"));

        // The SchemeData is null when no system UUID is known, while schemeType can still be
        // returned.
        return Pair.create(schemeType, (DrmInitData.SchemeData)(uuid != null ? new DrmInitData.SchemeData(uuid, licenseServerUrl, "video/mp4", data) : null));
    }

    @Override
    public int parseDashRoleSchemeValue(@Nullable String value) {
        // Null goes straight to super, because a switch on a null String throws
        // NullPointerException.
        if (value == null) {
            return super.parseDashRoleSchemeValue(value);
        }
        // Both spellings map to the same single-bit value, 1048576 (1 << 20). Every other value
        // uses the superclass mapping.
        switch (value) {
            case "forced_subtitle":
            case "forced-subtitle":
                // Role flag used for forced subtitles
                return 1048576;
            default:
                return super.parseDashRoleSchemeValue(value);
        }
    }

    @Override
    public Pair<Period, Long> parsePeriod(XmlPullParser xpp, String baseUrl, long defaultStartMs) throws XmlPullParserException, IOException {
        // Same bracketing as parseAdaptationSet one level up, so an offset set under one Period
        // does not reach the next Period.
        this.offsetHolder.pushScope();
        Pair<Period, Long> p = super.parsePeriod(xpp, baseUrl, defaultStartMs);
        this.offsetHolder.popScope();
        return p;
    }

    @Override
    public RepresentationInfo parseRepresentation(XmlPullParser xpp, String baseUrl, @Nullable String adaptationSetMimeType, @Nullable String adaptationSetCodecs, int adaptationSetWidth, int adaptationSetHeight, float adaptationSetFrameRate, int adaptationSetAudioChannels, int adaptationSetAudioSamplingRate, @Nullable String adaptationSetLanguage, List<Descriptor> adaptationSetAccessibilityDescriptors, List<Descriptor> adaptationroleDescriptors, List<Descriptor> adaptationSupplementalProperties, List<Descriptor> adaptationSetInbandEventStreams, @Nullable SegmentBase segmentBase, long periodDurationMs) throws XmlPullParserException, IOException {
        this.offsetHolder.pushScope();
        RepresentationInfo baseRepresentationInfo = super.parseRepresentation(xpp, baseUrl, adaptationSetMimeType, adaptationSetCodecs, adaptationSetWidth, adaptationSetHeight, adaptationSetFrameRate, adaptationSetAudioChannels, adaptationSetAudioSamplingRate, adaptationSetLanguage, adaptationSetAccessibilityDescriptors, adaptationroleDescriptors, adaptationSupplementalProperties, adaptationSetInbandEventStreams, segmentBase, periodDurationMs);
        // The offset is read after super and before the pop, so a BaseURL offset inside this
        // Representation is kept in the info and then discarded from the holder.
        RepresentationInfo representationInfo = new TimeOffsetRepresentationInfo(baseRepresentationInfo, this.offsetHolder.getTimeOffsetUs());
        this.offsetHolder.popScope();
        return representationInfo;
    }

    @Override
    public SegmentBase.SingleSegmentBase parseSegmentBase(XmlPullParser xpp, @Nullable SegmentBase.SingleSegmentBase parent) throws XmlPullParserException, IOException {
        // The element's own attribute is applied inside a new scope, defaulting to the inherited
        // offset, so it reaches only what is built while this element is parsed.
        this.offsetHolder.pushScope();
        this.offsetHolder.setTimeOffsetUs(readAvailabilityTimeOffset(xpp, this.offsetHolder.getTimeOffsetUs()));
        SegmentBase.SingleSegmentBase singleSegment = super.parseSegmentBase(xpp, parent);
        this.offsetHolder.popScope();
        return singleSegment;
    }

    @Override
    public SegmentBase.SegmentList parseSegmentList(XmlPullParser xpp, @Nullable SegmentBase.SegmentList parent, long periodDurationMs) throws XmlPullParserException, IOException {
        // Same bracketing and attribute handling as parseSegmentBase, for a SegmentList.
        this.offsetHolder.pushScope();
        this.offsetHolder.setTimeOffsetUs(readAvailabilityTimeOffset(xpp, this.offsetHolder.getTimeOffsetUs()));
        SegmentBase.SegmentList segmentList = super.parseSegmentList(xpp, parent, periodDurationMs);
        this.offsetHolder.popScope();
        return segmentList;
    }

    @Override
    public SegmentBase.SegmentTemplate parseSegmentTemplate(XmlPullParser xpp, @Nullable SegmentBase.SegmentTemplate parent, List<Descriptor> adaptationSetSupplementalProperties, long periodDurationMs) throws XmlPullParserException, IOException {
        // Same again for a SegmentTemplate, whose own offset is discarded when the pop runs.
        this.offsetHolder.pushScope();
        this.offsetHolder.setTimeOffsetUs(readAvailabilityTimeOffset(xpp, this.offsetHolder.getTimeOffsetUs()));
        SegmentBase.SegmentTemplate segmentList = super.parseSegmentTemplate(xpp, parent, adaptationSetSupplementalProperties, periodDurationMs);
        this.offsetHolder.popScope();
        return segmentList;
    }

    /**
     * RepresentationInfo plus the offset in effect when its Representation was parsed.
     * buildRepresentation reads it when the segment base carries none.
     */
    public static class TimeOffsetRepresentationInfo extends DashManifestParser.RepresentationInfo {
        public final long timeOffsetUs;

        public TimeOffsetRepresentationInfo(Format format, String baseUrl, SegmentBase segmentBase, String drmSchemeType, ArrayList<DrmInitData.SchemeData> drmSchemeDatas, ArrayList<Descriptor> inbandEventStreams, long revisionId, long timeOffsetUs) {
            super(format, baseUrl, segmentBase, drmSchemeType, drmSchemeDatas, inbandEventStreams, revisionId);
            this.timeOffsetUs = timeOffsetUs;
        }

        /**
         * Copies every field of the superclass info by reference and adds the offset.
         */
        public TimeOffsetRepresentationInfo(RepresentationInfo repInfo, long timeOffsetUs) {
            this(
                    repInfo.format,
                    repInfo.baseUrl,
                    repInfo.segmentBase,
                    repInfo.drmSchemeType,
                    repInfo.drmSchemeDatas,
                    repInfo.inbandEventStreams,
                    repInfo.revisionId,
                    timeOffsetUs
            );
        }
    }
}

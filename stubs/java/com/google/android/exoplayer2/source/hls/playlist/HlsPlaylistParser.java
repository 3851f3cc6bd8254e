// Stand-in for the ExoPlayer engine (2.11-era surface the player SDK uses); no decoding, no rendering.
package com.google.android.exoplayer2.source.hls.playlist;

import android.net.Uri;
import android.util.Base64;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.drm.DrmInitData;
import com.google.android.exoplayer2.source.dash.manifest.RangedUri;
import com.google.android.exoplayer2.upstream.ParsingLoadable;
import com.google.android.exoplayer2.util.MimeTypes;
import com.google.android.exoplayer2.util.Util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Reads an M3U8 master playlist (variants and renditions) or media playlist (segments, keys, SCTE-35 cues). */
public final class HlsPlaylistParser implements ParsingLoadable.Parser<HlsPlaylist> {
    private static final Pattern ATTRIBUTE = Pattern.compile("([A-Z0-9-]+)=(\"[^\"]*\"|[^,]*)");

    @Nullable private final HlsMasterPlaylist masterPlaylist;

    public HlsPlaylistParser() {
        this(null);
    }

    public HlsPlaylistParser(@Nullable HlsMasterPlaylist masterPlaylist) {
        this.masterPlaylist = masterPlaylist;
    }

    @Override
    public HlsPlaylist parse(Uri uri, InputStream inputStream) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8));
        List<String> lines = new ArrayList<>();
        String line;
        while ((line = reader.readLine()) != null) {
            line = line.trim();
            if (!line.isEmpty()) {
                lines.add(line);
            }
        }
        // This stub fails with a plain IOException, where ExoPlayer throws
        // UnrecognizedInputFormatException.
        if (lines.isEmpty() || !lines.get(0).replace("\uFEFF", "").startsWith("#EXTM3U")) {
            throw new IOException("Input does not start with the #EXTM3U header.");
        }
        String baseUri = uri.toString();
        for (String l : lines) {
            // A playlist with no #EXT-X-STREAM-INF, #EXT-X-MEDIA, #EXTINF or #EXT-X-TARGETDURATION
            // line falls through to media parsing here. ExoPlayer throws a ParserException when it
            // identifies no known tag.
            if (l.startsWith("#EXT-X-STREAM-INF") || l.startsWith("#EXT-X-MEDIA:")) {
                return parseMasterPlaylist(lines, baseUri);
            }
            if (l.startsWith("#EXTINF") || l.startsWith("#EXT-X-TARGETDURATION")) {
                break;
            }
        }
        return parseMediaPlaylist(lines, baseUri);
    }

    private static HlsMasterPlaylist parseMasterPlaylist(List<String> lines, String baseUri) {
        List<HlsMasterPlaylist.Variant> variants = new ArrayList<>();
        List<HlsMasterPlaylist.Rendition> audios = new ArrayList<>();
        List<HlsMasterPlaylist.Rendition> subtitles = new ArrayList<>();
        List<String> tags = new ArrayList<>();
        List<Format> captionFormats = new ArrayList<>();
        for (int i = 0; i < lines.size(); i++) {
            String line = lines.get(i);
            if (line.startsWith("#EXT-X-STREAM-INF:") && i + 1 < lines.size()) {
                Map<String, String> attributes = parseAttributes(line);
                int bitrate = parseInt(attributes.get("AVERAGE-BANDWIDTH"), parseInt(attributes.get("BANDWIDTH"), Format.NO_VALUE));
                String codecs = attributes.get("CODECS");
                int width = Format.NO_VALUE;
                int height = Format.NO_VALUE;
                String resolution = attributes.get("RESOLUTION");
                if (resolution != null) {
                    String[] parts = resolution.split("x");
                    width = Integer.parseInt(parts[0]);
                    height = Integer.parseInt(parts[1]);
                }
                float frameRate = attributes.get("FRAME-RATE") != null ? Float.parseFloat(attributes.get("FRAME-RATE")) : Format.NO_VALUE;
                // ExoPlayer leaves a variant's sample MIME type null at this stage. This stub
                // derives one from CODECS and falls back to H.264.
                String sampleMimeType = videoMimeType(codecs, width);
                Format format = new Format(Integer.toString(variants.size()), null, MimeTypes.APPLICATION_M3U8, sampleMimeType,
                        codecs, bitrate, width, height, frameRate, Format.NO_VALUE, Format.NO_VALUE, 0, 0, null, null);
                String url = lines.get(++i);
                variants.add(new HlsMasterPlaylist.Variant(resolve(baseUri, url), format));
            } else if (line.startsWith("#EXT-X-MEDIA:")) {
                Map<String, String> attributes = parseAttributes(line);
                String type = attributes.get("TYPE");
                String name = attributes.get("NAME");
                String groupId = attributes.get("GROUP-ID");
                String uri = attributes.get("URI");
                int selectionFlags = ("YES".equals(attributes.get("DEFAULT")) ? C.SELECTION_FLAG_DEFAULT : 0)
                        | ("YES".equals(attributes.get("FORCED")) ? C.SELECTION_FLAG_FORCED : 0);
                String language = Util.maybeNormalizeLanguageCode(attributes.get("LANGUAGE"));
                String id = groupId + ":" + name;
                if ("AUDIO".equals(type)) {
                    // Audio renditions always get AAC here. ExoPlayer takes the audio codec from
                    // the CODECS of the variants that name this group.
                    Format format = new Format(id, name, MimeTypes.APPLICATION_M3U8, MimeTypes.AUDIO_AAC, null, Format.NO_VALUE,
                            Format.NO_VALUE, Format.NO_VALUE, Format.NO_VALUE, Format.NO_VALUE, Format.NO_VALUE,
                            selectionFlags, 0, language, null);
                    audios.add(new HlsMasterPlaylist.Rendition(uri == null ? null : resolve(baseUri, uri), format, groupId, name));
                } else if ("SUBTITLES".equals(type) && uri != null) {
                    Format format = new Format(id, name, MimeTypes.APPLICATION_M3U8, MimeTypes.TEXT_VTT, null, Format.NO_VALUE,
                            Format.NO_VALUE, Format.NO_VALUE, Format.NO_VALUE, Format.NO_VALUE, Format.NO_VALUE,
                            selectionFlags, 0, language, null);
                    subtitles.add(new HlsMasterPlaylist.Rendition(resolve(baseUri, uri), format, groupId, name));
                } else if ("CLOSED-CAPTIONS".equals(type)) {
                    // Every closed-caption rendition becomes CEA-608 with no accessibility
                    // channel. ExoPlayer reads INSTREAM-ID to choose between CEA-608 and CEA-708
                    // and to set the channel.
                    captionFormats.add(new Format(id, name, null, MimeTypes.APPLICATION_CEA608, null, Format.NO_VALUE,
                            Format.NO_VALUE, Format.NO_VALUE, Format.NO_VALUE, Format.NO_VALUE, Format.NO_VALUE,
                            selectionFlags, 0, language, null));
                }
            } else if (line.startsWith("#")) {
                tags.add(line);
            }
        }
        return new HlsMasterPlaylist(baseUri, tags, variants, audios, subtitles, null, captionFormats);
    }

    private static HlsMediaPlaylist parseMediaPlaylist(List<String> lines, String baseUri) {
        int playlistType = HlsMediaPlaylist.PLAYLIST_TYPE_UNKNOWN;
        long startOffsetUs = C.TIME_UNSET;
        long mediaSequence = 0;
        long targetDurationUs = C.TIME_UNSET;
        boolean hasEndTag = false;
        boolean hasProgramDateTime = false;
        long startTimeUs = 0;
        List<String> tags = new ArrayList<>();
        List<HlsMediaPlaylist.Segment> segments = new ArrayList<>();
        List<ScteTag> scteTags = new ArrayList<>();
        List<DrmInitData.SchemeData> schemeDatas = new ArrayList<>();
        long segmentDurationUs = 0;
        long segmentStartTimeUs = 0;
        int discontinuitySequence = 0;
        String keyUri = null;
        long byteRangeOffset = 0;
        long byteRangeLength = C.LENGTH_UNSET;
        for (String line : lines) {
            if (line.startsWith("#EXT-X-PLAYLIST-TYPE:")) {
                String type = line.substring(21);
                playlistType = "VOD".equals(type) ? HlsMediaPlaylist.PLAYLIST_TYPE_VOD
                        : "EVENT".equals(type) ? HlsMediaPlaylist.PLAYLIST_TYPE_EVENT : HlsMediaPlaylist.PLAYLIST_TYPE_UNKNOWN;
            } else if (line.startsWith("#EXT-X-START:")) {
                startOffsetUs = (long) (Double.parseDouble(parseAttributes(line).get("TIME-OFFSET")) * C.MICROS_PER_SECOND);
            } else if (line.startsWith("#EXT-X-TARGETDURATION:")) {
                targetDurationUs = Long.parseLong(line.substring(22)) * C.MICROS_PER_SECOND;
            } else if (line.startsWith("#EXT-X-MEDIA-SEQUENCE:")) {
                mediaSequence = Long.parseLong(line.substring(22));
            } else if (line.startsWith("#EXTINF:")) {
                String duration = line.substring(8).split(",", 2)[0];
                segmentDurationUs = (long) (Double.parseDouble(duration) * C.MICROS_PER_SECOND);
            } else if (line.startsWith("#EXT-X-KEY:")) {
                Map<String, String> attributes = parseAttributes(line);
                String method = attributes.get("METHOD");
                String uri = attributes.get("URI");
                // IV and KEYFORMAT are ignored here, and any method other than AES-128 or NONE
                // with a base64 data URI adds Widevine scheme data. ExoPlayer matches KEYFORMAT to
                // pick the scheme and keeps the IV for each segment.
                if ("AES-128".equals(method)) {
                    keyUri = uri == null ? null : resolve(baseUri, uri).toString();
                } else if ("NONE".equals(method)) {
                    keyUri = null;
                } else if (uri != null && uri.startsWith("data:") && uri.contains("base64,")) {
                    byte[] data = Base64.decode(uri.substring(uri.indexOf("base64,") + 7), Base64.DEFAULT);
                    schemeDatas.add(new DrmInitData.SchemeData(C.WIDEVINE_UUID, MimeTypes.VIDEO_MP4, data));
                }
            } else if (line.startsWith("#EXT-X-BYTERANGE:")) {
                String[] parts = line.substring(17).split("@");
                byteRangeLength = Long.parseLong(parts[0]);
                if (parts.length > 1) {
                    byteRangeOffset = Long.parseLong(parts[1]);
                }
            } else if (line.startsWith("#EXT-X-DISCONTINUITY-SEQUENCE:")) {
                // The declared sequence seeds the per-segment counter here, so
                // relativeDiscontinuitySequence includes it. In ExoPlayer that value is kept at
                // playlist level, and segment values count from zero.
                discontinuitySequence = Integer.parseInt(line.substring(30));
            } else if (line.equals("#EXT-X-DISCONTINUITY")) {
                discontinuitySequence++;
            } else if (line.startsWith("#EXT-X-PROGRAM-DATE-TIME:")) {
                if (!hasProgramDateTime) {
                    hasProgramDateTime = true;
                    startTimeUs = C.msToUs(Util.parseXsDateTime(line.substring(25))) - segmentStartTimeUs;
                }
            } else if (line.startsWith("#EXT-X-CUE") || line.startsWith("#EXT-OATCLS-SCTE35") || line.startsWith("#EXT-X-SCTE35")
                    || (line.startsWith("#EXT-X-DATERANGE") && line.contains("SCTE35"))) {
                scteTags.add(new ScteTag(segmentStartTimeUs, line));
            } else if (line.equals("#EXT-X-ENDLIST")) {
                hasEndTag = true;
            } else if (!line.startsWith("#")) {
                segments.add(new HlsMediaPlaylist.Segment(resolve(baseUri, line).toString(), segmentDurationUs,
                        discontinuitySequence, segmentStartTimeUs, keyUri, byteRangeOffset, byteRangeLength));
                segmentStartTimeUs += segmentDurationUs;
                if (byteRangeLength != C.LENGTH_UNSET) {
                    byteRangeOffset += byteRangeLength;
                }
                byteRangeLength = C.LENGTH_UNSET;
                segmentDurationUs = 0;
            } else {
                // #EXT-X-MAP and other unhandled tags end up here as plain tags, so segments carry
                // no initialization segment, unlike ExoPlayer.
                tags.add(line);
            }
        }
        DrmInitData protectionSchemes = schemeDatas.isEmpty() ? null : new DrmInitData(null, schemeDatas);
        return new HlsMediaPlaylist(playlistType, baseUri, tags, startOffsetUs, startTimeUs, mediaSequence, targetDurationUs,
                hasEndTag, hasProgramDateTime, protectionSchemes, segments, scteTags);
    }

    private static Map<String, String> parseAttributes(String line) {
        Map<String, String> attributes = new HashMap<>();
        Matcher matcher = ATTRIBUTE.matcher(line.substring(line.indexOf(':') + 1));
        while (matcher.find()) {
            String value = matcher.group(2);
            if (value.startsWith("\"") && value.endsWith("\"") && value.length() >= 2) {
                value = value.substring(1, value.length() - 1);
            }
            attributes.put(matcher.group(1), value);
        }
        return attributes;
    }

    @Nullable
    private static String videoMimeType(@Nullable String codecs, int width) {
        if (codecs != null) {
            for (String codec : codecs.split(",")) {
                String mimeType = MimeTypes.getMediaMimeType(codec);
                if (mimeType != null && mimeType.startsWith("video/")) {
                    return mimeType;
                }
            }
            if (width == Format.NO_VALUE) {
                return MimeTypes.getMediaMimeType(codecs.split(",")[0]);
            }
        }
        return MimeTypes.VIDEO_H264;
    }

    private static int parseInt(@Nullable String value, int defaultValue) {
        return value == null ? defaultValue : Integer.parseInt(value);
    }

    private static Uri resolve(String baseUri, String uri) {
        return Uri.parse(new RangedUri(uri, 0, C.LENGTH_UNSET).resolveUriString(baseUri));
    }
}

/*
 * Converts ExoPlayer metadata into the player's own model types: emsg event messages, ID3 frames
 * and HLS SCTE tags. Each public method walks one source in order and returns a new Metadata that
 * wraps a list of converted entries. Event messages and ID3 frames are copied field by field, and
 * chapter frames are converted recursively through their sub-frames. SCTE tag text is first split
 * into attribute strings by a regex that keeps quoted commas together, and then each attribute is
 * split into a key and an optionally quoted value.
 */
package com.bitmovin.player.util.media;

import androidx.annotation.Nullable;

import com.bitmovin.player.model.Metadata;
import com.bitmovin.player.model.id3.Id3Frame;
import com.bitmovin.player.model.scte.ScteMessage;
import com.google.android.exoplayer2.metadata.emsg.EventMessage;
import com.google.android.exoplayer2.metadata.id3.ApicFrame;
import com.google.android.exoplayer2.metadata.id3.BinaryFrame;
import com.google.android.exoplayer2.metadata.id3.ChapterFrame;
import com.google.android.exoplayer2.metadata.id3.ChapterTocFrame;
import com.google.android.exoplayer2.metadata.id3.CommentFrame;
import com.google.android.exoplayer2.metadata.id3.GeobFrame;
import com.google.android.exoplayer2.metadata.id3.PrivFrame;
import com.google.android.exoplayer2.metadata.id3.TextInformationFrame;
import com.google.android.exoplayer2.metadata.id3.UrlLinkFrame;
import com.google.android.exoplayer2.source.hls.playlist.ScteTag;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MetadataConverter {
    private static final org.slf4j.Logger logger = org.slf4j.LoggerFactory.getLogger(MetadataConverter.class);
    /**
     * A quoted attribute like KEY="a,b", is matched whole so commas inside quotes do not split it;
     * otherwise everything up to the next comma is one attribute. Each match includes its trailing
     * comma, except a quoted attribute at the end of the data.
     */
    private static final Pattern attributePattern = Pattern.compile("([^,]*=\"[^\"]*\")(?:,|$)|([^,]*),");

    /**
     * Every entry must be an ExoPlayer EventMessage, because any other entry makes the cast throw
     * ClassCastException; empty metadata gives an empty list.
     */
    public static Metadata convertEmsgMetadata(com.google.android.exoplayer2.metadata.Metadata originalMetadata) {
        List<com.bitmovin.player.model.emsg.EventMessage> emsgMetadata = new ArrayList<>();
        for (int index = 0; index < originalMetadata.length(); index++) {
            EventMessage originalEmsg = (EventMessage) originalMetadata.get(index);
            com.bitmovin.player.model.emsg.EventMessage emsg = new com.bitmovin.player.model.emsg.EventMessage(
                    originalEmsg.schemeIdUri, originalEmsg.value,
                    originalEmsg.durationMs, originalEmsg.id,
                    originalEmsg.messageData);
            emsgMetadata.add(emsg);
        }

        return new Metadata(emsgMetadata);
    }

    /**
     * Example: the message A=1,B="x,y",C=2 becomes three messages with keys A, B and C and values
     * 1, x,y and 2.
     */
    public static Metadata convertScteMetadata(ScteTag scteTag) {
        List<ScteMessage> scteMetadata = new ArrayList<>();

        for (String attribute : splitScteAttributes(scteTag.message)) {
            ScteMessage message = parseScteMessage(attribute);
            if (message == null) {
                continue;
            }
            scteMetadata.add(message);
        }

        return new Metadata(scteMetadata);
    }

    /**
     * Frame types other than those listed produce a debug log and a null result; callers keep that
     * null, so frame lists and sub-frame arrays can hold null entries.
     */
    private static Id3Frame convertId3Frame(com.google.android.exoplayer2.metadata.id3.Id3Frame exoPlayerFrame) {
        Id3Frame bitmovinFrame = null;
        if (exoPlayerFrame instanceof ApicFrame) {
            ApicFrame originalFrame = (ApicFrame) exoPlayerFrame;
            bitmovinFrame = new com.bitmovin.player.model.id3.ApicFrame(originalFrame.mimeType,
                    originalFrame.description, originalFrame.pictureType, originalFrame.pictureData);
        } else if (exoPlayerFrame instanceof BinaryFrame) {
            BinaryFrame originalFrame = (BinaryFrame) exoPlayerFrame;
            bitmovinFrame = new com.bitmovin.player.model.id3.BinaryFrame(originalFrame.id, originalFrame.data);
        } else if (exoPlayerFrame instanceof ChapterFrame) {
            ChapterFrame originalFrame = (ChapterFrame) exoPlayerFrame;
            // Sub-frames go through this same method, so nested frames are converted to any depth,
            // and an unknown sub-frame becomes a null array element.
            Id3Frame[] subFrames = new Id3Frame[originalFrame.getSubFrameCount()];
            for (int index = 0; index < originalFrame.getSubFrameCount(); index++) {
                subFrames[index] = convertId3Frame(originalFrame.getSubFrame(index));
            }
            bitmovinFrame = new com.bitmovin.player.model.id3.ChapterFrame(originalFrame.chapterId,
                    originalFrame.startTimeMs, originalFrame.endTimeMs,
                    originalFrame.startOffset, originalFrame.endOffset, subFrames);
        } else if (exoPlayerFrame instanceof ChapterTocFrame) {
            ChapterTocFrame originalFrame = (ChapterTocFrame) exoPlayerFrame;
            Id3Frame[] subFrames = new Id3Frame[originalFrame.getSubFrameCount()];
            for (int index = 0; index < originalFrame.getSubFrameCount(); index++) {
                subFrames[index] = convertId3Frame(originalFrame.getSubFrame(index));
            }
            bitmovinFrame = new com.bitmovin.player.model.id3.ChapterTocFrame(originalFrame.elementId,
                    originalFrame.isRoot, originalFrame.isOrdered,
                    originalFrame.children, subFrames);
        } else if (exoPlayerFrame instanceof CommentFrame) {
            CommentFrame originalFrame = (CommentFrame) exoPlayerFrame;
            bitmovinFrame = new com.bitmovin.player.model.id3.CommentFrame(originalFrame.language,
                    originalFrame.description, originalFrame.text);
        } else if (exoPlayerFrame instanceof GeobFrame) {
            GeobFrame originalFrame = (GeobFrame) exoPlayerFrame;
            bitmovinFrame = new com.bitmovin.player.model.id3.GeobFrame(originalFrame.mimeType,
                    originalFrame.filename, originalFrame.description, originalFrame.data);
        } else if (exoPlayerFrame instanceof PrivFrame) {
            PrivFrame originalFrame = (PrivFrame) exoPlayerFrame;
            bitmovinFrame = new com.bitmovin.player.model.id3.PrivFrame(originalFrame.owner,
                    originalFrame.privateData);
        } else if (exoPlayerFrame instanceof TextInformationFrame) {
            TextInformationFrame originalFrame = (TextInformationFrame) exoPlayerFrame;
            bitmovinFrame = new com.bitmovin.player.model.id3.TextInformationFrame(originalFrame.id,
                    originalFrame.description, originalFrame.value);
        } else if (exoPlayerFrame instanceof UrlLinkFrame) {
            UrlLinkFrame originalFrame = (UrlLinkFrame) exoPlayerFrame;
            bitmovinFrame = new com.bitmovin.player.model.id3.UrlLinkFrame(originalFrame.id,
                    originalFrame.description, originalFrame.url);
        } else {
            logger.debug("exoPlayerFrame could not be converted to a bitmovinFrame");
        }

        return bitmovinFrame;
    }

    @Nullable
    private static ScteMessage parseScteMessage(@Nullable String exoPlayerScte) {
        // A null attribute gives a null message, which convertScteMetadata drops.
        if (exoPlayerScte == null) return null;

        // Splits on the first '=' only, so for a="b=c" the value is b=c after quote trimming.
        // Without '=' the value is null.
        String[] splitData = exoPlayerScte.split("=", 2);
        String key = splitData[0];
        String value = splitData.length > 1 ? MediaUtils.trimChar(splitData[1], '"') : null;

        // The key is kept as written, including any surrounding spaces; an empty attribute gives
        // an empty key with a null value.
        return new ScteMessage(key, value);
    }

    public static Metadata convertId3Metadata(com.google.android.exoplayer2.metadata.Metadata exoPlayerMetadata) {
        List<Id3Frame> id3Metadata = new ArrayList<>();
        for (int index = 0; index < exoPlayerMetadata.length(); index++) {
            // Each entry must be an ExoPlayer Id3Frame or the cast throws; frame order is kept,
            // and unrecognized frame types arrive as null entries.
            Id3Frame frame = convertId3Frame((com.google.android.exoplayer2.metadata.id3.Id3Frame) exoPlayerMetadata.get(index));

            id3Metadata.add(frame);
        }
        return new Metadata(id3Metadata);
    }

    private static List<String> splitScteAttributes(String data) {
        Matcher matcher = attributePattern.matcher(data);
        List<String> matchGroups = new ArrayList<>();
        // -1 means no match yet; after the loop it separates data with no matchable attribute from
        // data whose tail after the last match may still need adding.
        int endOfLastMatch = -1;
        while (matcher.find()) {
            endOfLastMatch = matcher.end();
            // Group 1 is set only by the quoted alternative and group 2 only by the plain one, so
            // exactly one of them is non-null for each match.
            String matchedGroup = matcher.group(1);
            if (matchedGroup == null) {
                matchedGroup = matcher.group(2);
            }
            matchGroups.add(matchedGroup);
        }
        // Example: A=1 has no comma and no quoted value, so nothing matches and the whole string
        // becomes one attribute; empty data gives an empty list.
        if (endOfLastMatch < 0) {
            // No matches, will be a single key value pair
            if (!data.isEmpty()) {
                matchGroups.add(data);
            }
            return matchGroups;
        } else {
            // We had matches, so there may be a trailing attribute
            if (endOfLastMatch < data.length() || data.endsWith(",")) {
                matchGroups.add(data.substring(endOfLastMatch));
            }
        }
        return matchGroups;
    }
}

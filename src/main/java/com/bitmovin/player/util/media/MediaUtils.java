/*
 * Static helpers for converting between milliseconds, microseconds and seconds, turning the
 * player's cue type into ExoPlayer cues, building and checking track-selection overrides, escaping
 * HTML, formatting WEBVTT timestamps, guessing subtitle MIME types, reading offline stream keys
 * and dispatching work to the main thread. The only state is a display size cached on first
 * request. Overrides built by createSelectionOverride carry data 1, and applySelectionOverride
 * reads that value when deciding whether to clear an override.
 */
package com.bitmovin.player.util.media;

import android.content.Context;
import android.graphics.Point;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;

import androidx.annotation.Nullable;

import com.bitmovin.player.config.media.SourceItem;
import com.bitmovin.player.offline.OfflineFileUtils;
import com.bitmovin.player.offline.OfflineSourceItem;
import com.bitmovin.player.offline.OfflineDownloaderFactory;
import com.bitmovin.player.offline.tracks.TrackState;
import com.bitmovin.player.offline.tracks.TrackStateStore;
import com.google.android.exoplayer2.offline.StreamKey;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.util.MimeTypes;
import com.google.android.exoplayer2.util.Util;
import com.google.android.gms.cast.framework.CastSession;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class MediaUtils {
    /**
     * Filled by the first getDisplaySize call and reused after that, so later calls return the
     * same Point whatever Context they pass.
     */
    private static Point cachedDisplaySize;

    public static double millisToSeconds(long millis) {
        return (double) millis / 1000;
    }

    public static double microsToSeconds(long micros) {
        return (double) micros / 1000000;
    }

    /**
     * The cast truncates toward zero, so 1.0009 seconds gives 1000 ms, not 1001.
     */
    public static long secondsToMillis(double seconds) {
        return (long)(seconds * 1000);
    }

    public static long secondsToMicros(double seconds) {
        return (long)(seconds * 1000000);
    }

    /**
     * Only the first Context is queried; a later change in display mode is not picked up.
     */
    public static Point getDisplaySize(Context context) {
        if (cachedDisplaySize == null) {
            cachedDisplaySize = Util.getCurrentDisplayModeSize(context);
        }
        return cachedDisplaySize;
    }

    public static Cue toExoCue(com.bitmovin.player.config.track.Cue cue) {
        // A cue with no image maps to ExoPlayer's text constructor, which carries alignment, line
        // type and window colour. An image cue maps to the bitmap constructor, which needs a
        // bitmap height instead.
        if (cue.getImage() == null) {
            return new Cue(
                    cue.getText(),
                    cue.getTextAlignment(),
                    cue.getLine(),
                    cue.getLineType().getValue(),
                    cue.getLineAnchor().getValue(),
                    cue.getFractionalPosition(),
                    cue.getPositionAnchor().getValue(),
                    cue.getSize(),
                    cue.isWindowColorSet(),
                    cue.getWindowColor());
        } else {
            return new Cue(
                    cue.getImage(),
                    cue.getFractionalPosition(),
                    cue.getPositionAnchor().getValue(),
                    cue.getLine(),
                    cue.getLineAnchor().getValue(),
                    cue.getSize(),
                    cue.getBitmapHeight());
        }
    }

    public static DefaultTrackSelector.ParametersBuilder applySelectionOverride(
            DefaultTrackSelector.ParametersBuilder selectionBuilder,
            TrackGroupArray trackGroups,
            int rendererIndex,
            DefaultTrackSelector.SelectionOverride selectionOverride) {

        // Clears rather than sets when the group index is outside the available groups, or when an
        // override tagged with data 1 meets one group or fewer. For example, an override from
        // createSelectionOverride(0) against a single track group is cleared.
        if (selectionOverride.groupIndex < 0 || selectionOverride.groupIndex >= trackGroups.length || (selectionOverride.data == 1 && trackGroups.length <= 1)) {
            selectionBuilder.clearSelectionOverride(rendererIndex, trackGroups);
        } else {
            selectionBuilder.setSelectionOverride(rendererIndex, trackGroups, selectionOverride);
        }

        return selectionBuilder;
    }

    /**
     * Builds an override with no explicit track indices, reason 2 and data 1;
     * applySelectionOverride checks that data value.
     */
    public static DefaultTrackSelector.SelectionOverride createSelectionOverride(int selectedTrack) {
        return new DefaultTrackSelector.SelectionOverride(selectedTrack, new int[0], 2, 1);
    }

    @Nullable
    public static DefaultTrackSelector.SelectionOverride validateSelectionOverride(@Nullable DefaultTrackSelector.SelectionOverride selectionOverride, TrackGroupArray trackGroups) {
        if (selectionOverride == null) {
            return null;
        }
        // A valid index is rebuilt through createSelectionOverride, so the tracks, reason and data
        // of the incoming override are dropped and only its group index survives.
        int selectedTrack = selectionOverride.groupIndex;
        if (selectedTrack >= 0 && selectedTrack < trackGroups.length) {
            return MediaUtils.createSelectionOverride(selectedTrack);
        }
        return null;
    }

    public static String escapeHtml(String html) {
        if (html == null) {
            return null;
        }

        StringBuilder result = new StringBuilder();
        // Tracks whether the last space was written plainly; the non-space branch resets it, so
        // runs of spaces restart the plain/entity alternation.
        boolean lastWasSpace = false;
        for (int i = 0; i < html.length(); i++) {
            char ch = html.charAt(i);

            // Two spaces become " &nbsp;" and three become " &nbsp; ". A single space stays plain.
            if (ch == ' ') {
                // Replace sequences of spaces with alternating space entities.
                if (lastWasSpace) {
                    result.append("&nbsp;");
                    lastWasSpace = false;
                    continue;
                }
                lastWasSpace = true;
            } else {
                lastWasSpace = false;
            }

            switch (ch) {
                case '<':
                    result.append("&lt;");
                    break;
                case '>':
                    result.append("&gt;");
                    break;
                case '&':
                    result.append("&amp;");
                    break;
                case '"':
                    result.append("&quot;");
                    break;
                case '\t':
                    // A tab becomes three non-breaking spaces with plain spaces between them, so
                    // it keeps visible width in HTML.
                    result.append("&nbsp; &nbsp; &nbsp;");
                    break;
                case '\n':
                    result.append("<br>");
                    break;
                default:
                    // Characters outside ASCII become decimal numeric entities of their UTF-16
                    // value; for example 'é' (233) becomes "&#233;".
                    if (ch < 0x80) {
                        result.append(ch);
                    } else {
                        result.append("&#");
                        result.append((int) ch);
                        result.append(";");
                    }
            }
        }
        return result.toString();
    }

    public static String trimChar(String str, char ch) {
        // Strips at most one matching character from each end; for example trimChar("\"abc\"",
        // '"') gives "abc". The string must be non-empty, because its first character is read
        // straight away.
        int startIndex = (str.charAt(0) == ch) ? 1 : 0;
        return (str.charAt(str.length() - 1) == ch) ? str.substring(startIndex, str.length() - 1) : str.substring(startIndex);
    }

    public static int parseIntOrDefault(String value, int defaultValue) {
        // Any failure, including a null value or text such as "12a", yields defaultValue instead
        // of throwing.
        try {
            return Integer.parseInt(value);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    @Nullable
    public static List<StreamKey> getOfflineStreamKeys(SourceItem sourceItem) {
        List<StreamKey> streamKeys = new ArrayList<>();
        // Null means the source is not a restricted offline item, which differs from an empty
        // list, which means no stored track state holds a StreamKey.
        if (!(sourceItem instanceof OfflineSourceItem)) {
            return null;
        }
        OfflineSourceItem offlineSourceItem = (OfflineSourceItem) sourceItem;
        if (!offlineSourceItem.isRestrictToOffline()) {
            return null;
        }
        // Reads the stored track states for this item through the downloader's default track
        // filter; entries whose value is not a StreamKey are skipped.
        List<TrackState> trackStates = new TrackStateStore(OfflineFileUtils.getTrackStateFile(offlineSourceItem)).getTrackStates(OfflineDownloaderFactory.DEFAULT_TRACK_FILTER);
        for (TrackState trackState : trackStates) {
            if (trackState.getValue() instanceof StreamKey) {
                streamKeys.add((StreamKey) trackState.getValue());
            }
        }
        return streamKeys;
    }

    public static <T, E> List<Pair<T, E>> mapToPairList(Map<T, E> map) {
        List<Pair<T, E>> list = new ArrayList<>();
        // The list follows the map's own iteration order.
        for (Map.Entry<T, E> entry : map.entrySet()) {
            list.add(Pair.create(entry.getKey(), entry.getValue()));
        }
        return list;
    }

    public static void runOnMainThread(@Nullable Handler mainHandler, @Nullable Runnable runnable) {
        if (runnable == null) {
            return;
        }

        // Runs synchronously when already on the main looper. Otherwise the runnable is posted,
        // and it is not run at all if no handler was given.
        if (isMainThread()) {
            runnable.run();
        } else if (mainHandler != null) {
            mainHandler.post(runnable);
        }
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static boolean isCastSessionConnected(CastSession castSession) {
        return castSession != null && castSession.isConnected();
    }

    public static boolean equalsNullSafe(Object lhs, Object rhs) {
        return lhs == null ? rhs == null : lhs.equals(rhs);
    }

    /**
     * Formats milliseconds into a WEBVTT timestamp: mm:ss.fff or h:mm:ss.fff,
     * with trailing zeros of the fraction trimmed down to at least one digit.
     */
    public static String formatVttTimestamp(long millis) {
        final StringBuilder timestamp = new StringBuilder();
        // Here mins first holds whole seconds and secs holds whole minutes. For 3723456 ms: mins =
        // 3723, millis = 456, secs = 62, mins = 3, hours = 1, secs = 2, giving "1:02:03.456".
        long mins = millis / 1000;
        millis = millis - (mins * 1000);
        long secs = mins / 60;
        mins = mins - (secs * 60);
        long hours = secs / 60;
        // The hours field and its colon are written only when there is at least one hour.
        if (hours > 0) {
            secs = secs - (hours * 60);
            timestamp.append(hours).append(":");
        }
        timestamp.append(String.format("%02d:%02d.%03d", secs, mins, millis));

        // Trims trailing zeros of the fraction. If the dot is reached, a single 0 is added back:
        // 5000 ms becomes "00:05.0", and 1500 ms becomes "00:01.5".
        for (int idx = timestamp.length() - 1; idx > 0; idx--) {
            if (timestamp.charAt(idx) == '0') {
                timestamp.deleteCharAt(idx);
            } else if (timestamp.charAt(idx) == '.') {
                timestamp.append(0);
                break;
            } else {
                break;
            }
        }
        return timestamp.toString();
    }

    public static String guessSubtitleMimeType(String url) {
        if (url == null) {
            return null;
        }
        // Matches the extension at the end of the URL or just before a query string, in any letter
        // case; for example "subs.VTT?token=1" is recognised as WebVTT.
        Pattern vttPattern = Pattern.compile("\\.vtt($|\\?.*$)", Pattern.CASE_INSENSITIVE);
        Pattern ssaPattern = Pattern.compile("\\.ssa($|\\?.*$)", Pattern.CASE_INSENSITIVE);
        Pattern xmlPattern = Pattern.compile("\\.(ttml|xml)($|\\?.*$)", Pattern.CASE_INSENSITIVE);

        // Checked in order, so the first matching pattern decides; null means no known extension
        // was found.
        if (vttPattern.matcher(url).find()) return MimeTypes.TEXT_VTT;
        if (ssaPattern.matcher(url).find()) return MimeTypes.TEXT_SSA;
        if (xmlPattern.matcher(url).find()) return MimeTypes.APPLICATION_TTML;

        return null;
    }

    public static String encodeUriComponent(String value) {
        // Uri.encode leaves dots unescaped, so they are replaced as well; for example "a.b c"
        // becomes "a%2Eb%20c".
        return Uri.encode(value)
                .replace(".", "%2E");
    }
}

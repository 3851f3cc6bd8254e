/*
 * Turns a WebVTT thumbnail track into Thumbnail objects. parse reads the whole stream, decodes it
 * with WebvttDecoder, and takes the track URI minus its last segment as the base. parseSubtitle
 * then maps each cue through parseCue and parseThumbnail, and skips cues without text.
 * parseThumbnail splits the cue text into a sprite URI and an optional fragment such as
 * "#xywh=..." that gives the region, and resolves relative URIs against the base.
 */
package com.bitmovin.player.offline.thumbnail;

import android.net.Uri;

import androidx.annotation.NonNull;

import com.bitmovin.player.config.Thumbnail;
import com.bitmovin.player.util.media.MediaUtils;
import com.google.android.exoplayer2.text.SubtitleDecoderException;
import com.google.android.exoplayer2.text.webvtt.WebvttCue;
import com.google.android.exoplayer2.text.webvtt.WebvttDecoder;
import com.google.android.exoplayer2.text.webvtt.WebvttSubtitle;
import com.google.android.exoplayer2.upstream.ParsingLoadable;
import com.google.android.exoplayer2.util.UriUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class ThumbnailParser implements ParsingLoadable.Parser<List<Thumbnail>> {

    /**
     * Each parser instance has its own decoder.
     */
    private WebvttDecoder decoder;

    public ThumbnailParser() {
        decoder = new WebvttDecoder();
    }

    public static Thumbnail parseCue(@NonNull WebvttCue cue, @NonNull Uri baseUrl) {
        double startSeconds = MediaUtils.microsToSeconds(cue.startTime);
        double endSeconds = MediaUtils.microsToSeconds(cue.endTime);

        CharSequence cueText = cue.text;
        if (cueText == null || cueText.length() == 0) {
            // Returning null drops the cue; parseSubtitle filters these out.
            return null;
        }

        return parseThumbnail(cueText.toString(), baseUrl, startSeconds, endSeconds);
    }

    public static Thumbnail parseThumbnail(@NonNull String text, @NonNull Uri baseUrl,
            double startSeconds, double endSeconds) {

        // For example, "sprite.jpg#xywh=0,90,160,90" has the '#' at 10 and the '=' at 15. That
        // gives scheme "xywh" and x=0, y=90, w=160, h=90.
        int hashPos = text.lastIndexOf("#");
        int x = -1;
        int y = -1;
        int w = -1;
        int h = -1;
        int eqPos = -1;
        if (hashPos > 0) {
            eqPos = text.indexOf('=', hashPos);
            String scheme = text.substring(hashPos + 1, eqPos).toLowerCase();
            String[] dims = text.substring(eqPos + 1).split(",");
            // Pairs scheme letters with values by position, up to the shorter of the two. Letters
            // other than x, y, w and h are ignored, and missing values stay -1, the same fallback
            // passed for numbers that fail to parse.
            for (int i = 0 ; i < (eqPos - 1 - hashPos) && i < dims.length ; i++) {
                switch (scheme.charAt(i)) {
                    case 'x':
                        x = MediaUtils.parseIntOrDefault(dims[i], -1);
                        break;
                    case 'y':
                        y = MediaUtils.parseIntOrDefault(dims[i], -1);
                        break;
                    case 'w':
                        w = MediaUtils.parseIntOrDefault(dims[i], -1);
                        break;
                    case 'h':
                        h = MediaUtils.parseIntOrDefault(dims[i], -1);
                        break;
                }
            }
        }

        // The sprite URI is the text before the last '#', or the whole text when there is none.
        String uriString = text.substring(0, hashPos == -1 ? text.length() : hashPos);
        Uri thumbUri = Uri.parse(uriString);
        if (!thumbUri.isAbsolute()) {
            // Relative names are resolved against the manifest's directory.
            String base = baseUrl.toString();
            thumbUri = UriUtil.resolveToUri(base.endsWith("/") ? base : base + "/", uriString);
        }

        // The original cue text is kept alongside the parsed fields.
        return new Thumbnail(startSeconds, endSeconds, x, y, w, h, thumbUri, text);
    }

    @NonNull
    public static List<Thumbnail> parseSubtitle(@NonNull WebvttSubtitle subtitle,
            @NonNull String baseUrl) {
        List<Thumbnail> thumbnails = new ArrayList<>();
        List<WebvttCue> cues = subtitle.getCues();
        Uri uri = Uri.parse(baseUrl);
        for (WebvttCue cue : cues) {
            Thumbnail thumb = parseCue(cue, uri);
            if (thumb != null) {
                thumbnails.add(thumb);
            }
        }
        return thumbnails;
    }

    @Override
    public List<Thumbnail> parse(Uri uri, InputStream inputStream) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // The stream is read fully into memory because the decoder takes a byte array.
            byte[] buffer = new byte[1024];
            int read = 0;
            while ((read = inputStream.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }

            WebvttSubtitle subtitle;
            try {
                subtitle = decoder.decode(out.toByteArray(), out.size(), true);
            } catch (SubtitleDecoderException e) {
                // Decoder failures are wrapped as IOException so the catch below rethrows them the
                // same way.
                throw new IOException(e);
            }

            String baseUri = uri.toString();
            int lastSlashPos = baseUri.lastIndexOf("/");
            baseUri = baseUri.substring(0, lastSlashPos < 0 ? baseUri.length() : lastSlashPos);

            return parseSubtitle(subtitle, baseUri);
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

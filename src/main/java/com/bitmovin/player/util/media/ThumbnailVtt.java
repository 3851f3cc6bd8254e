/*
 * Builds thumbnail sprite URLs and writes thumbnail lists as a WEBVTT file. withSpriteUrl uses
 * buildSpriteUrl to add a fragment naming the crop region to the sprite URI. writeVtt formats each
 * cue's start and end with MediaUtils timestamp helpers.
 */
package com.bitmovin.player.util.media;

import android.net.Uri;

import com.bitmovin.player.config.Thumbnail;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.List;

public final class ThumbnailVtt {
    public static Thumbnail withSpriteUrl(Thumbnail thumbnail, Uri spriteUrl) {
        String thumbnailSpriteUrl = buildSpriteUrl(thumbnail.getX(), thumbnail.getY(), thumbnail.getWidth(), thumbnail.getHeight(), spriteUrl);
        // Returns a new Thumbnail holding the same timing and geometry plus both the plain sprite
        // URI and the fragment URL.
        return new Thumbnail(thumbnail.getStart(), thumbnail.getEnd(), thumbnail.getX(), thumbnail.getY(), thumbnail.getWidth(), thumbnail.getHeight(), spriteUrl, thumbnailSpriteUrl);
    }

    /**
     * Uses -1 to mean that a coordinate is absent. For x=0, y=0, width=160, height=90 the result
     * is "sprite.jpg#xywh=0,0,160,90"; with every value -1 only "sprite.jpg#" remains.
     */
    public static String buildSpriteUrl(int x, int y, int width, int height, Uri spriteUrl) {
        StringBuilder spriteUrlBuilder = new StringBuilder(spriteUrl.toString());
        spriteUrlBuilder.append("#");

        StringBuilder sizes = new StringBuilder();

        if (x != -1) {
            spriteUrlBuilder.append("x");
            sizes.append(x);
        }
        if (y != -1) {
            spriteUrlBuilder.append("y");
            // Key letters and their values are gathered separately so the letters form one run and
            // the numbers one comma-separated list.
            if (sizes.length() > 0) {
                sizes.append(",");
            }
            sizes.append(y);
        }
        if (width != -1) {
            spriteUrlBuilder.append("w");
            if (sizes.length() > 0) {
                sizes.append(",");
            }
            sizes.append(width);
        }
        if (height != -1) {
            spriteUrlBuilder.append("h");
            if (sizes.length() > 0) {
                sizes.append(",");
            }
            sizes.append(height);
        }

        if (sizes.length() > 0) {
            spriteUrlBuilder.append("=");
            spriteUrlBuilder.append(sizes);
        }

        return spriteUrlBuilder.toString();
    }

    public static void writeVtt(List<Thumbnail> thumbnails, OutputStream outputStream) throws IOException {
        OutputStreamWriter outputStreamWriter = new OutputStreamWriter(outputStream);

        // Each cue is preceded by a blank line, followed by its timing line and its text. Second
        // values are truncated to milliseconds; for example start 1.5 and end 3 give "00:01.5 -->
        // 00:03.0".
        outputStreamWriter.write("WEBVTT\n");
        for (Thumbnail thumbnail : thumbnails) {
            outputStreamWriter.write("\n");
            outputStreamWriter
                    .write(MediaUtils.formatVttTimestamp(MediaUtils.secondsToMillis(thumbnail.getStart())) + " --> "
                            + MediaUtils.formatVttTimestamp(MediaUtils.secondsToMillis(thumbnail.getEnd())));
            outputStreamWriter.write("\n");
            outputStreamWriter.write(thumbnail.getText());
            outputStreamWriter.write("\n");
        }
        outputStreamWriter.flush();
        // Closing the writer also closes the caller's stream, so the stream cannot be written to
        // after this returns.
        outputStreamWriter.close();
    }
}

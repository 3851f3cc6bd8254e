/*
 * Writes bytes to a local file as an ExoPlayer DataSink; the thumbnail downloader uses it as the
 * target when copying sprite images. Calls must run in the order open, write, close, because write
 * uses the stream that open creates.
 */
package com.bitmovin.player.offline.thumbnail;

import com.google.android.exoplayer2.upstream.DataSink;
import com.google.android.exoplayer2.upstream.DataSpec;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class FileDataSink implements DataSink {

    /**
     * Null until open; close does nothing while it is still null.
     */
    private OutputStream outputStream;

    @Override
    public void close() {
        try {
            if (outputStream != null) {
                outputStream.close();
            }
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    @Override
    public void open(DataSpec dataSpec) {
        try {
            File outputFile = new File(dataSpec.uri.toString());
            // FileOutputStream truncates an existing file, so reopening a path starts it from
            // empty.
            outputStream = new FileOutputStream(outputFile);

        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    @Override
    public void write(byte[] bytes, int offset, int length) {
        try {
            outputStream.write(bytes, offset, length);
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

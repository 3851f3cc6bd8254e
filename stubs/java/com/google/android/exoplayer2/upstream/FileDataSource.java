// Stand-in for the ExoPlayer engine (2.11-era surface the player SDK uses); no decoding, no rendering.
package com.google.android.exoplayer2.upstream;

import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class FileDataSource extends StreamDataSource {

    public static class FileDataSourceException extends IOException {
        public FileDataSourceException(IOException cause) {
            super(cause);
        }
    }

    public FileDataSource() {
    }

    @Override
    InputStream openStream(Uri uri) throws IOException {
        return new FileInputStream(uri.getPath());
    }

    /**
     * ExoPlayer throws EOFException past the file's end; this stub checks only skip's count.
     */
    @Override
    long streamLength(Uri uri, InputStream stream) {
        return new File(uri.getPath()).length();
    }

    @Override
    IOException wrap(IOException e) {
        return e instanceof FileDataSourceException ? e : new FileDataSourceException(e);
    }
}

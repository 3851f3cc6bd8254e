// Stand-in for the ExoPlayer engine (2.11-era surface the player SDK uses); no decoding, no rendering.
package com.google.android.exoplayer2.upstream;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import com.google.android.exoplayer2.C;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public final class ContentDataSource extends StreamDataSource {

    public static class ContentDataSourceException extends IOException {
        public ContentDataSourceException(IOException cause) {
            super(cause);
        }
    }

    private final ContentResolver resolver;

    public ContentDataSource(Context context) {
        this.resolver = context.getContentResolver();
    }

    @Override
    InputStream openStream(Uri uri) throws IOException {
        InputStream stream = resolver.openInputStream(uri);
        if (stream == null) {
            throw new FileNotFoundException("Could not open input stream for: " + uri);
        }
        return stream;
    }

    @Override
    long streamLength(Uri uri, InputStream stream) {
        // Always unknown here; ExoPlayer's source takes the length from the provider's asset file
        // descriptor when it reports one.
        return C.LENGTH_UNSET;
    }

    @Override
    IOException wrap(IOException e) {
        return e instanceof ContentDataSourceException ? e : new ContentDataSourceException(e);
    }
}

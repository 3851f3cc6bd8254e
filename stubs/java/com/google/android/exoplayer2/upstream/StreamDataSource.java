// Stand-in for the ExoPlayer engine (2.11-era surface the player SDK uses); no decoding, no rendering.
package com.google.android.exoplayer2.upstream;

import android.net.Uri;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.C;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/** Reads a local input stream from the spec's position; the file, asset and content sources open theirs. */
abstract class StreamDataSource extends BaseDataSource {
    @Nullable private InputStream inputStream;
    @Nullable private Uri uri;
    private long bytesRemaining;
    private boolean opened;

    StreamDataSource() {
        super(false);
    }

    /** Opens the stream and returns its total length, or C.LENGTH_UNSET. */
    abstract InputStream openStream(Uri uri) throws IOException;

    abstract long streamLength(Uri uri, InputStream stream) throws IOException;

    abstract IOException wrap(IOException e);

    @Override
    public final long open(DataSpec dataSpec) throws IOException {
        try {
            uri = dataSpec.uri;
            transferInitializing(dataSpec);
            inputStream = openStream(uri);
            long total = streamLength(uri, inputStream);
            long skipped = inputStream.skip(dataSpec.position);
            if (skipped < dataSpec.position) {
                throw new EOFException();
            }
            if (dataSpec.length != C.LENGTH_UNSET) {
                bytesRemaining = dataSpec.length;
            } else {
                bytesRemaining = total == C.LENGTH_UNSET ? C.LENGTH_UNSET : total - dataSpec.position;
            }
        } catch (IOException e) {
            throw wrap(e);
        }
        opened = true;
        transferStarted(dataSpec);
        return bytesRemaining;
    }

    @Override
    public final int read(byte[] buffer, int offset, int readLength) throws IOException {
        if (readLength == 0) {
            return 0;
        }
        if (bytesRemaining == 0) {
            return C.RESULT_END_OF_INPUT;
        }
        int toRead = bytesRemaining == C.LENGTH_UNSET ? readLength : (int) Math.min(bytesRemaining, readLength);
        int read;
        try {
            read = inputStream.read(buffer, offset, toRead);
        } catch (IOException e) {
            throw wrap(e);
        }
        if (read == -1) {
            if (bytesRemaining != C.LENGTH_UNSET) {
                throw wrap(new EOFException());
            }
            return C.RESULT_END_OF_INPUT;
        }
        if (bytesRemaining != C.LENGTH_UNSET) {
            bytesRemaining -= read;
        }
        bytesTransferred(read);
        return read;
    }

    @Nullable
    @Override
    public final Uri getUri() {
        return uri;
    }

    @Override
    public final void close() throws IOException {
        uri = null;
        try {
            if (inputStream != null) {
                inputStream.close();
            }
        } catch (IOException e) {
            throw wrap(e);
        } finally {
            inputStream = null;
            if (opened) {
                opened = false;
                transferEnded();
            }
        }
    }
}

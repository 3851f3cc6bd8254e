// Stand-in for the ExoPlayer engine (2.11-era surface the player SDK uses); no decoding, no rendering.
package com.google.android.exoplayer2.upstream.cache;

import android.net.Uri;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.FileDataSource;
import com.google.android.exoplayer2.upstream.TransferListener;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * Reads a resource from the cache when it is stored whole, else from upstream while writing what
 * it reads from the resource's start into the cache. Without upstream it reads the cache only.
 */
public final class CacheDataSource implements DataSource {
    private final Cache cache;
    @Nullable private final DataSource upstream;
    private final CacheKeyFactory cacheKeyFactory;
    @Nullable private DataSource current;
    @Nullable private FileOutputStream cacheOut;
    @Nullable private String key;
    @Nullable private Uri uri;
    private long writtenBytes;
    private long openedLength;
    private boolean writingWholeResource;

    public CacheDataSource(Cache cache, @Nullable DataSource upstream) {
        this(cache, upstream, CacheUtil.DEFAULT_CACHE_KEY_FACTORY);
    }

    public CacheDataSource(Cache cache, @Nullable DataSource upstream, CacheKeyFactory cacheKeyFactory) {
        this.cache = cache;
        this.upstream = upstream;
        this.cacheKeyFactory = cacheKeyFactory;
    }

    public Cache getCache() {
        return cache;
    }

    @Override
    public void addTransferListener(TransferListener transferListener) {
        // Only upstream gets the listener, so reads from the cache file go unreported; ExoPlayer
        // also registers it on its cache reader.
        if (upstream != null) {
            upstream.addTransferListener(transferListener);
        }
    }

    @Override
    public long open(DataSpec dataSpec) throws IOException {
        key = cacheKeyFactory.buildCacheKey(dataSpec);
        uri = dataSpec.uri;
        long contentLength = cache.getContentLength(key);
        boolean complete = contentLength != C.LENGTH_UNSET && cache.getCachedLength(key) >= contentLength;
        // A partly stored resource is never read from the cache. ExoPlayer serves the cached spans
        // and fetches only the gaps, but here it goes wholly to upstream, or fails when there is
        // no upstream.
        if (complete || upstream == null) {
            if (!complete) {
                throw new IOException("Not cached: " + key);
            }
            current = new FileDataSource();
            return current.open(new DataSpec(Uri.fromFile(cache.getFile(key)), dataSpec.absoluteStreamPosition, dataSpec.length, key));
        }
        current = upstream;
        long length = upstream.open(dataSpec);
        openedLength = length;
        // Only a request from offset zero with an unset length is written to the cache, while
        // ExoPlayer also caches bounded and offset requests.
        writingWholeResource = dataSpec.absoluteStreamPosition == 0 && dataSpec.length == C.LENGTH_UNSET;
        if (writingWholeResource) {
            cacheOut = new FileOutputStream(cache.getFile(key));
            writtenBytes = 0;
        }
        return length;
    }

    @Override
    public int read(byte[] buffer, int offset, int readLength) throws IOException {
        int read = current.read(buffer, offset, readLength);
        if (read > 0 && cacheOut != null) {
            cacheOut.write(buffer, offset, read);
            writtenBytes += read;
        } else if (read == C.RESULT_END_OF_INPUT && cacheOut != null) {
            cacheOut.close();
            cacheOut = null;
            cache.setContentLength(key, writtenBytes);
        }
        return read;
    }

    @Nullable
    @Override
    public Uri getUri() {
        return uri;
    }

    @Override
    public Map<String, List<String>> getResponseHeaders() {
        return current != null ? current.getResponseHeaders() : java.util.Collections.emptyMap();
    }

    @Override
    public void close() throws IOException {
        try {
            if (current != null) {
                current.close();
            }
        } finally {
            current = null;
            if (cacheOut != null) {
                cacheOut.close();
                cacheOut = null;
                // A reader that stops at the announced end has read the whole resource.
                if (openedLength != C.LENGTH_UNSET && writtenBytes == openedLength) {
                    cache.setContentLength(key, writtenBytes);
                }
            }
        }
    }
}

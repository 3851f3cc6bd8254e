// Stand-in for the ExoPlayer engine (2.11-era surface the player SDK uses); no decoding, no rendering.
package com.google.android.exoplayer2.upstream;

import android.net.Uri;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.util.Util;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

/** Reads a whole resource through a data source and parses it. */
public class ParsingLoadable<T> implements Loader.Loadable {

    public interface Parser<T> {
        T parse(Uri uri, InputStream inputStream) throws IOException;
    }

    public static <T> T load(DataSource dataSource, Parser<? extends T> parser, Uri uri, int type) throws IOException {
        ParsingLoadable<T> loadable = new ParsingLoadable<>(dataSource, uri, type, parser);
        loadable.load();
        return loadable.getResult();
    }

    public final DataSpec dataSpec;
    public final int type;
    public final StatsDataSource dataSource;
    public final Parser<? extends T> parser;
    @Nullable protected volatile T result;

    public ParsingLoadable(DataSource dataSource, Uri uri, int type, Parser<? extends T> parser) {
        this(dataSource, new DataSpec(uri, DataSpec.FLAG_ALLOW_GZIP), type, parser);
    }

    public ParsingLoadable(DataSource dataSource, DataSpec dataSpec, int type, Parser<? extends T> parser) {
        this.dataSource = new StatsDataSource(dataSource);
        this.dataSpec = dataSpec;
        this.type = type;
        this.parser = parser;
    }

    @Nullable
    public final T getResult() {
        return result;
    }

    public long bytesLoaded() {
        return dataSource.getBytesRead();
    }

    public Uri getUri() {
        return dataSource.getLastOpenedUri();
    }

    public Map<String, List<String>> getResponseHeaders() {
        return dataSource.getLastResponseHeaders();
    }

    @Override
    public final void cancelLoad() {
    }

    @Override
    public final void load() throws IOException {
        // Unlike ExoPlayer's load, the byte count is not reset before loading, and a null source
        // URI falls back to the spec's URI instead of failing a null check.
        DataSourceInputStream inputStream = new DataSourceInputStream(dataSource, dataSpec);
        try {
            inputStream.open();
            Uri uri = dataSource.getUri();
            result = parser.parse(uri != null ? uri : dataSpec.uri, inputStream);
        } finally {
            Util.closeQuietly(inputStream);
        }
    }
}

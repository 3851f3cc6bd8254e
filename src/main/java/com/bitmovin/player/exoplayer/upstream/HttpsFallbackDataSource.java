/*
 * Opens protocol-relative URIs by trying https first and retrying over http when that attempt
 * throws an IOException. Any other URI opens unchanged.
 */
package com.bitmovin.player.exoplayer.upstream;

import android.net.Uri;

import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.util.Predicate;

import java.io.IOException;

public class HttpsFallbackDataSource
extends RedirectingHttpDataSource {
    private static final org.slf4j.Logger logger = org.slf4j.LoggerFactory.getLogger(HttpsFallbackDataSource.class);

    public HttpsFallbackDataSource(String userAgent, Predicate<String> predicate, int connectTimeoutMillis, int readTimeoutMillis, boolean allowCrossProtocolRedirects, HttpDataSource.RequestProperties requestProperties) {
        super(userAgent, predicate, connectTimeoutMillis, readTimeoutMillis, allowCrossProtocolRedirects, requestProperties);
    }

    @Override
    public long open(DataSpec dataSpec) throws HttpDataSource.HttpDataSourceException {
        // Protocol-relative URLs are tried over https first, then over http.
        if (dataSpec.uri.toString().startsWith("//")) {
            Uri httpsUri = Uri.parse((String)("https:" + dataSpec.uri.toString()));
            try {
                long length = super.open(DataSpecUtil.withUri(dataSpec, httpsUri));
                return length;
            }
            catch (IOException e) {
                logger.debug("open: can not open source over https, falling back to http.");
                // The http retry has no catch of its own, so its failure reaches the caller; only
                // the https attempt falls back.
                Uri httpUri = Uri.parse((String)("http:" + dataSpec.uri.toString()));
                return super.open(DataSpecUtil.withUri(dataSpec, httpUri));
            }
        }
        // Anything not starting with "//" is opened as is, with no retry.
        return super.open(dataSpec);
    }
}

/*
 * Builds an HttpMediaDrmCallback from a ClearKey configuration: the license URL and a plain HTTP
 * data source factory, then each configured header as a key request property.
 */
package com.bitmovin.player.media.drm;

import com.bitmovin.player.config.drm.ClearKeyConfiguration;
import com.google.android.exoplayer2.drm.HttpMediaDrmCallback;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;

import java.util.Map;

/**
 * Posts ClearKey license requests to the configured license URL with the configured headers.
 */
public class ClearKeyDrmCallback extends HttpMediaDrmCallback {

    public ClearKeyDrmCallback(ClearKeyConfiguration config) {
        super(config.getLicenseUrl(), new DefaultHttpDataSourceFactory("ClearKeyDrmCallback"));
        // A null header map means no extra headers; entries with a null key or value are skipped.
        if (config.getHttpHeaders() != null) {
            // Headers are copied once here, so later changes to the configuration's map are not
            // seen.
            for (Map.Entry<String, String> entry : config.getHttpHeaders().entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    setKeyRequestProperty(entry.getKey(), entry.getValue());
                }
            }
        }
    }
}

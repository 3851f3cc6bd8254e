// Stand-in for the ExoPlayer engine (2.11-era surface the player SDK uses); no decoding, no rendering.
package com.google.android.exoplayer2.upstream;

import android.content.Context;
import android.content.res.AssetManager;
import android.net.Uri;

import com.google.android.exoplayer2.C;

import java.io.IOException;
import java.io.InputStream;

/** Reads "asset:///path" and "file:///android_asset/path" URIs from the app's assets. */
public final class AssetDataSource extends StreamDataSource {

    public static final class AssetDataSourceException extends IOException {
        public AssetDataSourceException(IOException cause) {
            super(cause);
        }
    }

    private final AssetManager assetManager;

    public AssetDataSource(Context context) {
        this.assetManager = context.getAssets();
    }

    @Override
    InputStream openStream(Uri uri) throws IOException {
        String path = uri.getPath();
        if (path.startsWith("/android_asset/")) {
            path = path.substring(15);
        } else if (path.startsWith("/")) {
            path = path.substring(1);
        }
        return assetManager.open(path, AssetManager.ACCESS_RANDOM);
    }

    @Override
    long streamLength(Uri uri, InputStream stream) throws IOException {
        int available = stream.available();
        return available == Integer.MAX_VALUE ? C.LENGTH_UNSET : available;
    }

    @Override
    IOException wrap(IOException e) {
        return e instanceof AssetDataSourceException ? e : new AssetDataSourceException(e);
    }
}

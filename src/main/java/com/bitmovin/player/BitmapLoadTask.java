/*
 * Decodes a bitmap on a background thread from a network URL or an asset path given as the first
 * argument, and yields null when that argument is null or any step fails.
 */
package com.bitmovin.player;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.webkit.URLUtil;

import java.io.InputStream;
import java.net.URL;

public abstract class BitmapLoadTask extends AsyncTask<String, Void, Bitmap> {

    private final AssetManager asset;

    public BitmapLoadTask(AssetManager asset) {
        super();
        this.asset = asset;
    }

    @Override
    public Bitmap doInBackground(String... urls) {
        // Only the first argument is read, and later ones are ignored.
        if (urls[0] != null) {
            try {
                InputStream inputStream;
                // Network URLs are downloaded, anything else is read from the app's assets
                if (URLUtil.isNetworkUrl(urls[0])) {
                    inputStream = new URL(urls[0]).openConnection().getInputStream();
                } else {
                    inputStream = asset.open(urls[0]);
                }
                // The inner finally closes the stream even when decoding throws.
                try {
                    return BitmapFactory.decodeStream(inputStream);
                } finally {
                    inputStream.close();
                }
            } catch (Exception e) {
                // Failures in opening or decoding are logged here and not rethrown.
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }
}

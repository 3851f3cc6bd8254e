/*
 * Loads a thumbnail track off the main thread and parses it into a list of Thumbnail entries.
 * doInBackground opens the first parameter as a network, asset or local file source, parses it
 * with ThumbnailParser, and records a numeric error code on failure. onPostExecute then hands the
 * list and that code to the callback. A code of 0 means no error, and failures caught here yield
 * an empty list rather than null.
 */
package com.bitmovin.player.thumbnail;

import android.content.res.AssetManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.webkit.URLUtil;

import androidx.annotation.NonNull;

import com.bitmovin.player.config.Thumbnail;
import com.bitmovin.player.offline.thumbnail.ThumbnailParser;
import com.google.android.exoplayer2.text.SubtitleDecoderException;
import com.google.android.exoplayer2.text.webvtt.WebvttDecoder;
import com.google.android.exoplayer2.util.Util;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

public class ThumbnailLoadTask extends AsyncTask<String, Void, List<Thumbnail>> {
    private static org.slf4j.Logger logger = org.slf4j.LoggerFactory.getLogger(ThumbnailLoadTask.class);
    /**
     * Holds 0 while there is no error, 4006 for a missing or unreadable source, and 5002 for a
     * track that fails to parse.
     */
    private int errorCode = 0;
    private ThumbnailLoadCallback callback;
    private AssetManager assets;

    public ThumbnailLoadTask(AssetManager assets, WebvttDecoder decoder, ThumbnailLoadCallback callback) {
        this.assets = assets;
        this.callback = callback;
    }

    @Override
    public List<Thumbnail> doInBackground(String... params) {
        // Only the first parameter is read, and a null URL is reported as 4006 with an empty list.
        String str = params[0];
        ArrayList<Thumbnail> arrayList = new ArrayList<>();
        if (str == null) {
            this.errorCode = 4006;
            return arrayList;
        }
        InputStream inputStream = null;
        try {
            if (URLUtil.isNetworkUrl(str)) {
                URLConnection openConnection = new URL(str).openConnection();
                // Uses a ten-second connect timeout.
                openConnection.setConnectTimeout(10000);
                inputStream = openConnection.getInputStream();
            } else if (URLUtil.isAssetUrl(str)) {
                // The asset manager takes the path below the asset root.
                inputStream = this.assets.open(str.substring("file:///android_asset/".length()));
            } else if (Util.isLocalFileUri(Uri.parse(str))) {
                Uri fileUri = Uri.parse(str);
                inputStream = new FileInputStream("file".equals(fileUri.getScheme()) ? fileUri.getPath() : str);
            } else {
                // Unrecognized schemes fall into the catch below and are reported as 4006.
                throw new IOException("Unable to categorize uri scheme");
            }
            List<Thumbnail> parse = new ThumbnailParser().parse(Uri.parse(str), inputStream);
            return parse;
        } catch (IOException e) {
            // An IOException caused by a SubtitleDecoderException counts as a parse failure
            // (5002), and any other IOException counts as a load failure (4006).
            if (e.getCause() instanceof SubtitleDecoderException) {
                this.errorCode = 5002;
                logger.error("Could not parse thumbnail track", e);
                return arrayList;
            }
            logger.error("Could not load thumbnail track", e);
            this.errorCode = 4006;
            return arrayList;
        } finally {
            // The stream is closed on every path. A close failure is only logged and changes
            // neither the result nor the error code.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e4) {
                    logger.error("Could not close input stream", e4);
                }
            }
        }
    }

    @Override
    public void onPostExecute(List<Thumbnail> list) {
        // Keeps the callback's non-null contract even if a null list arrives.
        if (list == null) {
            list = new ArrayList<>();
        }
        this.callback.onThumbnailsLoaded(list, this.errorCode);
    }

    public interface ThumbnailLoadCallback {
        void onThumbnailsLoaded(@NonNull List<Thumbnail> list, int i);
    }
}

// Stand-in for the IMA ads SDK (not served; an ad service). requestAds reads the VAST document at
// the ad tag URL (the first linear ad's id, title, duration, skip offset and media file) and hands
// on an AdsManager for it, or an AdErrorEvent with the VAST error code when it can't.
package com.google.ads.interactivemedia.v3.api;

import android.os.Handler;
import android.os.Looper;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AdsLoader {
    private final AdDisplayContainer container;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<AdsLoadedListener> loadedListeners = new CopyOnWriteArrayList<>();
    private final List<AdErrorEvent.AdErrorListener> errorListeners = new CopyOnWriteArrayList<>();

    AdsLoader(AdDisplayContainer container) {
        this.container = container;
    }

    public interface AdsLoadedListener {
        void onAdsManagerLoaded(AdsManagerLoadedEvent event);
    }

    public void addAdsLoadedListener(AdsLoadedListener listener) {
        loadedListeners.add(listener);
    }

    public void addAdErrorListener(AdErrorEvent.AdErrorListener listener) {
        errorListeners.add(listener);
    }

    /** The tag is read at once (this host has no ad network); the answer arrives on the main thread. */
    public void requestAds(AdsRequest request) {
        Ad ad;
        try (InputStream in = new URL(request.getAdTagUrl()).openStream()) {
            ad = parseVast(in);
        } catch (Exception e) {
            postError(new AdError(301, "Ad tag could not be loaded: " + e.getMessage()));
            return;
        }
        if (ad.mediaUrl == null) {
            postError(new AdError(303, "No ad in the VAST response"));
            return;
        }
        AdsManagerLoadedEvent event = new AdsManagerLoadedEvent(new AdsManager(ad, container.getPlayer()));
        handler.post(() -> {
            for (AdsLoadedListener listener : loadedListeners) {
                listener.onAdsManagerLoaded(event);
            }
        });
    }

    private void postError(AdError error) {
        handler.post(() -> {
            for (AdErrorEvent.AdErrorListener listener : errorListeners) {
                listener.onAdError(new AdErrorEvent(error));
            }
        });
    }

    public void release() {
        loadedListeners.clear();
        errorListeners.clear();
    }

    private static Ad parseVast(InputStream in) throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(in, null);
        Ad ad = new Ad();
        // Stops at the first MediaFile and never follows VAST wrappers, which the SDK follows;
        // tags after that MediaFile, such as a later Duration, are ignored.
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT && ad.mediaUrl == null; event = parser.next()) {
            if (event != XmlPullParser.START_TAG) {
                continue;
            }
            switch (parser.getName()) {
                case "Ad":
                    ad.adId = parser.getAttributeValue(null, "id");
                    break;
                case "AdTitle":
                    ad.title = parser.nextText().trim();
                    break;
                case "Linear":
                    ad.skipTimeOffset = parseTime(parser.getAttributeValue(null, "skipoffset"));
                    break;
                case "Duration":
                    ad.duration = parseTime(parser.nextText());
                    break;
                case "MediaFile":
                    ad.contentType = parser.getAttributeValue(null, "type");
                    ad.vastMediaWidth = parseInt(parser.getAttributeValue(null, "width"));
                    ad.vastMediaHeight = parseInt(parser.getAttributeValue(null, "height"));
                    ad.mediaUrl = parser.nextText().trim();
                    break;
                default:
                    break;
            }
        }
        return ad;
    }

    /** VAST times are HH:MM:SS(.mmm); anything else (a missing or percent offset) gives -1. */
    private static double parseTime(String time) {
        String[] parts = time != null ? time.trim().split(":") : new String[0];
        if (parts.length != 3) {
            return -1d;
        }
        return Integer.parseInt(parts[0]) * 3600d + Integer.parseInt(parts[1]) * 60d + Double.parseDouble(parts[2]);
    }

    private static int parseInt(String value) {
        return value != null ? Integer.parseInt(value.trim()) : 0;
    }
}

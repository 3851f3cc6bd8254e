// Stand-in for the IMA ads SDK.
package com.google.ads.interactivemedia.v3.api;

public class AdEvent {
    private final AdEventType type;
    private final Ad ad;

    public AdEvent(AdEventType type, Ad ad) {
        this.type = type;
        this.ad = ad;
    }

    public AdEventType getType() {
        return type;
    }

    public Ad getAd() {
        return ad;
    }

    public interface AdEventListener {
        void onAdEvent(AdEvent event);
    }

    public enum AdEventType {
        /**
         * The SDK's enum has more types than these, such as LOG and AD_PROGRESS.
         */
        LOADED, CONTENT_PAUSE_REQUESTED, STARTED, FIRST_QUARTILE, MIDPOINT, THIRD_QUARTILE, PAUSED, RESUMED,
        CLICKED, COMPLETED, SKIPPED, AD_BREAK_ENDED, ALL_ADS_COMPLETED, CONTENT_RESUME_REQUESTED
    }
}

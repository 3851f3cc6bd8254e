// Stand-in for the IMA ads SDK: one linear ad as its VAST document gives it.
package com.google.ads.interactivemedia.v3.api;

public class Ad {
    String adId;
    String title;
    double duration = -1d;
    double skipTimeOffset = -1d;
    int vastMediaWidth;
    int vastMediaHeight;
    String contentType;
    String mediaUrl;

    public String getAdId() {
        return adId;
    }

    public String getTitle() {
        return title;
    }

    public double getDuration() {
        return duration;
    }

    public double getSkipTimeOffset() {
        return skipTimeOffset;
    }

    public boolean isSkippable() {
        return skipTimeOffset >= 0d;
    }

    public boolean isLinear() {
        // Fixed at true, where the SDK's Ad reports whether the ad is linear.
        return true;
    }

    public int getVastMediaWidth() {
        return vastMediaWidth;
    }

    public int getVastMediaHeight() {
        return vastMediaHeight;
    }

    public String getContentType() {
        return contentType;
    }
}

// Stand-in for the IMA ads SDK: the stand-in's pods hold one ad each.
package com.google.ads.interactivemedia.v3.api;

/**
 * Both values are fixed at 1, where the SDK reports the pod's real count and position.
 */
public class AdPodInfo {
    public int getTotalAds() {
        return 1;
    }

    public int getAdPosition() {
        return 1;
    }
}

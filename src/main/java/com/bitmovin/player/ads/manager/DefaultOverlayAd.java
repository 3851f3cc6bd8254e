/*
 * Immutable value object for an overlay ad. It holds the ad's width, height, linear flag, id,
 * media file URL, click-through URL and ad data, and exposes them through the OverlayAd getters.
 * equals, hashCode and toString are all value-based over the same seven fields. The mask
 * constructor resolves defaults per argument and then delegates to the all-arguments constructor.
 */
package com.bitmovin.player.ads.manager;

import com.bitmovin.player.model.advertising.AdData;
import com.bitmovin.player.model.advertising.OverlayAd;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class DefaultOverlayAd implements OverlayAd {
    private final String clickThroughUrl;
    private final AdData data;
    private final int height;
    private final String id;
    private final boolean isLinear;
    private final String mediaFileUrl;
    private final int width;

    public DefaultOverlayAd() {
        // The mask 127 is 1+2+4+8+16+32+64, so all seven bits are set and every argument takes its
        // default: 0, 0, false and four nulls. The values passed alongside the mask are ignored.
        this(0, 0, false, null, null, null, null, 127, null);
    }

    public DefaultOverlayAd(int width, int height, boolean isLinear, String id, String mediaFileUrl, String clickThroughUrl, AdData data) {
        this.width = width;
        this.height = height;
        this.isLinear = isLinear;
        this.id = id;
        this.mediaFileUrl = mediaFileUrl;
        this.clickThroughUrl = clickThroughUrl;
        this.data = data;
    }

    // Uses the default value for every argument whose bit is set in defaultsMask.
    public DefaultOverlayAd(int width, int height, boolean isLinear, String id, String mediaFileUrl, String clickThroughUrl, AdData data, int defaultsMask, DefaultConstructorMarker marker) {
        // Bits map to the arguments in declaration order. For example, mask 3 (bits 1 and 2)
        // forces width and height to 0 and keeps the given isLinear, id, URLs and data. The marker
        // argument is never read.
        this((defaultsMask & 1) != 0 ? 0 : width, (defaultsMask & 2) != 0 ? 0 : height, (defaultsMask & 4) != 0 ? false : isLinear, (defaultsMask & 8) != 0 ? null : id, (defaultsMask & 16) != 0 ? null : mediaFileUrl, (defaultsMask & 32) != 0 ? null : clickThroughUrl, (defaultsMask & 64) != 0 ? null : data);
    }

    @Override
    public String getClickThroughUrl() {
        return this.clickThroughUrl;
    }

    @Override
    public AdData getData() {
        return this.data;
    }

    @Override
    public int getHeight() {
        return this.height;
    }

    @Override
    public String getId() {
        return this.id;
    }

    @Override
    public String getMediaFileUrl() {
        return this.mediaFileUrl;
    }

    @Override
    public int getWidth() {
        return this.width;
    }

    @Override
    public boolean isLinear() {
        return this.isLinear;
    }

    @Override
    public String toString() {
        return "DefaultOverlayAd(width=" + getWidth() + ", height=" + getHeight() + ", isLinear=" + isLinear() + ", id=" + getId() + ", mediaFileUrl=" + getMediaFileUrl() + ", clickThroughUrl=" + getClickThroughUrl() + ", data=" + getData() + ")";
    }

    @Override
    public int hashCode() {
        // Builds a base-31 polynomial over the fields in the same order equals compares them;
        // false and null contribute 0, and int overflow simply wraps. Worked example: width 2,
        // height 3, everything else false or null gives (2*31+3)*31 = 2015, then 62465, 1936415,
        // 60028865 and 1860894815, plus 0 for data.
        int result = ((getWidth() * 31) + getHeight()) * 31;
        int linear = isLinear() ? 1 : 0;
        result = (result + linear) * 31;
        String id = getId();
        int dataHash = 0;
        result = (result + (id != null ? id.hashCode() : 0)) * 31;
        String mediaFileUrl = getMediaFileUrl();
        result = (result + (mediaFileUrl != null ? mediaFileUrl.hashCode() : 0)) * 31;
        String clickThroughUrl = getClickThroughUrl();
        result = (result + (clickThroughUrl != null ? clickThroughUrl.hashCode() : 0)) * 31;
        AdData data = getData();
        if (data != null) {
            dataHash = data.hashCode();
        }
        return result + dataHash;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof DefaultOverlayAd)) {
            return false;
        }
        DefaultOverlayAd defaultOverlayAd = (DefaultOverlayAd) obj;
        // Intrinsics.areEqual compares null-safely, so two ads whose id, URLs or data are both
        // null still count as equal.
        if (getWidth() != defaultOverlayAd.getWidth() || getHeight() != defaultOverlayAd.getHeight() || isLinear() != defaultOverlayAd.isLinear() || !Intrinsics.areEqual(getId(), defaultOverlayAd.getId()) || !Intrinsics.areEqual(getMediaFileUrl(), defaultOverlayAd.getMediaFileUrl()) || !Intrinsics.areEqual(getClickThroughUrl(), defaultOverlayAd.getClickThroughUrl()) || !Intrinsics.areEqual(getData(), defaultOverlayAd.getData())) {
            return false;
        }
        return true;
    }
}

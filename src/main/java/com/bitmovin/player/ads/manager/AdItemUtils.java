/*
 * Keeps a lazily created logger and releases ad items by destroying their ads manager and clearing
 * the reference to it.
 */
package com.bitmovin.player.ads.manager;

import com.google.ads.interactivemedia.v3.api.AdsManager;

import org.slf4j.Logger;

import kotlin.Lazy;
import kotlin.LazyKt;

/**
 * Helper functions for logging and releasing ad items.
 */
public final class AdItemUtils {
    /**
     * The logger is built on the first getLogger call, by LoggerProvider, and reused after that.
     */
    private static final Lazy loggerLazy = LazyKt.lazy(LoggerProvider.INSTANCE);

    public static final Logger getLogger() {
        return (Logger) loggerLazy.getValue();
    }

    public static final void releaseAdItem(AdItemWrapper adItem) {
        destroyAdsManager(adItem);
    }

    private static final void destroyAdsManager(AdItemWrapper adItem) {
        if (adItem.getAdsManager() == null) {
            return;
        }

        adItem.getAdsManager().destroy();
        // Clearing the reference turns a second release of the same item into a no-op.
        adItem.setAdsManager((AdsManager)null);
    }
}

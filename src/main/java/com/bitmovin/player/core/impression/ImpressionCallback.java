/*
 * Told the outcome of sending impression data: sent or failed.
 */
package com.bitmovin.player.core.impression;

public interface ImpressionCallback {
    void onImpressionSent(ImpressionData data);

    void onImpressionFailed(ImpressionData data);
}

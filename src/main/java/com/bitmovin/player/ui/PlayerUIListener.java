/*
 * Both calls return nothing; the bar sizes arrive from the page as doubles.
 */
package com.bitmovin.player.ui;

/**
 * Calls from the web UI page: it has loaded, and the sizes of its head and bottom bars.
 */
public interface PlayerUIListener {
    void setUiSizes(double headHeight, double bottomOffset);

    void uiReady();
}

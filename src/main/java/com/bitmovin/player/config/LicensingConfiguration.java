/*
 * Holds one int delay, which starts at 0 until assigned.
 */
package com.bitmovin.player.config;

public class LicensingConfiguration extends Configuration {
    /**
     * Milliseconds before the licence request is sent.
     */
    private int delay;

    public int getDelay() {
        return delay;
    }
}

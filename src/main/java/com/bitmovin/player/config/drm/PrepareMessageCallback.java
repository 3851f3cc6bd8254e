package com.bitmovin.player.config.drm;

/**
 * Callback that takes a message byte array and returns the bytes to use in its place.
 */
public interface PrepareMessageCallback {
    byte[] prepareMessage(byte[] message);
}

/*
 * Cast controls: start or stop casting, and query availability and state.
 */
package com.bitmovin.player.api;

public interface RemoteControlAPI {
    void castStop();

    void castVideo();

    boolean isCastAvailable();

    boolean isCasting();
}

/*
 * Exposes buffer level queries and target level changes by forwarding each call unchanged to the
 * BitmovinPlayer passed in, and holds no state of its own.
 */
package com.bitmovin.player;

import com.bitmovin.player.api.BufferApi;
import com.bitmovin.player.model.MediaType;
import com.bitmovin.player.model.buffer.BufferLevel;
import com.bitmovin.player.model.buffer.BufferType;

public final class BufferApiImpl implements BufferApi {

    private final BitmovinPlayer bitmovinPlayer;

    public BufferApiImpl(BitmovinPlayer bitmovinPlayer) {
        this.bitmovinPlayer = bitmovinPlayer;
    }

    @Override
    public BufferLevel getLevel(BufferType type, MediaType media) {
        // The result comes entirely from the player, and nothing is cached here.
        return bitmovinPlayer.bufferApiGetLevel$playercore_release(type, media);
    }

    @Override
    public void setTargetLevel(BufferType type, double targetLevel) {
        bitmovinPlayer.bufferApiSetTargetLevel$playercore_release(type, targetLevel);
    }
}

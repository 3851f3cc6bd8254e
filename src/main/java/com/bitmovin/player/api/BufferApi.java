package com.bitmovin.player.api;

import com.bitmovin.player.model.MediaType;
import com.bitmovin.player.model.buffer.BufferLevel;
import com.bitmovin.player.model.buffer.BufferType;

/**
 * Offers functions to query and set the levels of the player's buffer.
 */
public interface BufferApi {
    BufferLevel getLevel(BufferType type, MediaType media);

    void setTargetLevel(BufferType type, double value);
}

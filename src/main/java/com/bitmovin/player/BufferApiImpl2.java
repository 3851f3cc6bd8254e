/*
 * Exposes buffer level queries and target-level changes by passing each call unchanged to the
 * BufferControl given at construction. It keeps no state of its own.
 */
package com.bitmovin.player;

import com.bitmovin.player.api.BufferApi;
import com.bitmovin.player.model.MediaType;
import com.bitmovin.player.model.buffer.BufferLevel;
import com.bitmovin.player.model.buffer.BufferType;
import com.bitmovin.player.buffer.BufferControl;

public final class BufferApiImpl2 implements BufferApi {
    public BufferApiImpl2(BufferControl bufferService) {
        this.bufferService = bufferService;
    }

    /**
     * Not null-checked, so a null service makes both methods throw NullPointerException.
     */
    private final BufferControl bufferService;

    @Override
    public BufferLevel getLevel(BufferType bufferType, MediaType mediaType) {
        return this.bufferService.getLevel(bufferType, mediaType);
    }

    @Override
    public void setTargetLevel(BufferType bufferType, double level) {
        this.bufferService.setTargetLevel(bufferType, level);
    }
}

package com.bitmovin.player.api;

import com.bitmovin.player.model.MediaType;
import com.bitmovin.player.model.buffer.BufferLevel;
import com.bitmovin.player.model.buffer.BufferType;

import kotlin.Metadata;

/**
 * Offers functions to query and set the levels of the player's buffer.
 */
@Metadata(d1 = "\0*\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u0006\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0003\bf\u0018\u00002\u00020\u0001J\u001f\u0010\u0007\u001a\u00020\u00062\u0006\u0010\u0003\u001a\u00020\u00022\u0006\u0010\u0005\u001a\u00020\u0004H&\u00a2\u0006\u0004\b\u0007\u0010\bJ\u001f\u0010\f\u001a\u00020\u000b2\u0006\u0010\u0003\u001a\u00020\u00022\u0006\u0010\n\u001a\u00020\tH&\u00a2\u0006\u0004\b\f\u0010\r\u00a8\u0006\u000e", d2 = {"Lcom/bitmovin/player/api/BufferApi;", "", "Lcom/bitmovin/player/model/buffer/BufferType;", "type", "", "value", "Le/t;", "setTargetLevel", "(Lcom/bitmovin/player/model/buffer/BufferType;D)V", "Lcom/bitmovin/player/model/MediaType;", "media", "Lcom/bitmovin/player/model/buffer/BufferLevel;", "getLevel", "(Lcom/bitmovin/player/model/buffer/BufferType;Lcom/bitmovin/player/model/MediaType;)Lcom/bitmovin/player/model/buffer/BufferLevel;", "playercore_release"}, mv = {1, 4, 0})
public interface BufferApi {
    BufferLevel getLevel(BufferType type, MediaType media);

    void setTargetLevel(BufferType type, double value);
}

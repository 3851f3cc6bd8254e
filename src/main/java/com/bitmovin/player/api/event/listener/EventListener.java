package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.BitmovinPlayerEvent;

/**
 * Base of the On&lt;X&gt;Listener interfaces; each has one method on&lt;X&gt;(&lt;X&gt;Event).
 */
public interface EventListener<E extends BitmovinPlayerEvent> {
}

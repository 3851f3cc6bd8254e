/*
 * Data-free event; only its type and inherited timestamp carry meaning.
 */
package com.bitmovin.player.api.event.data;

public class FullscreenExitEvent extends BitmovinPlayerEvent {
}

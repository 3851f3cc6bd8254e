/*
 * Event with no fields; listeners react to its type and inherited timestamp.
 */
package com.bitmovin.player.api.event.data;

public class FullscreenEnterEvent extends BitmovinPlayerEvent {
}

/*
 * Event with no fields of its own; the type alone conveys it.
 */
package com.bitmovin.player.api.event.data;

public class UnmutedEvent extends BitmovinPlayerEvent {
}

/*
 * A BitmovinPlayerEvent with no fields of its own, received by OnFullscreenEnabledListener.
 */
package com.bitmovin.player.ui.event.data;

import com.bitmovin.player.api.event.data.BitmovinPlayerEvent;

public class FullscreenEnabledEvent extends BitmovinPlayerEvent {
}

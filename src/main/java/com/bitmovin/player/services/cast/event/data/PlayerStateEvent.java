/*
 * Event carrying one PlayerState. The value is stored as given, even null, and never changes after
 * construction.
 */
package com.bitmovin.player.services.cast.event.data;

import com.bitmovin.player.api.event.data.BitmovinPlayerEvent;
import com.bitmovin.player.cast.PlayerState;

public class PlayerStateEvent extends BitmovinPlayerEvent {
    private PlayerState playerState;

    public PlayerStateEvent(PlayerState playerState) {
        this.playerState = playerState;
    }

    public PlayerState getPlayerState() {
        return playerState;
    }
}

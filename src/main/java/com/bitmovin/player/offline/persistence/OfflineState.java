/*
 * The two download states that OfflineStateStore writes under their constant names.
 */
package com.bitmovin.player.offline.persistence;

public enum OfflineState {
    RESUMABLE,
    SUSPENDED
}

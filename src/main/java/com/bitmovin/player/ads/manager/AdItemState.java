/*
 * The stages an AdItemWrapper's state can take; each change reaches its status listeners.
 */
package com.bitmovin.player.ads.manager;

public enum AdItemState {
    NOT_LOADED,
    LOADING,
    LOADED,
    ERROR,
    PLAYED
}

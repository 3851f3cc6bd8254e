/*
 * Kinds of media stream: video or audio.
 */
package com.bitmovin.player.model;

public enum MediaType {
    VIDEO,
    AUDIO
}

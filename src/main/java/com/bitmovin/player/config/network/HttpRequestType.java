/*
 * Kinds of HTTP request the player tells apart; UNKNOWN covers requests of no listed kind.
 */
package com.bitmovin.player.config.network;

public enum HttpRequestType {
    MANIFEST_DASH,
    MANIFEST_HLS_MASTER,
    MANIFEST_HLS_VARIANT,
    MANIFEST_SMOOTH,
    MEDIA_PROGRESSIVE,
    MEDIA_AUDIO,
    MEDIA_VIDEO,
    MEDIA_SUBTITLES,
    DRM_LICENSE_WIDEVINE,
    KEY_HLS_AES,
    UNKNOWN
}

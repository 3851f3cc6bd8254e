/*
 * Lists the two ad source kinds, IMA and PROGRESSIVE.
 */
package com.bitmovin.player.config.advertising;

public enum AdSourceType {
    IMA,
    PROGRESSIVE
}

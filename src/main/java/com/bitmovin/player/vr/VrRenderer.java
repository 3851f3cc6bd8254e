/*
 * A marker type with no members; VrView implements it, and getVrController returns one.
 */
package com.bitmovin.player.vr;

public interface VrRenderer {
}

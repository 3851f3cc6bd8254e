/*
 * License check outcome: pending, then granted or denied.
 */
package com.bitmovin.player.licensing;

public enum LicenseState {
    PENDING,
    GRANTED,
    DENIED
}

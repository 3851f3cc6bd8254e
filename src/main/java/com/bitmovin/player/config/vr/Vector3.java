/*
 * Read-only triple; the class declares no setter or constructor that assigns the fields.
 */
package com.bitmovin.player.config.vr;

/**
 * A change of viewing direction in degrees: x pitch, y yaw, z roll.
 */
public class Vector3 {
    private double x;
    private double y;
    private double z;

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }
}

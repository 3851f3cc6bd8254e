/*
 * Stores a viewing direction as pitch, roll and yaw, normalizing each value whenever it is set
 * through the constructor or update.
 */
package com.bitmovin.player.config.vr;

import com.google.gson.annotations.SerializedName;

public class ViewingDirection {
    @SerializedName("pitch")
    public double pitch;
    @SerializedName("roll")
    public double roll;
    @SerializedName("yaw")
    public double yaw;

    public ViewingDirection(double pitch, double roll, double yaw) {
        update(pitch, roll, yaw);
    }

    private static double normalize(double angle) {
        double a = angle % 360.0;
        // Java % keeps the sign of the dividend, so negatives are shifted up: -30 gives 330 and
        // 725 gives 5.
        return a < 0.0 ? a + 360.0 : a;
    }

    // -90 - 90
    private static double normalizePitch(double pitch) {
        double p = pitch % 180.0;

        boolean n = p < 0.0;

        double m = Math.abs(p);

        if (m > 90.0) {
            // Folds back past the pole: 100 gives 80 and -100 gives -80.
            m = 90.0 - (m % 90.0);
        }

        return n ? -m : m;
    }

    public double getPitch() {
        return pitch;
    }

    public double getRoll() {
        return roll;
    }

    public double getYaw() {
        return yaw;
    }

    public void update(double pitch, double roll, double yaw) {
        this.pitch = normalizePitch(pitch);
        this.roll = normalize(roll);
        this.yaw = normalize(yaw);
    }
}

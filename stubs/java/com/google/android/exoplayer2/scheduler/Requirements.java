// Stand-in for the ExoPlayer engine (2.11-era surface the player SDK uses); no decoding, no rendering.
package com.google.android.exoplayer2.scheduler;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;

/** Conditions for downloads: network (any or unmetered), charging, idle device. */
public final class Requirements {
    public static final int NETWORK = 1;
    public static final int NETWORK_UNMETERED = 1 << 1;
    public static final int DEVICE_IDLE = 1 << 2;
    public static final int DEVICE_CHARGING = 1 << 3;

    private final int requirements;

    public Requirements(int requirements) {
        this.requirements = (requirements & NETWORK_UNMETERED) != 0 ? requirements | NETWORK : requirements;
    }

    public int getRequirements() {
        return requirements;
    }

    public boolean checkRequirements(Context context) {
        return getNotMetRequirements(context) == 0;
    }

    /** The requirements that are not met now, as flags. */
    public int getNotMetRequirements(Context context) {
        int notMet = 0;
        if ((requirements & NETWORK) != 0) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
            if (networkInfo == null || !networkInfo.isConnected()) {
                notMet |= requirements & (NETWORK | NETWORK_UNMETERED);
            } else if ((requirements & NETWORK_UNMETERED) != 0 && connectivityManager.isActiveNetworkMetered()) {
                notMet |= NETWORK_UNMETERED;
            }
        }
        // DEVICE_IDLE is never tested here, so it never appears in the result even when requested;
        // the ExoPlayer class checks whether the device is idle.
        if ((requirements & DEVICE_CHARGING) != 0) {
            Intent batteryStatus = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            int status = batteryStatus == null ? -1 : batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
            if (status != BatteryManager.BATTERY_STATUS_CHARGING && status != BatteryManager.BATTERY_STATUS_FULL) {
                notMet |= DEVICE_CHARGING;
            }
        }
        return notMet;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Requirements && ((Requirements) o).requirements == requirements;
    }

    @Override
    public int hashCode() {
        return requirements;
    }
}

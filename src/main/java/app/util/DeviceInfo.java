/*
 * Reads the OS release and device model once when the class loads; os prefixes the release, so
 * release "13" gives "Android 13".
 */
package app.util;

import android.os.Build;

import kotlin.jvm.internal.Intrinsics;

public final class DeviceInfo {
    public static final DeviceInfo instance = null;
    public static final String model;
    public static final String os;
    public static final String release;

    static {
        String str = Build.VERSION.RELEASE;
        release = str;
        model = Build.MODEL;
        os = Intrinsics.stringPlus("Android ", str);
    }
}

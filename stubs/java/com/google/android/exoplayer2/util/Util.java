// Stand-in for the ExoPlayer engine (2.11-era surface the player SDK uses); no decoding, no rendering.
package com.google.android.exoplayer2.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import androidx.annotation.Nullable;

import java.io.Closeable;
import java.io.IOException;
import java.util.Arrays;
import java.util.Locale;

public final class Util {
    public static final int SDK_INT = Build.VERSION.SDK_INT;

    /** Whether language codes read from manifests are normalized (lower case, "-" separated). */
    public static boolean normalizeLanguageCode = true;

    private Util() {
    }

    public static boolean areEqual(@Nullable Object o1, @Nullable Object o2) {
        return o1 == null ? o2 == null : o1.equals(o2);
    }

    public static String toLowerInvariant(@Nullable String text) {
        return text == null ? text : text.toLowerCase(Locale.US);
    }

    /** The language code as read, or normalized when {@link #normalizeLanguageCode} is set. */
    @Nullable
    public static String maybeNormalizeLanguageCode(@Nullable String language) {
        if (language == null || !normalizeLanguageCode) {
            return language;
        }
        return language.replace('_', '-').toLowerCase(Locale.US);
    }

    public static void closeQuietly(@Nullable Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException e) {
            // Ignored.
        }
    }

    public static String getUserAgent(Context context, String applicationName) {
        String versionName;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            versionName = "?";
        }
        return applicationName + "/" + versionName + " (Linux;Android " + Build.VERSION.RELEASE + ") ExoPlayerLib/2.11";
    }

    public static boolean isLocalFileUri(Uri uri) {
        String scheme = uri.getScheme();
        return TextUtils.isEmpty(scheme) || "file".equals(scheme);
    }

    public static Point getCurrentDisplayModeSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Window metrics can leave out system bars; ExoPlayer reads the physical size of the
        // display mode.
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }

    /** Index of the largest element at most (or, if not inclusive, below) the value; -1 or 0 if none. */
    public static int binarySearchFloor(long[] array, long value, boolean inclusive, boolean stayInBounds) {
        // With duplicates and inclusive set, this returns the last equal index, so {1,3,3,5} and 3
        // give 2; ExoPlayer returns the first, 1.
        int index = Arrays.binarySearch(array, value);
        if (index < 0) {
            index = -(index + 2);
        } else {
            while (index + 1 < array.length && array[index + 1] == value) {
                index++;
            }
            if (!inclusive) {
                while (index >= 0 && array[index] == value) {
                    index--;
                }
            }
        }
        return stayInBounds ? Math.max(0, index) : index;
    }

    /** Index of the smallest element at least (or, if not inclusive, above) the value; length or length-1 if none. */
    public static int binarySearchCeil(long[] array, long value, boolean inclusive, boolean stayInBounds) {
        // With duplicates and inclusive set, this returns the first equal index, so {1,3,3,5} and
        // 3 give 1; ExoPlayer returns the last, 2.
        int index = Arrays.binarySearch(array, value);
        if (index < 0) {
            index = ~index;
        } else {
            while (index > 0 && array[index - 1] == value) {
                index--;
            }
            if (!inclusive) {
                while (index < array.length && array[index] == value) {
                    index++;
                }
            }
        }
        return stayInBounds ? Math.min(array.length - 1, index) : index;
    }

    public static long parseXsDuration(String value) {
        java.util.regex.Matcher matcher = java.util.regex.Pattern
                .compile("^(-)?P(([0-9]*)Y)?(([0-9]*)M)?(([0-9]*)D)?(T(([0-9]*)H)?(([0-9]*)M)?(([0-9.]*)S)?)?$")
                .matcher(value);
        if (!matcher.matches()) {
            return (long) (Double.parseDouble(value) * 3600 * 1000);
        }
        double seconds = 0;
        seconds += matcher.group(3) != null && !matcher.group(3).isEmpty() ? Double.parseDouble(matcher.group(3)) * 31556908 : 0;
        seconds += matcher.group(5) != null && !matcher.group(5).isEmpty() ? Double.parseDouble(matcher.group(5)) * 2629739 : 0;
        seconds += matcher.group(7) != null && !matcher.group(7).isEmpty() ? Double.parseDouble(matcher.group(7)) * 86400 : 0;
        seconds += matcher.group(10) != null && !matcher.group(10).isEmpty() ? Double.parseDouble(matcher.group(10)) * 3600 : 0;
        seconds += matcher.group(12) != null && !matcher.group(12).isEmpty() ? Double.parseDouble(matcher.group(12)) * 60 : 0;
        seconds += matcher.group(14) != null && !matcher.group(14).isEmpty() ? Double.parseDouble(matcher.group(14)) : 0;
        long durationMillis = (long) (seconds * 1000);
        return "-".equals(matcher.group(1)) ? -durationMillis : durationMillis;
    }

    public static long parseXsDateTime(String value) {
        // Only text java.time accepts will parse, so a lowercase z or an offset without a colon
        // throws DateTimeParseException; ExoPlayer's own pattern accepts both.
        return java.time.OffsetDateTime.parse(value.endsWith("Z") || value.matches(".*[+-]\\d\\d:\\d\\d$") ? value : value + "Z")
                .toInstant().toEpochMilli();
    }

    public static long scaleLargeTimestamp(long timestamp, long multiplier, long divisor) {
        return java.math.BigInteger.valueOf(timestamp).multiply(java.math.BigInteger.valueOf(multiplier))
                .divide(java.math.BigInteger.valueOf(divisor)).longValue();
    }
}

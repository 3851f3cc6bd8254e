/*
 * Helpers for progress tracking: a per-download weight that balances downloads within the overall
 * percentage, plus small factories for a Handler and a HandlerThread.
 */
package com.bitmovin.player.offline.download;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.bitmovin.player.offline.OfflineStreamKey;
import com.google.android.exoplayer2.offline.Download;
import com.google.android.exoplayer2.offline.StreamKey;

import java.util.List;

public final class ProgressUtilKt {
    // Weight of a download in the overall progress, chosen by the type of its first stream key.
    public static final int getProgressWeight(Download download) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(download, "$this$progressWeight");
        // Requests of type "thumb" weigh 1, whatever their stream keys are.
        if (kotlin.jvm.internal.Intrinsics.areEqual(download.request.type, "thumb")) {
            return 1;
        }
        List<StreamKey> list = download.request.streamKeys;
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(list, "this.request.streamKeys");
        Object firstKey = kotlin.collections.CollectionsKt.firstOrNull(list);
        // A first key that is not an OfflineStreamKey, or a missing key, falls through to the
        // default weight.
        if (!(firstKey instanceof OfflineStreamKey)) {
            firstKey = null;
        }
        OfflineStreamKey typedKey = (OfflineStreamKey) firstKey;
        if (typedKey != null) {
            int type = typedKey.getType();
            Integer weight = null;
            if (type == 1) {
                weight = 4;
            } else if (type == 2) {
                weight = 10;
            } else if (type == 3) {
                weight = 1;
            }
            if (weight != null) {
                return weight.intValue();
            }
        }
        // The default weight of 5 also covers OfflineStreamKey types other than 1, 2 or 3; for
        // example, type 7 yields 5.
        return 5;
    }

    public static final Handler createHandler(Looper looper) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(looper, "looper");
        return new Handler(looper);
    }

    /**
     * The thread is returned unstarted, so callers must start it before asking for its looper, as
     * ProgressTracker does.
     */
    public static final HandlerThread createHandlerThread(String name) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(name, "name");
        return new HandlerThread(name);
    }
}

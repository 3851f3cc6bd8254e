// Stand-in for the ExoPlayer engine (2.11-era surface the player SDK uses); no decoding, no rendering.
package com.google.android.exoplayer2.scheduler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;

import androidx.annotation.Nullable;

/** Tells its listener when the set of unmet requirements changes, on connectivity and power broadcasts. */
public class RequirementsWatcher {

    public interface Listener {
        void onRequirementsStateChanged(RequirementsWatcher requirementsWatcher, int notMetRequirements);
    }

    protected final Context context;
    private final Listener listener;
    private final Requirements requirements;
    private final Handler handler = new Handler();
    @Nullable private BroadcastReceiver receiver;
    private int notMetRequirements;

    public RequirementsWatcher(Context context, Listener listener, Requirements requirements) {
        this.context = context.getApplicationContext();
        this.listener = listener;
        this.requirements = requirements;
    }

    public int start() {
        notMetRequirements = requirements.getNotMetRequirements(context);
        // This stub listens for the connectivity and power actions whatever flags were requested,
        // and never for idle or screen changes; ExoPlayer registers only the actions that the
        // requested flags need, including the idle-related ones.
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(Intent.ACTION_POWER_CONNECTED);
        filter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                int newNotMet = requirements.getNotMetRequirements(RequirementsWatcher.this.context);
                if (newNotMet != notMetRequirements) {
                    notMetRequirements = newNotMet;
                    listener.onRequirementsStateChanged(RequirementsWatcher.this, newNotMet);
                }
            }
        };
        context.registerReceiver(receiver, filter, null, handler);
        return notMetRequirements;
    }

    public void stop() {
        if (receiver != null) {
            context.unregisterReceiver(receiver);
            receiver = null;
        }
    }

    public Requirements getRequirements() {
        return requirements;
    }
}

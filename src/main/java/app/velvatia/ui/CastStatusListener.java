package app.velvatia.ui;

import com.google.android.gms.cast.framework.CastState;
import com.google.android.gms.cast.framework.CastStateListener;

import uy.com.bralezo.app.ui.preview.VelvaTiaActivity;

/**
 * Shows the cast control and hides the play control on the channel cover
 * when no cast session is connected.
 */
public final class CastStatusListener implements CastStateListener {
    public final VelvaTiaActivity activity;

    @Override
    public final void onCastStateChanged(final int i) {
        // Only the disconnected state changes the cover; other cast states leave it as it is.
        if (CastState.NOT_CONNECTED == i) {
            activity.binding.playerControls.setStatusVisible(true);
            activity.binding.playerControls.setPlayVisible(false);
        }
    }

    public CastStatusListener(VelvaTiaActivity activity) {
        this.activity = activity;
    }
}

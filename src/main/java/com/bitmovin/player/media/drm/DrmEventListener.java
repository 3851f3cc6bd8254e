/*
 * Forwards each DRM session manager error to the deficiency service, with the error message as the
 * single argument.
 */
package com.bitmovin.player.media.drm;

import com.bitmovin.player.service.deficiency.DeficiencyService;
import com.google.android.exoplayer2.drm.DefaultDrmSessionEventListener;

/**
 * Reports DRM session manager errors to the deficiency service (code 4005, as PlayerErrors).
 */
public class DrmEventListener implements DefaultDrmSessionEventListener {
    private final DeficiencyService deficiencyService;

    public DrmEventListener(DeficiencyService deficiencyService) {
        this.deficiencyService = deficiencyService;
    }

    @Override
    public void onDrmSessionManagerError(Exception error) {
        // String.valueOf turns a null message into the text "null", so the argument array never
        // holds null.
        this.deficiencyService.report(4005, new String[]{String.valueOf(error.getMessage())});
    }
}

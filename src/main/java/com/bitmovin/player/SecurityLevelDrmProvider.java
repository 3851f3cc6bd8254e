/*
 * Supplies ExoPlayer with a platform MediaDrm for a scheme UUID and, for a Widevine configuration
 * with a preferred security level, writes that level to the drm's securityLevel property before
 * returning it. A failure to set the level does not stop setup: it is reported to the deficiency
 * service with code 4008 and the requested level, and the drm is returned unchanged. A scheme the
 * device cannot instantiate is logged and answered with a DummyExoMediaDrm instead of an
 * exception.
 */
package com.bitmovin.player;

import androidx.annotation.RequiresApi;

import com.bitmovin.player.ads.DeficiencyServiceProvider;
import com.bitmovin.player.service.deficiency.DeficiencyService;
import com.bitmovin.player.config.drm.DRMConfiguration;
import com.bitmovin.player.config.drm.WidevineConfiguration;
import com.google.android.exoplayer2.drm.DummyExoMediaDrm;
import com.google.android.exoplayer2.drm.ExoMediaDrm;
import com.google.android.exoplayer2.drm.FrameworkMediaCrypto;
import com.google.android.exoplayer2.drm.FrameworkMediaDrm;
import com.google.android.exoplayer2.drm.UnsupportedDrmException;
import com.google.android.exoplayer2.util.Log;

import java.util.UUID;

/**
 * Instantiates a {@link FrameworkMediaDrm} that uses the provided {@link DRMConfiguration} to set the preferred security level.
 */
@RequiresApi(18)
public final class SecurityLevelDrmProvider implements ExoMediaDrm.Provider<FrameworkMediaCrypto> {

    private final DeficiencyService deficiencyService;
    private final DRMConfiguration drmConfiguration;

    public SecurityLevelDrmProvider(DeficiencyService deficiencyService, DRMConfiguration drmConfiguration) {
        this.deficiencyService = deficiencyService;
        this.drmConfiguration = drmConfiguration;
    }

    @Override
    public ExoMediaDrm<FrameworkMediaCrypto> acquireExoMediaDrm(UUID uuid) {
        try {
            FrameworkMediaDrm mediaDrm = FrameworkMediaDrm.newInstance(uuid);

            DRMConfiguration drmConfiguration = this.drmConfiguration;

            if (drmConfiguration instanceof WidevineConfiguration) {
                String preferredSecurityLevel = ((WidevineConfiguration)drmConfiguration).getPreferredSecurityLevel();
                // No preferred level leaves the property at the platform's choice; other
                // DRMConfiguration types skip this block entirely.
                if (preferredSecurityLevel == null)
                    return mediaDrm;

                try {
                    mediaDrm.setPropertyString("securityLevel", preferredSecurityLevel);
                } catch (Exception ex) {
                    // The service may resolve to null, and then the failure is not reported at
                    // all.
                    DeficiencyService service = DeficiencyServiceProvider.getOrNull(this.deficiencyService);
                    if (service != null) {
                        service.report(4008, new String[]{preferredSecurityLevel});
                    }
                }
            }

            return mediaDrm;

        } catch (UnsupportedDrmException ex) {
            Log.e("BitmovinPlayer", "Failed to instantiate a FrameworkMediaDrm for uuid: " + uuid + '.');
            return new DummyExoMediaDrm<>();
        }
    }
}

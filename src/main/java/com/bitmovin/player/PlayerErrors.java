/*
 * Static helpers shared by the player: an SLF4J logger, conversion of an exception into an
 * ErrorEvent, and release of the ExoPlayer wrapper.
 */
package com.bitmovin.player;

import com.bitmovin.player.api.event.data.ErrorEvent;
import com.bitmovin.player.exoplayer.ExoPlayerWrapper;
import com.bitmovin.player.service.deficiency.DeficiencyService;
import com.google.android.exoplayer2.drm.UnsupportedDrmException;

public final class PlayerErrors {
    /**
     * Named after LocalPlayer, so messages logged here appear under that class's logger.
     */
    private static final org.slf4j.Logger logger = org.slf4j.LoggerFactory.getLogger(LocalPlayer.class);

    public static ErrorEvent toErrorEvent(Exception exception, DeficiencyService deficiencyService) {
        return createErrorEvent(exception, deficiencyService);
    }

    public static org.slf4j.Logger getLogger() {
        return logger;
    }

    public static void releasePlayer(ExoPlayerWrapper exoPlayerWrapper) {
        releaseExoPlayer(exoPlayerWrapper);
    }

    private static ErrorEvent createErrorEvent(Exception exception, DeficiencyService deficiencyService) {
        // UnsupportedDrmException maps to 3021 and any other exception to 4005. The message comes
        // from the deficiency service, or is null without one, and the exception is attached.
        final int code = (exception instanceof UnsupportedDrmException) ? 3021 : 4005;
        return new ErrorEvent(
                code,
                (deficiencyService != null) ? deficiencyService.getErrorMessage(code, exception.toString()) : null,
                exception);
    }

    private static void releaseExoPlayer(ExoPlayerWrapper exoPlayerWrapper) {
        exoPlayerWrapper.release();
    }
}

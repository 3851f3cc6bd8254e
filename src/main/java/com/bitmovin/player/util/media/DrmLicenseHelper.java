/*
 * Builds the HTTP license callback used for DRM key requests and wraps it in ExoPlayer's
 * OfflineLicenseHelper to download, renew, release and query offline licenses. createDrmCallback
 * is the shared core. It sets up a data source tagged for request metrics, copies the configured
 * request headers, and for Widevine configurations installs hooks that can rewrite the outgoing
 * message and the incoming license. Each offline operation builds a fresh helper from the DRM
 * configuration and user agent, so no license state is kept between calls. The offline operations
 * are marked for API level 18 and above.
 */
package com.bitmovin.player.util.media;

import android.util.Pair;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.bitmovin.player.config.drm.DRMConfiguration;
import com.bitmovin.player.config.drm.PrepareLicenseCallback;
import com.bitmovin.player.config.drm.PrepareMessageCallback;
import com.bitmovin.player.config.drm.WidevineConfiguration;
import com.bitmovin.player.config.network.HttpRequestType;
import com.bitmovin.player.config.network.NetworkConfiguration;
import com.bitmovin.player.core.drm.PreparingHttpMediaDrmCallback;
import com.bitmovin.player.exoplayer.upstream.HttpRequestConfig;
import com.bitmovin.player.exoplayer.upstream.TrackingHttpDataSource;
import com.bitmovin.player.exoplayer.upstream.MetricsHttpDataSourceFactory;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.drm.DrmInitData;
import com.google.android.exoplayer2.drm.DrmSession;
import com.google.android.exoplayer2.drm.FrameworkMediaDrm;
import com.google.android.exoplayer2.drm.HttpMediaDrmCallback;
import com.google.android.exoplayer2.drm.OfflineLicenseHelper;
import com.google.android.exoplayer2.drm.UnsupportedDrmException;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;

import java.util.Map;
import java.util.UUID;

public final class DrmLicenseHelper {

    private static org.slf4j.Logger logger = org.slf4j.LoggerFactory.getLogger(DrmLicenseHelper.class);

    /**
     * Text offered to callers for reporting a failed license release; it is a public non-final
     * static, so any code can replace it.
     */
    public static String releaseErrorMessage = "Releasing the DRM license failed. Please check if the DRM server "
            + "is properly configured to support releasing acquired licenses";

    private DrmLicenseHelper() {
        //Utility classes should not have a default constructor
    }

    /**
     * Uses a Widevine-specific helper with a plain default HTTP data source, so configured
     * headers, prepare hooks and request metrics do not apply here. Returns the library's pair of
     * remaining license and playback durations, in seconds, for the given key set id.
     */
    @RequiresApi(api = 18)
    public static Pair<Long, Long> getRemainingLicenseDuration(final byte[] keySetId, String licenseLicenseServerUrl, String userAgent)
            throws DrmSession.DrmSessionException, UnsupportedDrmException {
        return OfflineLicenseHelper
                .newWidevineInstance(licenseLicenseServerUrl, new DefaultHttpDataSourceFactory(userAgent))
                .getLicenseDurationRemainingSec(keySetId);
    }

    /**
     * Searches for the Widevine scheme data object.
     *
     * @param drmInitData The {@link DrmInitData} to search.
     * @param uuid        Not used; the Widevine UUID is always matched.
     * @return The scheme data, or null if no Widevine scheme data is available.
     */
    private static DrmInitData.SchemeData findWidevineSchemeData(DrmInitData drmInitData, UUID uuid) {
        // Scans the entries in order and returns the first that matches Widevine; entries for
        // other DRM systems are skipped even when they come first.
        for (int i = 0; i < drmInitData.schemeDataCount; i++) {
            DrmInitData.SchemeData schemeData = drmInitData.get(i);
            if (schemeData.matches(C.WIDEVINE_UUID)) {
                return schemeData;
            }
        }
        return null;
    }

    public static HttpMediaDrmCallback createDrmCallback(DRMConfiguration config, String userAgent, @Nullable TrackingHttpDataSource.RequestMetricCallback requestMetricCallback, @Nullable NetworkConfiguration networkConfig) {
        // Every request made through this factory is tagged as a Widevine license request for
        // metrics, whatever DRM system the configuration describes; a null metric callback is
        // passed on as is.
        MetricsHttpDataSourceFactory upstream = new MetricsHttpDataSourceFactory(HttpRequestType.DRM_LICENSE_WIDEVINE, new DefaultHttpDataSourceFactory(userAgent), requestMetricCallback);
        HttpRequestConfig requestConfig = new HttpRequestConfig(HttpRequestType.DRM_LICENSE_WIDEVINE, upstream, networkConfig);
        PreparingHttpMediaDrmCallback drmCallback = new PreparingHttpMediaDrmCallback(
                config.getLicenseUrl(), requestConfig);
        // A missing header map means no extra headers, and a single header with a null key or
        // value is skipped with a debug log rather than failing the whole callback.
        if (config.getHttpHeaders() != null) {
            for (Map.Entry<String, String> entry : config.getHttpHeaders().entrySet()) {
                if (entry.getKey() == null || entry.getValue() == null) {
                    logger.debug("one DRM http header is null and will be skipped.");
                } else {
                    drmCallback.setKeyRequestProperty(entry.getKey(), entry.getValue());
                }
            }
        }

        if (config instanceof WidevineConfiguration) {
            final WidevineConfiguration widevineConfig = (WidevineConfiguration) config;
            final PrepareLicenseCallback licensePrepareCallback = widevineConfig.getPrepareLicenseCallback();
            final PrepareMessageCallback messagePrepareCallback = widevineConfig.getPrepareMessageCallback();
            // Hooks are installed only when at least one callback is set; with neither, request
            // and response bytes pass through untouched.
            if (licensePrepareCallback != null || messagePrepareCallback != null) {
                drmCallback.setPrepareCallback(new PreparingHttpMediaDrmCallback.PrepareCallback() {
                    @Override
                    public byte[] prepareMessage(byte[] message) {
                        // Each hook passes its bytes through unchanged when its own callback is
                        // missing, so a configuration may set only one of the two.
                        if (messagePrepareCallback != null) {
                            return messagePrepareCallback.prepareMessage(message);
                        }
                        return message;
                    }

                    @Override
                    public byte[] prepareLicense(byte[] drmResponse) {
                        if (licensePrepareCallback != null) {
                            return licensePrepareCallback.prepareLicense(drmResponse);
                        }
                        return drmResponse;
                    }
                });
            }
        }

        return drmCallback;
    }

    @RequiresApi(api = 18)
    private static OfflineLicenseHelper createOfflineLicenseHelper(DRMConfiguration config, String userAgent) {
        // No metric callback or network configuration is passed, so offline license requests are
        // not reported to request metrics.
        HttpMediaDrmCallback drmCallback = createDrmCallback(config, userAgent, null, null);
        // The helper uses the UUID from the configuration and the default framework MediaDrm
        // provider.
        return new OfflineLicenseHelper(config.getUuid(), FrameworkMediaDrm.DEFAULT_PROVIDER, drmCallback, null);
    }

    @RequiresApi(api = 18)
    public static void releaseLicense(byte[] drmSessionId, DRMConfiguration drm, String userAgent)
            throws DrmSession.DrmSessionException, UnsupportedDrmException {
        // A new helper is built for each call; the given id is handed to the library's release,
        // and server failures surface as DrmSessionException.
        createOfflineLicenseHelper(drm, userAgent).releaseLicense(drmSessionId);
    }

    @RequiresApi(api = 18)
    public static byte[] downloadLicense(DrmInitData drmInitData, DRMConfiguration drm, String userAgent) throws DrmSession.DrmSessionException {
        byte[] keySetId;
        // Returns null rather than throwing when there is no init data or it has no Widevine
        // entry, so callers must treat null as meaning no offline license was fetched.
        if (drmInitData == null) {
            keySetId = null;
        } else {

            // This checks only that Widevine data is present; the license itself is requested with
            // the UUID from the configuration.
            DrmInitData.SchemeData widevineSchemeData = findWidevineSchemeData(drmInitData, C.WIDEVINE_UUID);
            if (widevineSchemeData != null) {
                OfflineLicenseHelper offlineLicenseHelper = createOfflineLicenseHelper(drm, userAgent);
                keySetId = offlineLicenseHelper.downloadLicense(drmInitData);
            } else {
                keySetId = null;
            }
        }
        return keySetId;
    }

    @RequiresApi(api = 18)
    public static void renewLicense(byte[] offlineLicenseKeySetId, DRMConfiguration drm, String userAgent) throws DrmSession.DrmSessionException {
        // Renewal also builds a fresh helper and reuses the same headers and prepare hooks as
        // download, through createDrmCallback.
        createOfflineLicenseHelper(drm, userAgent).renewLicense(offlineLicenseKeySetId);
    }
}

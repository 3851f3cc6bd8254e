package com.bitmovin.player.offline;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.content.Intent;

import java.io.File;

import com.bitmovin.player.NoConnectionException;
import com.bitmovin.player.PlayerException;
import com.bitmovin.player.UnsupportedDrmException;
import com.bitmovin.player.config.media.SourceItem;
import com.bitmovin.player.offline.options.OfflineContentOptions;
import com.bitmovin.player.offline.service.BitmovinDownloadService;
import com.bitmovin.player.offline.service.download.OfflineContentController;

/**
 * The OfflineContentManager allows you to download the contents of a media source and store them in secondary storage
 * in order to play them back without network access. The work is delegated to a controller which uses a background
 * download service.
 */
public class OfflineContentManager {
    /**
     * Shared by every manager in the process; replaced wholesale by either setOfflineConfiguration
     * overload, never changed in place here.
     */
    private static OfflineConfiguration offlineConfiguration = new OfflineConfiguration();
    /**
     * Every public instance method forwards to this controller, which is created once in the
     * constructor and never replaced.
     */
    private OfflineContentController downloadManager;

    /**
     * The download service class. Can be set with {@link #setDownloadServiceClass(Class)}. Defaults to the
     * {@link BitmovinDownloadService}
     */
    public static Class<? extends BitmovinDownloadService> downloadServiceClass = null;

    /**
     * Private so that instances come only from the static factories, which first make sure a
     * download service class is chosen.
     */
    private OfflineContentManager(SourceItem sourceItem, String cacheDirectoryPath, String exoPlayerUserAgent,
                                 OfflineContentManagerListener listener, Context context,
                                  Class<? extends BitmovinDownloadService> service, int minReloadDelaySeconds) {
        // The given directory is the content's own folder: its name is the content id.
        File folder = new File(cacheDirectoryPath).getAbsoluteFile();
        downloadManager = new OfflineContentController(
                sourceItem, folder.getName(), folder.getParent(), listener, context, service, minReloadDelaySeconds);
    }

    /**
     * Get the current offline configuration.
     */
    public static OfflineConfiguration getOfflineConfiguration() {
        return offlineConfiguration;
    }

    /**
     * Creates an OfflineContentManager for the given source item. Uses the {@link BitmovinDownloadService} unless
     * another download service class was set before.
     */
    public static OfflineContentManager getOfflineContentManager(SourceItem sourceItem, String cacheDirectoryPath,
                                                                String exoPlayerUserAgent,
                                                                OfflineContentManagerListener listener,
                                                                Context context) {
        // Choosing the default here fixes the class for the rest of the process, so a later
        // setDownloadServiceClass with any other class throws.
        if (downloadServiceClass == null) {
            downloadServiceClass = BitmovinDownloadService.class;
        }
        // A minimum reload delay of 0 is passed to the controller when the caller gives none.
        return new OfflineContentManager(sourceItem, cacheDirectoryPath, exoPlayerUserAgent, listener, context,
                downloadServiceClass, 0);
    }
    /**
     * Same as {@link #getOfflineContentManager(SourceItem, String, String, OfflineContentManagerListener, Context)},
     * additionally passing a minimum reload delay.
     */
    @Deprecated
    public static OfflineContentManager getOfflineContentManager(SourceItem sourceItem, String cacheDirectoryPath,
                                                                 String exoPlayerUserAgent,
                                                                 OfflineContentManagerListener listener,
                                                                 Context context, int minReloadDelaySeconds) {
        // Same defaulting as the other factory; the first manager created decides the service
        // class unless one was set before.
        if (downloadServiceClass == null) {
            downloadServiceClass = BitmovinDownloadService.class;
        }
        return new OfflineContentManager(sourceItem, cacheDirectoryPath, exoPlayerUserAgent, listener, context,
                downloadServiceClass, minReloadDelaySeconds);
    }

    /**
     * Sets the offline configuration without notifying the download service.
     */
    @Deprecated
    public static void setOfflineConfiguration(OfflineConfiguration offlineConfiguration) {
        // The configuration is passed to this check before it becomes the shared value, so the
        // check runs ahead of any change to state.
        Intrinsics.checkNotNull(offlineConfiguration);
        OfflineContentManager.offlineConfiguration = offlineConfiguration;
    }

    /**
     * Sets the download service class. Once set, a different class is rejected.
     */
    public static void setDownloadServiceClass(Class<? extends BitmovinDownloadService> downloadServiceClass) {
        // Setting the same class again, or any class while none is set, is accepted; only a switch
        // between two different classes is refused.
        if (OfflineContentManager.downloadServiceClass != null && OfflineContentManager.downloadServiceClass != downloadServiceClass) {
            throw new IllegalArgumentException("Using different download services is not allowed. Already set to "
                    + OfflineContentManager.downloadServiceClass.getSimpleName());
        }
        // Passing null is allowed and clears the choice, so the next factory call or reload falls
        // back to BitmovinDownloadService.
        OfflineContentManager.downloadServiceClass = downloadServiceClass;
    }

    /**
     * Sets the offline configuration and tells the download service to reload it.
     */
    public static void setOfflineConfiguration(Context context, OfflineConfiguration offlineConfiguration) {
        // Runs before the assignment, so if this check throws, the stored configuration stays as
        // it was.
        Intrinsics.checkNotNull(offlineConfiguration);
        OfflineContentManager.offlineConfiguration = offlineConfiguration;

        // The intent below needs a concrete class, so the default is chosen here as well, which
        // also fixes it for later managers.
        if (OfflineContentManager.downloadServiceClass == null) {
            OfflineContentManager.downloadServiceClass = BitmovinDownloadService.class;
        }

        // The service reads the configuration only when it receives this action, so changes made
        // through the overload without a context reach it only when it next loads the
        // configuration by other means.
        context.startService(new Intent(context, OfflineContentManager.downloadServiceClass)
                .setAction("com.bitmovin.player.downloadService.action.RELOAD_CONFIGURATION"));
    }

    /**
     * Remove all offline data of this content.
     */
    public void deleteAll() {
        downloadManager.removeAllDownloads();
    }

    /**
     * Starts downloading the offline DRM license.
     */
    public void downloadLicense() throws NoConnectionException {
        // false selects the first download; renewOfflineLicense passes true to fetch the license
        // again.
        downloadManager.startDrmRenewal(false);
    }

    /**
     * Get the source item which is currently downloaded or will be downloaded.
     */
    public OfflineSourceItem getOfflineSourceItem() {
        return downloadManager.getOfflineSourceItem();
    }

    /**
     * Requests the available offline options; they are reported through the {@link OfflineContentManagerListener}.
     */
    public void getOptions() {
        // Returns at once; the result is reported through the listener given to the factory.
        downloadManager.startOptionsFetch();
    }

    /**
     * Get information on how long the DRM offline license can still be used.
     */
    public DrmLicenseInformation getRemainingOfflineLicenseDuration() throws UnsupportedDrmException, PlayerException {
        return downloadManager.getDrmLicenseInformation();
    }

    /**
     * Get used secondary storage size in bytes for the offline assets that are downloaded with this OfflineContentManager.
     */
    public long getUsedStorage() {
        return downloadManager.getDownloadSize();
    }

    /**
     * Start processing offline options.
     *
     * @param options The options to process.
     */
    public void process(OfflineContentOptions options) throws NoConnectionException {
        downloadManager.updateDownloads(options);
    }

    /**
     * Resume or start the scheduled download and process for this offline content.
     */
    public void resume() {
        downloadManager.resumeDownloads();
    }

    /**
     * Suspend the download and process of the offline content.
     */
    public void suspend() {
        downloadManager.pauseDownloads();
    }

    /**
     * Release everything for this offline content.
     */
    public void release() {
        downloadManager.release();
    }

    /**
     * Release the DRM license.
     */
    public void releaseLicense() {
        downloadManager.renewDrmLicense();
    }

    /**
     * Downloads the offline DRM license again.
     */
    public void renewOfflineLicense() throws NoConnectionException {
        downloadManager.startDrmRenewal(true);
    }
}

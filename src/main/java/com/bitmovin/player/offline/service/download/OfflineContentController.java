/*
 * Manages one piece of offline content for a listener. It turns downloader callbacks, local error
 * broadcasts and the results of background tasks into calls on an OfflineContentManagerListener.
 * Download changes are not run here: they are sent as commands to a download service class, while
 * option reads and DRM license renewal run as AsyncTasks whose results come back on the listener.
 * The instance shares a released flag with all of its callbacks. After release() every public
 * method throws IllegalStateException, and late callbacks return without notifying.
 */
package com.bitmovin.player.offline.service.download;

import kotlin.jvm.internal.Intrinsics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.util.Pair;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bitmovin.player.DrmLicenseKeyExpiredException;
import com.bitmovin.player.NoConnectionException;
import com.bitmovin.player.PlayerException;
import com.bitmovin.player.UnsupportedDrmException;
import com.bitmovin.player.api.event.data.ErrorEvent;
import com.bitmovin.player.config.drm.DRMConfiguration;
import com.bitmovin.player.config.drm.WidevineConfiguration;
import com.bitmovin.player.config.media.SourceItem;
import com.bitmovin.player.internal.error.ErrorMessages;
import com.bitmovin.player.offline.DrmLicenseInformation;
import com.bitmovin.player.offline.OfflineContent;
import com.bitmovin.player.offline.OfflineContentManagerListener;
import com.bitmovin.player.offline.OfflineDownloaderFactory;
import com.bitmovin.player.offline.OfflineOptionUtils;
import com.bitmovin.player.offline.OfflinePaths;
import com.bitmovin.player.offline.OfflineSourceItem;
import com.bitmovin.player.offline.download.DownloadStateListener;
import com.bitmovin.player.offline.download.OfflineContentDownloader;
import com.bitmovin.player.offline.drm.DrmStore;
import com.bitmovin.player.offline.tracks.ThumbnailTrackState;
import com.bitmovin.player.offline.tracks.TrackState;
import com.bitmovin.player.offline.tracks.TrackStateStore;
import com.bitmovin.player.offline.options.OfflineContentOptions;
import com.bitmovin.player.offline.options.OfflineOptionEntry;
import com.bitmovin.player.offline.options.OfflineOptionEntryAction;
import com.bitmovin.player.offline.service.BitmovinDownloadService;
import com.bitmovin.player.offline.service.DownloadServiceCommands;
import com.bitmovin.player.util.UserAgents;
import com.bitmovin.player.util.media.DrmLicenseHelper;
import com.bitmovin.player.util.media.MediaUtils;
import com.google.android.exoplayer2.drm.DrmSession;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class OfflineContentController {
    private static final org.slf4j.Logger logger = org.slf4j.LoggerFactory.getLogger(OfflineContentController.class);
    private OfflineContent offlineContent;
    private Context context;
    private OfflineContentManagerListener listener;
    private String userAgent;
    /**
     * Each task field holds the latest task of its kind. A new task can then cancel the one before
     * it, and release() can cancel all three.
     */
    private AsyncTask renewalTask;
    private AsyncTask optionsTask;
    private AsyncTask resumeTask;
    /**
     * Service class that receives every add, remove, pause and resume command this controller
     * sends through DownloadServiceCommands.
     */
    private Class<? extends BitmovinDownloadService> serviceClass;
    private OfflineContentDownloader downloader;
    /**
     * Set only by release(). The downloader callbacks, the error receiver and the renewal
     * callbacks all test it and stop quietly once it is true.
     */
    private boolean released = false;
    /**
     * Maps downloader events to listener calls as the code wires them: started goes to
     * onSuspended, completed to onResumed, progress to onProgress and errors to onError. Cancelled
     * starts a fresh options fetch, and paused reads options and delivers them through
     * onCompleted.
     */
    private DownloadStateListener downloadListener = new DownloadStateListener() {
        @Override
        public void onStarted() {
            if (released) {
                return;
            }

            dispatchSuspended(OfflineContentController.this);
        }

        @Override
        public void onProgress(float v) {
            if (released) {
                return;
            }

            dispatchProgress(OfflineContentController.this, v);
        }

        @Override
        public void onError(int errorCode, String... args) {
            if (released) {
                return;
            }

            // Builds the message from the error code and format args given by the downloader,
            // using the controller's application context.
            String message = ErrorMessages.getErrorMessage(OfflineContentController.this.context, errorCode, args);
            dispatchError(OfflineContentController.this, new ErrorEvent(errorCode, message));
        }

        @Override
        public void onCompleted() {
            if (released) {
                return;
            }

            dispatchResumed(OfflineContentController.this);
        }

        @Override
        public void onCancelled() {
            if (released) {
                return;
            }

            // startOptionsFetch checks released itself as well, but the early return here keeps it
            // from throwing IllegalStateException after release.
            startOptionsFetch();
        }

        @Override
        public void onPaused() {
            if (released) {
                return;
            }

            // Cancels any earlier pause-triggered read so that only the newest options reach the
            // listener. A cancelled OfflineOptionsTask skips its callback.
            cancelTask(resumeTask);
            resumeTask = new OfflineOptionsTask(downloader, options -> dispatchOptions(OfflineContentController.this, options)).execute();
        }
    };
    /**
     * Registered in the constructor and unregistered in release(). It forwards error broadcasts
     * that belong to this content.
     */
    private ErrorCallbackReceiver errorReceiver = new ErrorCallbackReceiver();

    /**
     * sourceItem, id, path and context must not be null; listener may be null, and then events are
     * dropped. Throws IllegalArgumentException when the factory returns no downloader for this
     * source and downloaderType.
     */
    public OfflineContentController(SourceItem sourceItem, String id, String path, @Nullable OfflineContentManagerListener listener, Context context, Class<? extends BitmovinDownloadService> serviceClass, int downloaderType) {
        Intrinsics.checkNotNull(sourceItem);
        Intrinsics.checkNotNull(id);
        Intrinsics.checkNotNull(path);
        Intrinsics.checkNotNull(context);

        offlineContent = new OfflineContent(sourceItem, id, path);
        this.serviceClass = serviceClass;
        this.listener = listener;
        // Keeps the application context, not the one passed in. This context is used for the user
        // agent, the downloader, the broadcast manager and all error messages.
        this.context = context.getApplicationContext();
        this.userAgent = UserAgents.getUserAgent(this.context);
        downloader = OfflineDownloaderFactory.create(offlineContent, userAgent, this.context, downloaderType);

        if (downloader == null) {
            throw new IllegalArgumentException("The provided SourceItem can not be handled");
        }
        downloader.setListener(downloadListener);
        // Listens only for the error callback action. The receiver then also filters by content
        // ID.
        IntentFilter intentFilter = new IntentFilter("com.bitmovin.player.callback.error");
        LocalBroadcastManager.getInstance(this.context).registerReceiver(errorReceiver, intentFilter);
    }

    /**
     * Recursively sums File.length() over a path. A directory adds its own length plus that of
     * every descendant. Example: a directory reporting 4096 that holds files of 100 and 200 bytes
     * gives 4396. A path that does not exist gives 0.
     */
    private static long directorySize(File dir) {
        if (!dir.exists()) {
            return 0;
        }
        long result = 0;
        if (dir.isDirectory()) {
            result = dir.length();
            for (File child : dir.listFiles()) {
                result += directorySize(child);
            }
        } else {
            result = dir.length();
        }

        return result;
    }

    /**
     * Guards the public methods. A false condition becomes an IllegalStateException with the given
     * message.
     */
    private static void check(boolean condition, String message) {
        if (!condition) {
            throw new IllegalStateException(message);
        }
    }

    /**
     * Null and finished tasks are left alone. cancel(true) may interrupt the worker thread, and it
     * makes isCancelled() true, so OfflineOptionsTask skips its callback.
     */
    private static void cancelIfRunning(AsyncTask task) {
        if (task != null) {
            if (task.getStatus() != AsyncTask.Status.FINISHED) {
                task.cancel(true);
            }
        }
    }

    private static void cancelTask(AsyncTask task) {
        cancelIfRunning(task);
    }

    /**
     * True as soon as any track's download state equals 3. An empty array gives false.
     */
    private static boolean hasCompletedTracks(TrackState[] trackStates) {
        for (TrackState t : trackStates) {
            if (t.getDownloadState() == 3) {
                return true;
            }
        }

        return false;
    }

    /**
     * The static dispatch helpers only forward to the matching notify method on the given
     * controller. The anonymous callbacks use them to reach this instance.
     */
    private static void dispatchSuspended(OfflineContentController item) {
        item.notifySuspended();
    }

    private static void dispatchResumed(OfflineContentController item) {
        item.notifyResumed();
    }

    private static void dispatchProgress(OfflineContentController item, float progress) {
        item.notifyProgress(progress);
    }

    private static void dispatchError(OfflineContentController item, ErrorEvent errorEvent) {
        item.notifyError(errorEvent);
    }

    private static void dispatchOptions(OfflineContentController item, OfflineContentOptions options) {
        item.notifyCompleted(options);
    }

    private static void dispatchDrmUpdate(OfflineContentController item) {
        item.notifyDrmLicenseUpdated();
    }

    /**
     * Connected only when an active network exists and reports isConnected(). With no active
     * network the result is false.
     */
    private synchronized boolean isNetworkConnected() {
        NetworkInfo networkInfo;
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        networkInfo = connectivityManager.getActiveNetworkInfo();

        return (networkInfo != null && networkInfo.isConnected());
    }

    /**
     * Requires a Widevine configuration on the source, or UnsupportedDrmException is thrown. For a
     * non-null key set the remaining durations come from DrmLicenseHelper, which uses the
     * configured license URL. The pair is passed into DrmLicenseInformation in order.
     */
    private synchronized DrmLicenseInformation loadDrmLicenseInfo(byte[] data) throws UnsupportedDrmException, PlayerException {
        check(!released, "You might not use the OfflineContentManager after it has been released.");

        try {
            DRMConfiguration drmConfig = offlineContent.getSourceItem().getDrmConfiguration(WidevineConfiguration.UUID);

            if (drmConfig == null) {
                throw new UnsupportedDrmException("Only Widevine DRM protection is supported");
            } else {
                // With no stored key set, both durations are reported as 0.
                // createOfflineSourceItem never passes null here, while getDrmLicenseInformation
                // can.
                if (data == null) {
                    return new DrmLicenseInformation(0, 0);
                } else {
                    Pair<Long, Long> durations = DrmLicenseHelper.getRemainingLicenseDuration(data, drmConfig.getLicenseUrl(), userAgent);

                    return new DrmLicenseInformation(durations.first, durations.second);
                }
            }
        } catch (DrmSession.DrmSessionException e) {
            // Both library exceptions are rewrapped with only their cause, so callers see the
            // player's own exception types.
            throw new PlayerException(e.getCause());
        } catch (com.google.android.exoplayer2.drm.UnsupportedDrmException e) {
            throw new com.bitmovin.player.UnsupportedDrmException(e.getCause());
        }
    }

    /**
     * Callback target for startOptionsFetch. Non-null options go to onOptionsAvailable, and null
     * becomes error 4007.
     */
    private void notifyOptionsFetched(OfflineContentOptions options) {
        if (released) {
            return;
        }


        // A null result means the options task could not read options, because the downloader's
        // preparation failed. This is reported as error 4007.
        if (options == null) {
            String msg = ErrorMessages.getErrorMessage(context, 4007);
            notifyError(new ErrorEvent(4007, msg));
        } else {
            notifyOptionsAvailable(options);
        }
    }

    private void notifyOptionsAvailable(OfflineContentOptions options) {
        // The listener is read once into a local, so release() setting the field to null cannot
        // take effect between the null test and the call. The other notify methods follow the same
        // pattern.
        OfflineContentManagerListener l = listener;

        if (l != null) {
            l.onOptionsAvailable(offlineContent.getSourceItem(), options);
        }
    }

    private void notifySuspended() {
        OfflineContentManagerListener l = listener;

        if (l != null) {
            l.onSuspended(offlineContent.getSourceItem());
        }
    }

    private void notifyResumed() {
        OfflineContentManagerListener l = listener;

        if (l != null) {
            l.onResumed(offlineContent.getSourceItem());
        }
    }

    private void notifyProgress(float progress) {
        OfflineContentManagerListener l = listener;

        if (l != null) {
            l.onProgress(offlineContent.getSourceItem(), progress);
        }
    }

    private void notifyError(ErrorEvent errorEvent) {
        OfflineContentManagerListener l = listener;

        if (l != null) {
            l.onError(offlineContent.getSourceItem(), errorEvent);
        }
    }

    private void notifyCompleted(OfflineContentOptions options) {
        OfflineContentManagerListener l = listener;

        if (l != null) {
            l.onCompleted(offlineContent.getSourceItem(), options);
        }
    }

    private void notifyDrmLicenseUpdated() {
        OfflineContentManagerListener l = listener;

        if (l != null) {
            l.onDrmLicenseUpdated(offlineContent.getSourceItem());
        }
    }

    /**
     * Builds a playable item that points at the cache path and the track state file. It returns
     * null when no stored track has state 3. For DRM-protected sources it also attaches the stored
     * key set ID and checks its remaining license duration. DRM failures that reach the catch
     * blocks are sent to the listener, and the item is still returned.
     */
    public synchronized OfflineSourceItem createOfflineSourceItem(boolean restrictToOffline) {
        check(!released, "You might not use the OfflineContentManager after it has been released.");

        OfflineSourceItem offlineSourceItem = OfflineSourceItem.fromSourceItem(offlineContent.getSourceItem(), OfflinePaths.getCachePath(offlineContent));

        offlineSourceItem.setTrackStateFile(OfflinePaths.getTrackStateFile(offlineContent));
        offlineSourceItem.setRestrictToOffline(restrictToOffline);

        // Stores are read from disk on every call, so the result reflects the current downloaded
        // state and is not cached.
        TrackStateStore ts = new TrackStateStore(OfflinePaths.getTrackStateFile(offlineContent));
        DrmStore drmStore = new DrmStore(OfflinePaths.getDrmStorePath(offlineContent));
        TrackState[] tracks = ts.loadTrackStates(OfflineDownloaderFactory.TRACK_STATE_TYPES);

        if (!hasCompletedTracks(tracks)) {
            return null;
        }

        // The thumbnail track is redirected to the local thumbnail file only if the source has one
        // and a ThumbnailTrackState track has state 3. Otherwise the source's original value
        // stays.
        if (offlineSourceItem.getThumbnailTrack() != null) {
            for (TrackState t : tracks) {
                if (t.getTrack() instanceof ThumbnailTrackState) {
                    if (t.getDownloadState() == 3) {
                        offlineSourceItem.setThumbnailTrack(OfflinePaths.getThumbnailFile(offlineContent).getAbsolutePath());
                    }
                }
            }
        }

        // Any DRM configuration triggers this check, but loadDrmLicenseInfo accepts only Widevine.
        // Other schemes end in the 3021 branch.
        if (offlineContent.getSourceItem().getDrmConfigurations().size() > 0) {
            offlineSourceItem.setDrmId(drmStore.load());

            try {
                byte[] drmId = offlineSourceItem.getDrmId();

                if (drmId == null) {
                    throw new DrmLicenseKeyExpiredException("No offline DRM data are stored. Possible causes are:\n" +
                            "\t-They have been deleted.\n" +
                            "\t-The license is not allowed to be stored offline and thus doesn't exist.");
                } else {
                    DrmLicenseInformation information = loadDrmLicenseInfo(drmId);

                    // A license duration of 0 or below, such as 0 from an empty key set, counts as
                    // expired.
                    if (information.getLicenseDuration() <= 0) {
                        throw new DrmLicenseKeyExpiredException();
                    }
                }
            } catch (UnsupportedDrmException e) {
                // UnsupportedDrmException is caught before PlayerException, so it is reported as
                // 3021 rather than 4000.
                notifyError(new ErrorEvent(Integer.valueOf(3021), ErrorMessages.getErrorMessage(context, 3021), e));
            } catch (PlayerException e) {
                notifyError(new ErrorEvent(Integer.valueOf(4000), ErrorMessages.getErrorMessage(context, 4000, e.getMessage()), e));
            }
        }

        return offlineSourceItem;
    }

    /**
     * Same as createOfflineSourceItem(true), so the item is restricted to offline playback. It can
     * also return null.
     */
    public synchronized OfflineSourceItem getOfflineSourceItem() {
        check(!released, "You might not use the OfflineContentManager after it has been released.");
        return createOfflineSourceItem(true);
    }

    /**
     * Replaces any running options read. The result arrives on the main thread through
     * notifyOptionsFetched.
     */
    public synchronized void startOptionsFetch() {
        check(!released, "You might not use the OfflineContentManager after it has been released.");

        cancelIfRunning(optionsTask);
        optionsTask = new OfflineOptionsTask(downloader, this::notifyOptionsFetched).execute();
    }

    /**
     * Inner class, so it reads this controller's released flag and content.
     */
    public class ErrorCallbackReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (released) {
                return;
            }

            if ("com.bitmovin.player.callback.error".equals(intent.getAction())) {
                String source = intent.getStringExtra("callback_source");

                if (source == null) {
                    return;
                }

                // Broadcasts from other content are ignored. Only those whose callback_source
                // equals this content's ID get through.
                if(!MediaUtils.equalsNullSafe(source, offlineContent.getContentID())) {
                    return;
                }
                int errorCode = intent.getIntExtra("error_code", -1);
                String msg = intent.getStringExtra("error_message");

                // -1 is the default when error_code is missing. A broadcast needs both a code and
                // a message to be forwarded.
                if (errorCode != -1 && msg != null) {
                    dispatchError(OfflineContentController.this, new ErrorEvent(errorCode, msg));
                }
            }
        }
    }

    /**
     * Waits in the background until the downloader is active or has failed to prepare, then hands
     * its options, or null, to the callback on the main thread.
     */
    public static class OfflineOptionsTask extends AsyncTask<Void, Void, OfflineContentOptions> {
        private OfflineContentDownloader downloader;
        private OptionsCallback callback;

        public OfflineOptionsTask(OfflineContentDownloader downloader, OptionsCallback callback) {
            this.downloader = downloader;
            this.callback = callback;
        }

        @Override
        public OfflineContentOptions doInBackground(Void... voids) {
            // Spins on Thread.yield until the downloader is active or its preparation failed, so this background
            // thread stays busy for the whole wait rather than blocking.
            while (!downloader.hasPreparationFailed() && !downloader.isActive()) {
                Thread.yield();
            }

            // Options are read only when the downloader became active; if its preparation failed,
            // the callback receives null.
            if (downloader.isActive()) {
                return downloader.getOptions();
            }

            return null;
        }

        @Override
        public void onPostExecute(OfflineContentOptions options) {
            // A cancelled task never calls back, so replacing or cancelling a task also drops its
            // result.
            if (callback != null && !isCancelled()) {
                callback.onOptions(options);
            }
        }

        public interface OptionsCallback {
            void onOptions(@Nullable OfflineContentOptions options);
        }
    }

    /**
     * Throws NoConnectionException before any task is created when no network is connected.
     * Otherwise any unfinished renewal is cancelled and a new DrmRenewalTask starts, with force
     * passed through to it.
     */
    public synchronized void startDrmRenewal(boolean force) throws NoConnectionException {
        check(!released, "You might not use the OfflineContentManager after it has been released.");

        if (!isNetworkConnected()) {
            throw new NoConnectionException("No network connection available");
        }

        if (renewalTask != null) {
            if (renewalTask.getStatus() != AsyncTask.Status.FINISHED) {
                renewalTask.cancel(true);
            }
        }

        // Both callbacks check released, because the task may finish after release().
        renewalTask = new DrmRenewalTask(offlineContent, userAgent, context, force, new DrmRenewalTask.RenewalCallback() {
            @Override
            public void onRenewed() {
                if (released) {
                    return;
                }

                dispatchDrmUpdate(OfflineContentController.this);
            }

            @Override
            public void onError(ErrorEvent errorEvent) {
                if (released) {
                    return;
                }

                dispatchError(OfflineContentController.this, errorEvent);
            }
        }).execute();
    }

    /**
     * Reads the stored key set ID and reports its remaining durations. Without a stored ID it
     * returns 0 and 0, and it throws UnsupportedDrmException when the source has no Widevine
     * configuration.
     */
    public synchronized DrmLicenseInformation getDrmLicenseInformation() throws UnsupportedDrmException, PlayerException {
        check(!released, "You might not use the OfflineContentManager after it has been released.");
        DrmStore drmStore = new DrmStore(OfflinePaths.getDrmStorePath(offlineContent));

        return loadDrmLicenseInfo(drmStore.load());
    }

    /**
     * Size in bytes of everything under the content path, worked out by directorySize on each
     * call. Returns 0 if the path does not exist.
     */
    public long getDownloadSize() {
        check(!released, "You might not use the OfflineContentManager after it has been released.");
        return directorySize(new File(OfflinePaths.getContentPath(offlineContent)));
    }

    /**
     * Ends the controller's life. A second call throws IllegalStateException, as do all later
     * public calls.
     */
    public synchronized void release() {
        check(!released, "You might not use the OfflineContentManager after it has been released.");
        // Set first, so callbacks arriving while the steps below run already return early.
        released = true;

        LocalBroadcastManager.getInstance(context).unregisterReceiver(errorReceiver);
        // The listener is detached before downloader.release(), so events raised during release do
        // not reach downloadListener.
        downloader.setListener(null);
        downloader.release();
        cancelIfRunning(resumeTask);
        resumeTask = null;
        cancelIfRunning(optionsTask);
        optionsTask = null;
        cancelIfRunning(renewalTask);
        renewalTask = null;
        // The content, context and listener are cleared last. Code still running after this point
        // relies on the released checks, not on these fields.
        offlineContent = null;
        context = null;
        listener = null;
    }

    /**
     * Releases the stored offline license through the Widevine configuration, clears the DRM store
     * and reports onDrmLicenseUpdated. Nothing happens when no key set is stored.
     */
    public synchronized void renewDrmLicense() {
        check(!released, "You might not use the OfflineContentManager after it has been released.");
        try {
            DrmStore drmStore = new DrmStore(OfflinePaths.getDrmStorePath(offlineContent));
            byte[] keySetId = drmStore.load();

            // No stored key set means there is nothing to release and no listener call is made.
            if (keySetId == null) {
                return;
            }

            DRMConfiguration drmConfig = offlineContent.getSourceItem().getDrmConfiguration(WidevineConfiguration.UUID);

            if (drmConfig == null) {
                String msg = ErrorMessages.getErrorMessage(context, 3021);
                notifyError(new ErrorEvent(3021, msg));
                return;
            }

            try {
                // A failed release is only logged, and the store is still cleared below.
                DrmLicenseHelper.releaseLicense(keySetId, drmConfig, userAgent);
            } catch (DrmSession.DrmSessionException e1) {
                logger.error(DrmLicenseHelper.releaseErrorMessage, e1);
                e1.printStackTrace();

                // If this exception gets raised, the previous offline license was not able to be removed.
            }

            // Clearing happens even when the release failed, so afterwards no key set ID is stored
            // locally.
            drmStore.clear();
            notifyDrmLicenseUpdated();
        } catch (com.google.android.exoplayer2.drm.UnsupportedDrmException e) {
            String msg = ErrorMessages.getErrorMessage(context, 4000, e.getMessage());
            notifyError(new ErrorEvent(Integer.valueOf(4000), msg, e));
        } catch (IOException e) {
            String msg = ErrorMessages.getErrorMessage(context, 4001, OfflinePaths.getTrackStateFile(offlineContent).getPath());
            notifyError(new ErrorEvent(Integer.valueOf(4001), msg));
        }
    }

    /**
     * Splits the chosen options into download requests and task IDs to remove, then sends at most
     * two commands, adds first. Empty lists send nothing.
     */
    public synchronized void updateDownloads(OfflineContentOptions options) throws NoConnectionException {
        check(!released, "You might not use the OfflineContentManager after it has been released.");

        // Offline use is refused only when some entry asks for DOWNLOAD, so updates that only
        // remove still work without a network.
        if (!isNetworkConnected()) {
            for (OfflineOptionEntry entry : OfflineOptionUtils.getEntries(options)) {
                if (entry.getAction() == OfflineOptionEntryAction.DOWNLOAD) {
                    throw new NoConnectionException("No network connection available");
                }
            }
        }

        // Copied into an ArrayList before sending, because the service command takes that type.
        List requests = downloader.createRequests(options);

        if (!requests.isEmpty()) {
            DownloadServiceCommands.sendAddDownloads(context, serviceClass, new ArrayList<>(requests), offlineContent, true);
        }

        // getTaskIds is assumed here to return the tasks to remove for these options; it is passed
        // straight to sendRemoveDownloads.
        List toRemove = downloader.getTaskIds(options);

        if (!toRemove.isEmpty()) {
            DownloadServiceCommands.sendRemoveDownloads(context, serviceClass, new ArrayList<>(toRemove), offlineContent, true);
        }
    }

    /**
     * Like pause and remove-all below, this only sends a command to the service for this content.
     * Progress comes back through the downloader callbacks.
     */
    public synchronized void resumeDownloads() {
        check(!released, "You might not use the OfflineContentManager after it has been released.");
        DownloadServiceCommands.sendResumeDownloads(context, serviceClass, offlineContent, true);
    }

    public synchronized void pauseDownloads() {
        check(!released, "You might not use the OfflineContentManager after it has been released.");
        DownloadServiceCommands.sendPauseDownloads(context, serviceClass, offlineContent, true);
    }

    public synchronized void removeAllDownloads() {
        check(!released, "You might not use the OfflineContentManager after it has been released.");
        DownloadServiceCommands.sendRemoveAllDownloads(context, serviceClass, offlineContent, true);
    }

    @RequiresApi(18)
    public static class DrmRenewalTask extends AsyncTask<Void, Void, ErrorEvent> {
        private boolean renewed = false;
        private OfflineContent offlineContent;
        private String userAgent;
        /**
         * Held weakly, so a pending task does not keep the context alive. The context is needed
         * only to build error messages.
         */
        private WeakReference<Context> contextRef;
        private RenewalCallback callback;
        private boolean forceRenew;

        public interface RenewalCallback {
            void onRenewed();

            void onError(ErrorEvent event);
        }

        public DrmRenewalTask(OfflineContent offlineContent, String userAgent, Context context, boolean force, RenewalCallback callback) {
            this.offlineContent = offlineContent;
            this.userAgent = userAgent;
            contextRef = new WeakReference<Context>(context);
            this.callback = callback;
            this.forceRenew = force;
        }

        @Override
        public ErrorEvent doInBackground(Void... voids) {
            DrmInitDataLoader drmInitDataLoader = new DrmInitDataLoader(offlineContent, userAgent, forceRenew, null);

            try {
                renewed = drmInitDataLoader.prepareLicense();
            } catch (DrmSession.DrmSessionException e) {
                // If the context is gone, the task returns no error, renewed stays false and
                // neither callback runs.
                if (contextRef.get() == null) {
                    return null;
                }

                String msg = ErrorMessages.getErrorMessage(contextRef.get(), 4000, e.getMessage());
                return new ErrorEvent(Integer.valueOf(4000), msg, e);
            } catch (IOException e) {
                if (contextRef.get() == null) {
                    return null;
                }

                String msg = ErrorMessages.getErrorMessage(contextRef.get(), 4001, OfflinePaths.getTrackStateFile(offlineContent).getPath());
                return new ErrorEvent(Integer.valueOf(4001), msg);
            } catch (com.google.android.exoplayer2.drm.UnsupportedDrmException e) {
                if (contextRef.get() == null) {
                    return null;
                }

                String msg = ErrorMessages.getErrorMessage(contextRef.get(), 3021);
                return new ErrorEvent(Integer.valueOf(3021), msg, e);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            return null;
        }

        /**
         * This runs even when the controller has been released, which is why the controller's
         * RenewalCallback checks released itself.
         */
        @Override
        public void onPostExecute(ErrorEvent errorEvent) {
            if (callback == null) {
                return;
            }

            if (errorEvent != null) {
                callback.onError(errorEvent);
            }

            if (renewed) {
                callback.onRenewed();
            }
        }
    }
}

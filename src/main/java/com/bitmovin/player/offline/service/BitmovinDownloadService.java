/*
 * An Android Service that is started by intents and never bound. onCreate sets up its own licence
 * check and registers with the shared DownloadController. onStartCommand records each command's
 * content and forwards the command to that content's download manager. The listener turns
 * completed and removed downloads into track-state and DRM updates, and uses the contents map to
 * trace each download back to its content by id prefix. onRequirementsStateChanged stops or
 * resumes every download as the requirements fail or are met. The service stops itself once the
 * controller is idle and is waiting on nothing.
 */
package com.bitmovin.player.offline.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bitmovin.player.R;
import com.bitmovin.player.api.event.listener.OnErrorListener;
import com.bitmovin.player.config.PlayerConfiguration;
import com.bitmovin.player.config.media.SourceItem;
import com.bitmovin.player.core.event.EventDispatcher;
import com.bitmovin.player.download.manager.BitmovinDownloadManager;
import com.bitmovin.player.internal.error.ErrorMessages;
import com.bitmovin.player.licensing.LicenseManager;
import com.bitmovin.player.offline.OfflineContent;
import com.bitmovin.player.offline.OfflinePaths;
import com.bitmovin.player.offline.OfflineStreamKey;
import com.bitmovin.player.offline.download.DownloadController;
import com.bitmovin.player.offline.service.download.DrmInitDataLoader;
import com.bitmovin.player.offline.service.download.DrmManifestUtils;
import com.bitmovin.player.offline.tracks.ThumbnailTrackState;
import com.bitmovin.player.offline.tracks.TrackStateStore;
import com.bitmovin.player.service.config.StorageManager;
import com.bitmovin.player.service.deficiency.SessionManager2;
import com.bitmovin.player.util.UserAgents;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.offline.Download;
import com.google.android.exoplayer2.offline.DownloadManager;
import com.google.android.exoplayer2.offline.DownloadRequest;
import com.google.android.exoplayer2.offline.StreamKey;
import com.google.android.exoplayer2.scheduler.Requirements;
import com.google.android.exoplayer2.scheduler.RequirementsWatcher;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Runs the offline downloads: hands the commands of {@link DownloadServiceCommands} to the download
 * manager of their content, keeps each content's track-state file and offline DRM licence in step
 * with its finished and removed downloads, and reports their errors to the content's controller.
 * Downloads run only while the player licence is not refused.
 */
public class BitmovinDownloadService extends Service implements ServiceRequirementsListener {
    /**
     * Asks only for some network connection, with no further condition on the network type or
     * charging.
     */
    public static final Requirements DEFAULT_REQUIREMENTS = new Requirements(Requirements.NETWORK);
    /**
     * Intent actions read by onStartCommand. Every action except RELOAD_CONFIGURATION also needs
     * the content extras below.
     */
    public static final String ACTION_RELOAD_CONFIGURATION = "com.bitmovin.player.downloadService.action.RELOAD_CONFIGURATION";
    public static final String ACTION_ADD_DOWNLOADS = "com.bitmovin.player.downloadService.action.ADD_DOWNLOADS";
    public static final String ACTION_REMOVE_DOWNLOADS = "com.bitmovin.player.downloadService.action.REMOVE_DOWNLOADS";
    public static final String ACTION_RESUME_DOWNLOADS = "com.bitmovin.player.downloadService.action.RESUME_DOWNLOADS";
    public static final String ACTION_PAUSE_DOWNLOADS = "com.bitmovin.player.downloadService.action.PAUSE_DOWNLOADS";
    public static final String ACTION_REMOVE_ALL_DOWNLOADS = "com.bitmovin.player.downloadService.action.REMOVE_ALL_DOWNLOADS";
    /**
     * Extra keys: the request list for ADD, the task ids for REMOVE, and the source item, content
     * id and path that identify the content for every command.
     */
    public static final String KEY_DOWNLOAD_REQUESTS = "download_requests";
    public static final String KEY_TASK_IDS = "task_ids";
    public static final String KEY_SOURCE_ITEM = "source_item";
    public static final String KEY_CONTENT_ID = "content_id";
    public static final String KEY_CONTENT_PATH = "content_path";
    /**
     * When true, the command also moves the service to the foreground with its notification.
     */
    public static final String KEY_FOREGROUND = "foreground";
    private static final String CHANNEL_ID = "bitmovin_download_channel";
    /**
     * The id that startForeground shows the notification under. Android rejects 0.
     */
    private static final int NOTIFICATION_ID = 0x0FF1;

    /**
     * Content per content id, filled by each command. Entries are only added or replaced, so
     * callbacks for downloads started by earlier commands still find their content.
     */
    private final Map<String, OfflineContent> contents = new HashMap<>();
    private LicenseManager licenseManager;
    /**
     * Registered with the DownloadController from onCreate to onDestroy. It reacts only to
     * completion, removal and idleness.
     */
    private final DownloadManager.Listener downloadListener = new DownloadManager.Listener() {
        @Override
        public void onDownloadChanged(DownloadManager downloadManager, Download download) {
            // Only a completed download adds tracks. Queued, running or failed changes leave the
            // track state alone.
            if (download.state == Download.STATE_COMPLETED) {
                onTracksChanged(download, true);
            }
        }

        @Override
        public void onDownloadRemoved(DownloadManager downloadManager, Download download) {
            // Removal takes the request's tracks out, whatever state the download had reached.
            onTracksChanged(download, false);
        }

        @Override
        public void onIdle(DownloadManager downloadManager) {
            // Stopping only when nothing waits for its requirements keeps the service alive until
            // the network returns and the downloads can resume.
            if (DownloadController.instance.isIdle$downloadManager_release()
                    && !DownloadController.instance.isWaitingForRequirements$downloadManager_release()) {
                stopForeground(true);
                stopSelf();
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // Registers this service and its listener with the shared controller. onDestroy undoes
        // both.
        DownloadController.instance.setOfflineService(this);
        DownloadController.instance.addListener$downloadManager_release(downloadListener);
        // Downloads may run while the licence is pending, as the player plays; a refused licence
        // stops them.
        DownloadController.instance.setEnabled(true);
        // Builds its own event bus on a main-looper handler, then a StorageManager with a default
        // PlayerConfiguration and a SessionManager2. Both are started before the licence manager
        // that depends on them.
        EventDispatcher eventBus = new EventDispatcher(new Handler(Looper.getMainLooper()));
        eventBus.start();
        StorageManager configService = new StorageManager(this, eventBus);
        configService.start();
        configService.setPlayerConfiguration(new PlayerConfiguration());
        SessionManager2 deficiencyService = new SessionManager2(this, eventBus);
        deficiencyService.start();
        // Code 1016 disables the controller, so nothing restarts, and stops the downloads that are
        // running. Other codes are ignored here. The listener is added before the licence manager
        // starts, so an error raised during its start is not missed.
        eventBus.addEventListener((OnErrorListener) event -> {
            if (event.getCode() == 1016) {
                DownloadController.instance.setEnabled(false);
                DownloadController.instance.stopAll();
            }
        });
        licenseManager = new LicenseManager(eventBus, configService, deficiencyService);
        licenseManager.start();
    }

    @Override
    public int onStartCommand(@Nullable Intent intent, int flags, int startId) {
        // A null intent, such as the one the system delivers after a sticky restart, or an intent
        // without an action, does nothing and keeps the service sticky.
        if (intent == null || intent.getAction() == null) {
            return START_STICKY;
        }
        // This is checked before the reload return, so a foreground request is met whatever the
        // action.
        if (intent.getBooleanExtra(KEY_FOREGROUND, false)) {
            startForeground(NOTIFICATION_ID, createNotification());
        }
        // The downloaders read the shared offline configuration whenever they build their pools,
        // so a reload needs nothing more here.
        if (ACTION_RELOAD_CONFIGURATION.equals(intent.getAction())) {
            return START_STICKY;
        }
        // Every command records its content, replacing any earlier entry with the same id, before
        // the download manager is looked up.
        SourceItem sourceItem = intent.getParcelableExtra(KEY_SOURCE_ITEM);
        String contentId = intent.getStringExtra(KEY_CONTENT_ID);
        OfflineContent offlineContent = new OfflineContent(sourceItem, contentId, intent.getStringExtra(KEY_CONTENT_PATH));
        contents.put(contentId, offlineContent);
        try {
            // Any RuntimeException from getting the manager or running the command becomes error
            // 4001 naming the content folder. This includes a missing request or id list, which
            // throws NullPointerException in the loops.
            BitmovinDownloadManager downloadManager =
                    DownloadController.instance.getDownloadManager(offlineContent, this, UserAgents.getUserAgent(this));
            switch (intent.getAction()) {
                case ACTION_ADD_DOWNLOADS:
                    ArrayList<DownloadRequest> requests = intent.getParcelableArrayListExtra(KEY_DOWNLOAD_REQUESTS);
                    for (DownloadRequest request : requests) {
                        downloadManager.addDownload(request);
                    }
                    break;
                case ACTION_REMOVE_DOWNLOADS:
                    for (String id : intent.getStringArrayListExtra(KEY_TASK_IDS)) {
                        downloadManager.removeDownload(id);
                    }
                    break;
                case ACTION_RESUME_DOWNLOADS:
                    downloadManager.resumeDownloads();
                    break;
                case ACTION_PAUSE_DOWNLOADS:
                    downloadManager.pauseDownloads();
                    break;
                case ACTION_REMOVE_ALL_DOWNLOADS:
                    downloadManager.removeAllDownloads();
                    break;
                default:
                    break;
            }
        } catch (RuntimeException e) {
            sendError(contentId, 4001, OfflinePaths.getFolder(offlineContent));
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Tears down in reverse order of onCreate, so no download callback reaches the service
        // after it is gone.
        licenseManager.stop();
        DownloadController.instance.removeListener$downloadManager_release(downloadListener);
        DownloadController.instance.setOfflineService(null);
        super.onDestroy();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onRequirementsStateChanged(RequirementsWatcher requirementsWatcher, int notMetRequirements) {
        // notMetRequirements is a bit set of the requirements not met, so 0 means all are met. For
        // example, losing the network sets the NETWORK bit, and every download stops.
        if (notMetRequirements == 0) {
            DownloadController.instance.resumeAll();
        } else {
            DownloadController.instance.stopAll();
        }
    }

    /**
     * The tracks of a finished download are added to its content's track-state file, those of a
     * removed one taken out; then the offline DRM licence follows the tracks that are left.
     */
    private void onTracksChanged(Download download, boolean completed) {
        // Downloads of a content that no command has named are ignored.
        OfflineContent offlineContent = findContent(download.request);
        if (offlineContent == null) {
            return;
        }
        // An IOException reports error 4001 with the file path and returns before the DRM step, so
        // the licence is not changed after a failed update.
        TrackStateStore trackStateStore = new TrackStateStore(OfflinePaths.getTrackStateFile(offlineContent));
        try {
            for (Object track : getTracks(download.request)) {
                trackStateStore.update(track, completed);
            }
        } catch (IOException e) {
            sendError(offlineContent.getContentID(), 4001, trackStateStore.getFile().getPath());
            return;
        }
        // Contents without a DRM configuration need no licence work. Offline licences rely on
        // MediaDrm, which Android offers only from API 18.
        if (offlineContent.getSourceItem().getDrmConfigurations().isEmpty() || Build.VERSION.SDK_INT < 18) {
            return;
        }
        // The loader gets only this download's stream keys and runs on a new thread, so the
        // listener callback returns at once. Only the loader's errors are reported, as code 4000
        // with the exception message.
        DrmInitDataLoader loader = DrmManifestUtils.createLoader(offlineContent, UserAgents.getUserAgent(this), download.request.streamKeys);
        loader.setListener(new DrmInitDataLoader.Listener() {
            @Override
            public void onComplete(String contentId, boolean updated) {
            }

            @Override
            public void onError(String contentId, Exception error) {
                sendError(contentId, 4000, error.getMessage());
            }
        });
        new Thread(loader).start();
    }

    @Nullable
    private OfflineContent findContent(DownloadRequest request) {
        // Matches by id prefix; for example, content movie1 owns request movie1-video. If several
        // prefixes match, the first one in the map's unordered iteration is returned.
        for (OfflineContent offlineContent : contents.values()) {
            if (request.id.startsWith(OfflinePaths.getContentIdPrefix(offlineContent))) {
                return offlineContent;
            }
        }
        return null;
    }

    /**
     * Turns a request into the track objects that the track-state file holds.
     */
    private static List<Object> getTracks(DownloadRequest request) {
        List<Object> tracks = new ArrayList<>();
        // A request of type thumb stands for the thumbnail track, together with any stream keys it
        // also carries.
        if ("thumb".equals(request.type)) {
            tracks.add(new ThumbnailTrackState());
        } else if (request.streamKeys.isEmpty()) {
            // A progressive file is its single video track.
            tracks.add(new OfflineStreamKey(0, 0, 0, C.TRACK_TYPE_VIDEO));
        }
        // A plain StreamKey is wrapped with TRACK_TYPE_UNKNOWN; for example, key (0, 1, 2) becomes
        // OfflineStreamKey(0, 1, 2, unknown). Keys that are already OfflineStreamKeys keep their
        // type.
        for (StreamKey key : request.streamKeys) {
            tracks.add(key instanceof OfflineStreamKey ? key
                    : new OfflineStreamKey(key.periodIndex, key.groupIndex, key.trackIndex, C.TRACK_TYPE_UNKNOWN));
        }
        return tracks;
    }

    /**
     * Sends a local broadcast within this app carrying the content id as callback_source, the
     * error code, and a message built from the code and args.
     */
    private void sendError(String contentId, int code, String... args) {
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("com.bitmovin.player.callback.error")
                .putExtra("callback_source", contentId)
                .putExtra("error_code", code)
                .putExtra("error_message", ErrorMessages.getErrorMessage(this, code, args)));
    }

    private Notification createNotification() {
        // Notification channels exist only from API 26. Creating the same channel again changes
        // nothing, so every foreground start can call this.
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.bitmovin_download_channel), NotificationManager.IMPORTANCE_LOW));
        }
        // Builds an ongoing notification with the system download icon and the channel name as its
        // title.
        return new androidx.core.app.NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle(getString(R.string.bitmovin_download_channel))
                .setOngoing(true)
                .build();
    }
}

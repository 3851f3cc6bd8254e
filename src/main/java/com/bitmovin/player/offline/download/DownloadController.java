/*
 * Keeps one BitmovinDownloadManager per offline content folder, acts on all of them as a group,
 * and shares a single requirements watcher among them. getDownloadManager creates managers lazily:
 * it upgrades any legacy action file into a SQL index and attaches every registered download
 * listener, and listeners added later are attached to existing managers too. Requirement changes
 * flow from the shared watcher through RequirementsForwarder to the registered requirement
 * listeners and then to the offline service. All state is static, and the managers map serves as
 * the main monitor. The static initializer registers the singleton with BitmovinDownloadManager
 * before any manager exists.
 */
package com.bitmovin.player.offline.download;

import android.content.Context;

import com.bitmovin.player.exoplayer.database.OfflineDatabaseProvider;
import com.bitmovin.player.download.manager.BitmovinDownloadManager;
import com.bitmovin.player.download.manager.SqlDownloadIndex;
import com.bitmovin.player.download.manager.OfflineDownloaderFactory;
import com.bitmovin.player.exoplayer.offline.controller.DownloadManagerProvider;
import com.bitmovin.player.offline.download2.DownloadRequirementsHandler;
import com.bitmovin.player.scheduler.GuardedRequirementsWatcher;
import com.bitmovin.player.exoplayer.upstream.CustomizableHttpDataSourceFactory;
import com.bitmovin.player.offline.OfflineContent;
import com.bitmovin.player.offline.OfflinePaths;
import com.bitmovin.player.offline.service.BitmovinDownloadService;
import com.bitmovin.player.offline.service.ServiceRequirementsListener;
import com.google.android.exoplayer2.offline.ActionFileUpgradeUtil;
import com.google.android.exoplayer2.offline.Download;
import com.google.android.exoplayer2.offline.DownloadManager;
import com.google.android.exoplayer2.offline.DownloadRequest;
import com.google.android.exoplayer2.offline.DownloaderConstructorHelper;
import com.google.android.exoplayer2.offline.StreamKey;
import com.google.android.exoplayer2.scheduler.Requirements;
import com.google.android.exoplayer2.scheduler.RequirementsWatcher;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;

public final class DownloadController implements DownloadManagerProvider, DownloadManager.Listener, DownloadRequirementsHandler {
    /**
     * Created in the static initializer, which also adds it to listeners, so every manager created
     * later reports to it.
     */
    public static final DownloadController instance;
    /**
     * Receives forwarded requirement changes after the registered listeners; it stays null until
     * setOfflineService is called.
     */
    private static ServiceRequirementsListener offlineService;
    /**
     * Single watcher shared by all managers. It is created on first request and replaced whenever
     * applyRequirements sees different requirements; writes happen while holding lock.
     */
    private static RequirementsWatcher requirementsWatcher;
    /**
     * Keyed by the absolute content folder from getFolder, so different path spellings of one
     * folder map to one manager. Its monitor guards the map and, in most methods, the listener
     * set.
     */
    private static final Map<File, BitmovinDownloadManager> managers = new HashMap();
    /**
     * Each listener here is attached to every manager, both to existing ones and to those built
     * later in createManager.
     */
    private static final Set<DownloadManager.Listener> listeners = new HashSet();
    private static final ReentrantLock lock = new ReentrantLock();
    /**
     * Listeners handed to createRequirementsWatcher; RequirementsForwarder notifies each of them,
     * and this class only ever adds to the set.
     */
    private static final Set<RequirementsWatcher.Listener> requirementsListeners = new HashSet();
    private static final RequirementsWatcher.Listener requirementsForwarder = RequirementsForwarder.instance;
    /**
     * Plain static flag; setEnabled writes it and isEnabled reads it back.
     */
    private static boolean enabled;

    static {
        DownloadController downloadController = new DownloadController();
        instance = downloadController;
        listeners.add(downloadController);
        // Registering here lets BitmovinDownloadManager reach the provider and the requirements
        // handler as soon as this class is loaded.
        BitmovinDownloadManager.Companion.setDownloadManagerProvider((DownloadManagerProvider) downloadController);
        BitmovinDownloadManager.Companion.setRequirementsHandler((DownloadRequirementsHandler) downloadController);
    }

    private DownloadController() {
    }

    /**
     * Returns the absolute form of the content folder so it can serve as a stable map key.
     */
    private final File getFolder(OfflineContent offlineContent) {
        File absoluteFile = new File(OfflinePaths.getFolder(offlineContent)).getAbsoluteFile();
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(absoluteFile, "File(this.getFolder()).absoluteFile");
        return absoluteFile;
    }

    /**
     * Called only from getDownloadManager while that method holds the managers monitor, so two
     * threads cannot build a manager for the same folder.
     */
    private final void createManager(OfflineContent offlineContent, Context context, String userAgent) {
        OfflineDatabaseProvider databaseProvider = new OfflineDatabaseProvider(context);
        // The cache comes from CacheRegistry, so managers built for the same cache folder share
        // one SimpleCache.
        SimpleCache cache = CacheRegistry.instance.getCache(OfflinePaths.getCacheFolder(offlineContent));
        CustomizableHttpDataSourceFactory customizableHttpDataSourceFactory = new CustomizableHttpDataSourceFactory(userAgent, null);
        SqlDownloadIndex downloadIndex = new SqlDownloadIndex(databaseProvider, OfflinePaths.getFolder(offlineContent));
        try {
            // Imports requests from the legacy action file into the SQL index, with ids from
            // ContentIdProvider, before the manager reads the index.
            ActionFileUpgradeUtil.upgradeAndDelete(OfflinePaths.getActionFile(offlineContent), new ContentIdProvider(offlineContent), downloadIndex, true, false);
        } catch (java.io.IOException e) {
            // An IOException during the upgrade aborts creation, so nothing is stored for this
            // folder and the next getDownloadManager call tries again.
            throw new IllegalStateException(e);
        }
        BitmovinDownloadManager downloadManager = new BitmovinDownloadManager(context, downloadIndex, new OfflineDownloaderFactory(offlineContent, new DownloaderConstructorHelper(cache, customizableHttpDataSourceFactory)), OfflinePaths.getDownloadStateFile(offlineContent), OfflinePaths.getCompletedTaskCountFile(offlineContent), OfflinePaths.getCompletedTaskWeightFile(offlineContent));
        // Stored under the absolute folder, which is the same key getDownloadManager checks.
        managers.put(getFolder(offlineContent), downloadManager);
        // Attaches every listener registered so far, including this controller itself.
        synchronized (listeners) {
            Iterator<DownloadManager.Listener> it = listeners.iterator();
            while (it.hasNext()) {
                downloadManager.addListener(it.next());
            }
        }
    }

    /**
     * Static accessor used by RequirementsForwarder; the argument is not read.
     */
    public static final Set getRequirementsListeners(DownloadController downloadController) {
        return requirementsListeners;
    }

    /**
     * The passed listener is not given to the watcher directly: it joins requirementsListeners and
     * hears changes through RequirementsForwarder. Only the first call creates the watcher, using
     * getRequirements, which falls back to the service defaults. Later calls return that same
     * watcher whatever context they pass.
     */
    @Override
    public RequirementsWatcher createRequirementsWatcher(Context context, RequirementsWatcher.Listener listener) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "context");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(listener, "requirementsWatcherListener");
        requirementsListeners.add(listener);
        ReentrantLock reentrantLock = lock;
        reentrantLock.lock();
        try {
            RequirementsWatcher watcher = requirementsWatcher;
            if (watcher == null) {
                DownloadController downloadController = instance;
                watcher = new GuardedRequirementsWatcher(context, requirementsForwarder, downloadController.getRequirements());
                requirementsWatcher = watcher;
            }
            return watcher;
        } finally {
            reentrantLock.unlock();
        }
    }

    public final void setOfflineService(ServiceRequirementsListener service) {
        offlineService = service;
    }

    public final void addListener$downloadManager_release(DownloadManager.Listener listener) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(listener, "downloadManagerListener");
        Map<File, BitmovinDownloadManager> map = managers;
        synchronized (map) {
            listeners.add(listener);
            for (Map.Entry<File, BitmovinDownloadManager> entry : map.entrySet()) {
                entry.getValue().addListener(listener);
            }
        }
    }

    /**
     * Nothing changes when the requirements equal those of the current watcher. Otherwise the old
     * watcher is stopped, a new one is built on the application context with the same forwarder,
     * and each manager is told to restart its requirements watcher.
     */
    @Override
    public void applyRequirements(Requirements requirements, Context context) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(requirements, "requirements");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "context");
        Map<File, BitmovinDownloadManager> map = managers;
        synchronized (map) {
        ReentrantLock reentrantLock = lock;
        reentrantLock.lock();
        try {
            RequirementsWatcher currentWatcher = requirementsWatcher;
            // With no watcher yet, the non-null requirements differ from null, so the first call
            // always installs a watcher.
            if (!kotlin.jvm.internal.Intrinsics.areEqual(requirements, currentWatcher != null ? currentWatcher.getRequirements() : null)) {
                RequirementsWatcher watcher = requirementsWatcher;
                if (watcher != null) {
                    watcher.stop();
                }
                // Using the application context keeps the static watcher from referencing a
                // shorter-lived context such as an activity.
                Context applicationContext = context.getApplicationContext();
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(applicationContext, "context.applicationContext");
                requirementsWatcher = new GuardedRequirementsWatcher(applicationContext, requirementsForwarder, requirements);
                for (Map.Entry<File, BitmovinDownloadManager> entry : managers.entrySet()) {
                    entry.getValue().restartRequirementsWatcher();
                }
            }
        } finally {
            reentrantLock.unlock();
        }
        }
    }

    public final void setEnabled(boolean enabled) {
        DownloadController.enabled = enabled;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Returns the manager for the content's folder and creates it on first request; later calls
     * for the same folder return the stored manager and ignore their context and user agent.
     */
    @Override
    public BitmovinDownloadManager getDownloadManager(OfflineContent offlineContent, Context context, String userAgent) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(offlineContent, "offlineContent");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "context");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(userAgent, "userAgent");
        File folder = getFolder(offlineContent);
        Map<File, BitmovinDownloadManager> map = managers;
        synchronized (map) {
            if (!map.containsKey(folder)) {
                DownloadController downloadController = instance;
                Context applicationContext = context.getApplicationContext();
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(applicationContext, "context.applicationContext");
                downloadController.createManager(offlineContent, applicationContext, userAgent);
            }
            // Once createManager returns, the folder is in the map, so this lookup finds a
            // manager; the null branch only throws a NullPointerException.
            BitmovinDownloadManager manager = map.get(folder);
            if (manager != null) {
                return manager;
            } else {
                kotlin.jvm.internal.Intrinsics.throwNpe();
                throw null;
            }
        }
    }

    /**
     * Reads the watcher field without taking lock. Returns the active watcher's requirements, or
     * BitmovinDownloadService.DEFAULT_REQUIREMENTS when no watcher exists yet.
     */
    @Override
    public Requirements getRequirements() {
        RequirementsWatcher watcher = requirementsWatcher;
        if (watcher != null) {
            Requirements requirements = watcher.getRequirements();
            if (requirements != null) {
                return requirements;
            }
        }
        Requirements defaultRequirements = BitmovinDownloadService.DEFAULT_REQUIREMENTS;
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(defaultRequirements, "BitmovinDownloadService.DEFAULT_REQUIREMENTS");
        return defaultRequirements;
    }

    /**
     * Mirrors the add method: drops the listener from the set so later managers skip it, and
     * detaches it from every existing manager.
     */
    public final void removeListener$downloadManager_release(DownloadManager.Listener listener) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(listener, "downloadManagerListener");
        synchronized (managers) {
            listeners.remove(listener);
            for (Map.Entry<File, BitmovinDownloadManager> entry : managers.entrySet()) {
                entry.getValue().removeListener(listener);
            }
        }
    }

    /**
     * Sums the active download counts across all managers, giving 0 when there are none; for
     * example, managers reporting 2 and 1 give 3.
     */
    public final int getActiveDownloadCount() {
        int count;
        Map<File, BitmovinDownloadManager> map = managers;
        synchronized (map) {
            ArrayList<Integer> arrayList = new ArrayList<>(map.size());
            for (Map.Entry<File, BitmovinDownloadManager> entry : map.entrySet()) {
                arrayList.add(Integer.valueOf(entry.getValue().getActiveDownloadCount()));
            }
            count = kotlin.collections.CollectionsKt.sumOfInt(arrayList);
        }
        return count;
    }

    /**
     * Concatenates each manager's current downloads into a new list built under the monitor, so
     * the caller gets a snapshot.
     */
    public final List<Download> getCurrentDownloads() {
        ArrayList arrayList;
        Map<File, BitmovinDownloadManager> map = managers;
        synchronized (map) {
            arrayList = new ArrayList();
            for (Map.Entry<File, BitmovinDownloadManager> entry : map.entrySet()) {
                kotlin.collections.CollectionsKt.addAll(arrayList, entry.getValue().getCurrentDownloads());
            }
        }
        return arrayList;
    }

    /**
     * True as soon as one manager has any current download, whatever its state; false when there
     * are no managers.
     */
    public final boolean hasActiveDownloads() {
        boolean result;
        Map<File, BitmovinDownloadManager> map = managers;
        synchronized (map) {
            if (!map.isEmpty()) {
                Iterator<Map.Entry<File, BitmovinDownloadManager>> it = map.entrySet().iterator();
                while (true) {
                    if (!it.hasNext()) {
                        result = false;
                        break;
                    }
                    Map.Entry<File, BitmovinDownloadManager> next = it.next();
                    if (!next.getValue().getCurrentDownloads().isEmpty()) {
                        result = true;
                        break;
                    }
                }
            } else {
                result = false;
            }
        }
        return result;
    }

    public final ServiceRequirementsListener getOfflineService() {
        return offlineService;
    }

    /**
     * True only when every manager is idle, and also true when there are no managers.
     */
    public final boolean isIdle$downloadManager_release() {
        boolean result;
        Map<File, BitmovinDownloadManager> map = managers;
        synchronized (map) {
            if (!map.isEmpty()) {
                Iterator<Map.Entry<File, BitmovinDownloadManager>> it = map.entrySet().iterator();
                while (true) {
                    if (!it.hasNext()) {
                        result = true;
                        break;
                    }
                    Map.Entry<File, BitmovinDownloadManager> next = it.next();
                    if (!next.getValue().isIdle()) {
                        result = false;
                        break;
                    }
                }
            } else {
                result = true;
            }
        }
        return result;
    }

    /**
     * True if at least one manager is waiting for requirements; false when there are no managers.
     */
    public final boolean isWaitingForRequirements$downloadManager_release() {
        boolean result;
        Map<File, BitmovinDownloadManager> map = managers;
        synchronized (map) {
            if (!map.isEmpty()) {
                Iterator<Map.Entry<File, BitmovinDownloadManager>> it = map.entrySet().iterator();
                while (true) {
                    if (!it.hasNext()) {
                        result = false;
                        break;
                    }
                    Map.Entry<File, BitmovinDownloadManager> next = it.next();
                    if (next.getValue().isWaitingForRequirements()) {
                        result = true;
                        break;
                    }
                }
            } else {
                result = false;
            }
        }
        return result;
    }

    /**
     * Stops downloads in each manager known at this moment; managers created afterwards are not
     * affected.
     */
    public final void stopAll() {
        Map<File, BitmovinDownloadManager> map = managers;
        synchronized (map) {
            for (Map.Entry<File, BitmovinDownloadManager> entry : map.entrySet()) {
                entry.getValue().stopAllDownloads();
            }
        }
    }

    /**
     * Resumes downloads in each manager known at this moment, under the same monitor as stopAll.
     */
    public final void resumeAll() {
        Map<File, BitmovinDownloadManager> map = managers;
        synchronized (map) {
            for (Map.Entry<File, BitmovinDownloadManager> entry : map.entrySet()) {
                entry.getValue().resumeAllDownloads();
            }
        }
    }

    /**
     * This and the callbacks below only check their arguments or defer to the interface defaults,
     * so the controller takes no action of its own as a registered listener.
     */
    @Override
    public void onDownloadChanged(DownloadManager downloadManager, Download download) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(downloadManager, "downloadManager");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(download, "download");
    }

    @Override
    public void onDownloadRemoved(DownloadManager downloadManager, Download download) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(downloadManager, "downloadManager");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(download, "download");
    }

    @Override
    public void onDownloadsPausedChanged(DownloadManager downloadManager, boolean downloadsPaused) {
        DownloadManager.Listener.super.onDownloadsPausedChanged(downloadManager, downloadsPaused);
    }

    @Override
    public void onIdle(DownloadManager downloadManager) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(downloadManager, "downloadManager");
    }

    @Override
    public void onInitialized(DownloadManager downloadManager) {
        DownloadManager.Listener.super.onInitialized(downloadManager);
    }

    @Override
    public void onRequirementsStateChanged(DownloadManager downloadManager, Requirements requirements, int notMetRequirements) {
        DownloadManager.Listener.super.onRequirementsStateChanged(downloadManager, requirements, notMetRequirements);
    }

    @Override
    public void onWaitingForRequirementsChanged(DownloadManager downloadManager, boolean waitingForRequirements) {
        DownloadManager.Listener.super.onWaitingForRequirementsChanged(downloadManager, waitingForRequirements);
    }

    // Passes requirement changes on to all registered listeners and the offline service.
    public static final class RequirementsForwarder implements RequirementsWatcher.Listener {
        public static final RequirementsForwarder instance = new RequirementsForwarder();

        @Override
        public final void onRequirementsStateChanged(RequirementsWatcher requirementsWatcher, int notMetRequirements) {
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(requirementsWatcher, "requirementsWatcher");
            // Registered listeners hear the change before the offline service, and a null service
            // is skipped.
            Iterator<RequirementsWatcher.Listener> it = DownloadController.getRequirementsListeners(DownloadController.instance).iterator();
            while (it.hasNext()) {
                it.next().onRequirementsStateChanged(requirementsWatcher, notMetRequirements);
            }
            ServiceRequirementsListener offlineService = DownloadController.instance.getOfflineService();
            if (offlineService != null) {
                offlineService.onRequirementsStateChanged(requirementsWatcher, notMetRequirements);
            }
        }
    }

    /**
     * Gives each request from a legacy action file an id derived from its first stream key and the
     * content.
     */
    public static final class ContentIdProvider implements ActionFileUpgradeUtil.DownloadIdProvider {
        public final OfflineContent content;

        public ContentIdProvider(OfflineContent offlineContent) {
            this.content = offlineContent;
        }

        @Override
        public final String getId(DownloadRequest downloadRequest) {
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(downloadRequest, "it");
            List<StreamKey> list = downloadRequest.streamKeys;
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(list, "it.streamKeys");
            // Requests without stream keys use StreamKey(0, 0, 0), so all such requests of one
            // content map to the same id.
            StreamKey key = kotlin.collections.CollectionsKt.firstOrNull(list);
            return OfflineOptionMappingKt.toContentKeyString(key == null ? new StreamKey(0, 0, 0) : key, this.content);
        }
    }
}

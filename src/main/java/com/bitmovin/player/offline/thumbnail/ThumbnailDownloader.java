/*
 * Downloads a WebVTT thumbnail track and its sprite images for offline playback. download parses
 * the track, writes a rewritten copy to the target file whose sprite URLs point at local files,
 * then copies each sprite not already on disk through FileDataSink, reporting progress as bytes
 * arrive. Local names come from the order in which sprite URIs first appear, so the rewritten
 * track and the copied files agree. remove parses the track again from the cache and deletes the
 * local files, their cache entries, the track file and its directory. cancel sets a flag that the
 * copy loop checks before each file and after each buffer.
 */
package com.bitmovin.player.offline.thumbnail;

import android.net.Uri;
import android.util.Pair;

import androidx.annotation.Nullable;

import com.bitmovin.player.config.Thumbnail;
import com.bitmovin.player.util.media.ThumbnailVtt;
import com.bitmovin.player.util.media.MediaUtils;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.offline.Downloader;
import com.google.android.exoplayer2.offline.DownloaderConstructorHelper;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.ParsingLoadable;
import com.google.android.exoplayer2.upstream.cache.Cache;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.upstream.cache.CacheUtil;
import com.google.android.exoplayer2.util.PriorityTaskManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class ThumbnailDownloader implements Downloader {
    private static final String THUMBNAIL_PREFIX = "thn-";

    /**
     * Each sprite is copied in chunks of 128 KiB.
     */
    private static final int BUFFER_SIZE_BYTES = 128 * 1024;

    static {
        org.slf4j.LoggerFactory.getLogger(ThumbnailDownloader.class.getSimpleName());
    }

    public final DataSource cacheDataSource;
    public final CacheDataSource offlineDataSource;
    public final FileDataSink sink;

    public final File file;
    private final File directory;
    private final String thumbnailPrefix;
    public final Uri uri;

    private List<Thumbnail> thumbnails;
    /**
     * LENGTH_UNSET until getPendingDownloads parses the track, which makes getPercent report
     * PERCENTAGE_UNSET.
     */
    private volatile int thumbnailCount;
    private volatile int completedCount;
    private volatile long bytesDownloaded;

    private final Cache cache;

    /**
     * Set by cancel from any thread and polled by checkInterrupted during download.
     */
    private final AtomicBoolean cancelled;

    public final PriorityTaskManager priorityTaskManager;

    public ThumbnailDownloader(Uri uri, File targetFile, DownloaderConstructorHelper constructorHelper) {
        this.uri = uri;
        file = targetFile;
        directory = file.getParentFile();
        // A full path prefix; for example, a target in /d/t gives "/d/t/thn-", and sprites become
        // /d/t/thn-0, /d/t/thn-1 and so on.
        thumbnailPrefix = new File(directory, THUMBNAIL_PREFIX).toString();

        cache = constructorHelper.getCache();
        offlineDataSource = constructorHelper.createOfflineCacheDataSource();
        cacheDataSource = constructorHelper.createCacheDataSource();

        sink = new FileDataSink();

        priorityTaskManager = constructorHelper.getPriorityTaskManager();

        thumbnailCount = C.LENGTH_UNSET;
        cancelled = new AtomicBoolean();
    }

    /**
     * For example, 3 completed of 4 gives 75.0; a count of 0 gives 100.
     */
    private final float getPercent() {
        // Local copies make the unset check and the division use the same snapshot of the volatile
        // fields.
        int thumbnailCount = this.thumbnailCount;
        int completedCount = this.completedCount;
        return thumbnailCount == C.LENGTH_UNSET || completedCount == C.LENGTH_UNSET ? C.PERCENTAGE_UNSET
                : thumbnailCount == 0 ? 100.0f : completedCount * 100f / thumbnailCount;
    }

    private List<Thumbnail> toLocalThumbnails(List<Thumbnail> thumbList) {
        List<Thumbnail> localThumbs = new ArrayList<>();
        Map<String, String> nameMap = new HashMap<>();
        for (Thumbnail thumb : thumbList) {
            assignFileName(nameMap, thumb);
            Thumbnail localThumb = ThumbnailVtt.withSpriteUrl(thumb, Uri.parse("file://" + nameMap.get(thumb.getUri().toString())));
            localThumbs.add(localThumb);
        }
        return localThumbs;
    }

    /**
     * The first time a URI is seen it gets the next index; for sprites a, a, b the names are
     * thn-0, thn-0 and thn-1, so cues that share a sprite share one file.
     */
    private void assignFileName(Map<String, String> nameMap, Thumbnail thumb) {
        if (!nameMap.containsKey(thumb.getUri().toString())) {
            String fileName = thumbnailPrefix + nameMap.size();
            nameMap.put(thumb.getUri().toString(), fileName);
        }
    }

    private static void checkInterrupted(AtomicBoolean cancelled) throws InterruptedException {
        // Thread.interrupted also clears the thread's interrupt flag.
        if (Thread.interrupted() || (cancelled != null && cancelled.get())) {
            throw new InterruptedException();
        }
    }

    private Map<String, String> buildFileMap(List<Thumbnail> thumbList) {
        Map<String, String> nameMap = new HashMap<>();
        for (Thumbnail thumb : thumbList) {
            assignFileName(nameMap, thumb);
        }
        return nameMap;
    }

    public List<Thumbnail> loadThumbnails(DataSource dataSource, Uri uri) throws IOException {
        return ParsingLoadable.load(dataSource, new ThumbnailParser(), uri, 10004);
    }

    /**
     * Returns pairs of remote sprite URI and local path. Sprites whose local file already exists
     * count as completed and are left out, so a repeated download only copies what is missing.
     */
    public List<Pair<String, String>> getPendingDownloads() throws IOException {
        thumbnails = loadThumbnails(cacheDataSource, uri);
        thumbnailCount = thumbnails.size();
        completedCount = 0;
        bytesDownloaded = 0;

        Map<String, String> nameMap = buildFileMap(thumbnails);

        Iterator<Map.Entry<String, String>> iter = nameMap.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, String> entry = iter.next();
            if (new File(entry.getValue()).exists()) {
                synchronized (this) {
                    completedCount++;
                }
                iter.remove();
            }
        }
        return MediaUtils.mapToPairList(nameMap);
    }

    @Override
    public void cancel() {
        cancelled.set(true);
    }

    @Override
    public void download(@Nullable Downloader.ProgressListener listener)
            throws IOException, InterruptedException {

        // Registers download priority for the whole run; the outer finally removes it even when
        // parsing or copying fails.
        priorityTaskManager.add(C.PRIORITY_DOWNLOAD);
        try {

            List<Pair<String, String>> downloads = getPendingDownloads();

            byte[] buffer = new byte[BUFFER_SIZE_BYTES];

            file.getParentFile().mkdirs();
            // The track file is overwritten on every run, because the stream below does not
            // append.
            file.createNewFile();
            FileOutputStream dataOut = new FileOutputStream(file, false);

            List<Thumbnail> localThumbs = toLocalThumbnails(thumbnails);
            // The rewritten track is written before any sprite is copied.
            ThumbnailVtt.writeVtt(localThumbs, dataOut);

            for (int i = 0 ; i < downloads.size(); i++) {
                checkInterrupted(cancelled);

                boolean finished = false;
                try {

                    DataSpec fromSpec = new DataSpec(Uri.parse(downloads.get(i).first));
                    DataSpec toSpec = new DataSpec(Uri.parse(downloads.get(i).second));

                    cacheDataSource.open(fromSpec);
                    sink.open(toSpec);

                    while (true) {
                        int read = cacheDataSource.read(buffer, 0, buffer.length);
                        if (read == C.RESULT_END_OF_INPUT) {
                            break;
                        }

                        checkInterrupted(cancelled);

                        sink.write(buffer, 0, read);
                        synchronized (this) {
                            bytesDownloaded += read;
                            if (listener != null) {
                                // The total length is passed as LENGTH_UNSET because sprite sizes
                                // are not known in advance.
                                listener.onProgress(C.LENGTH_UNSET, bytesDownloaded, getPercent());
                            }
                        }
                    }
                    synchronized (this) {
                        completedCount++;
                        if (listener != null) {
                            listener.onProgress(C.LENGTH_UNSET, bytesDownloaded, getPercent());
                        }
                    }
                    // Set only after the source reaches end of input and the count is updated, so
                    // any exception leaves it false.
                    finished = true;
                } finally {
                    // Closes the sink before the source; a partial file from a failed or cancelled
                    // copy is deleted so the next run downloads it again.
                    sink.close();
                    cacheDataSource.close();
                    if (!finished) {
                        new File(downloads.get(i).second).delete();
                    }
                }
            }
        } finally {
            priorityTaskManager.remove(C.PRIORITY_DOWNLOAD);
        }
    }

    @Override
    public void remove() {
        try {

            // Reads the track through the offline cache source, so removal works from cached data.
            // The names rebuilt here match those used during download because the name assignment
            // is the same.
            List<Thumbnail> thumbList = loadThumbnails(offlineDataSource, uri);
            Map<String, String> nameMap = buildFileMap(thumbList);
            for (Map.Entry<String, String> entry : nameMap.entrySet()) {
                new File(entry.getValue()).delete();
                // The cache key is the remote sprite URI string.
                CacheUtil.remove(cache, entry.getKey());
            }
            file.delete();
            // File.delete on a directory succeeds only when it is empty.
            file.getParentFile().delete();
        } catch (IOException e) {
            // Ignore
        } finally {
            // The track's own cache entry is removed even when parsing above failed.
            CacheUtil.remove(cache, uri.toString());
        }
    }
}

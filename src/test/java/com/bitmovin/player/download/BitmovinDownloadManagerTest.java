/*
 * Checks that pausing downloads on BitmovinDownloadManager is written to a state file and that a
 * new manager built over the same files picks it up. The test first replaces the companion's
 * download manager provider and requirements handler with fixed versions. It then builds a manager
 * over a SQL download index and three files in a temporary folder, pauses it and waits for the
 * state file to appear. Finally it releases that manager, constructs a second one over the same
 * files, and checks that the second starts paused and can be resumed.
 */
package com.bitmovin.player.download;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.bitmovin.player.download.manager.BitmovinDownloadManager;
import com.bitmovin.player.download.manager.SqlDownloadIndex;
import com.bitmovin.player.exoplayer.database.OfflineDatabaseProvider;
import com.bitmovin.player.exoplayer.offline.controller.DownloadManagerProvider;
import com.bitmovin.player.offline.OfflineContent;
import com.bitmovin.player.offline.download2.DownloadRequirementsHandler;
import com.google.android.exoplayer2.scheduler.Requirements;
import com.google.android.exoplayer2.scheduler.RequirementsWatcher;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/**
 * Suspend and resume of offline downloads: a confirmed suspend is kept in the download-state file
 * and a later manager for the same content starts suspended.
 */
@RunWith(RobolectricTestRunner.class)
public class BitmovinDownloadManagerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void suspendIsKeptForTheNextManagerOfTheContent() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // This provider returns no manager and reports itself enabled; the test only needs the
        // pause flag and the files.
        BitmovinDownloadManager.Companion.setDownloadManagerProvider(new DownloadManagerProvider() {
            @Override
            public BitmovinDownloadManager getDownloadManager(OfflineContent offlineContent, Context context, String userAgent) {
                return null;
            }

            @Override
            public boolean isEnabled() {
                return true;
            }
        });
        // Requirements(0) sets no requirement flags, so conditions such as network or charging
        // never hold downloads back here. The watcher is built with the same empty requirements.
        BitmovinDownloadManager.Companion.setRequirementsHandler(new DownloadRequirementsHandler() {
            @Override
            public Requirements getRequirements() {
                return new Requirements(0);
            }

            @Override
            public void applyRequirements(Requirements requirements, Context context) {
            }

            @Override
            public RequirementsWatcher createRequirementsWatcher(Context context, RequirementsWatcher.Listener listener) {
                return new RequirementsWatcher(context, listener, new Requirements(0));
            }
        });
        File state = new File(folder.getRoot(), "state");
        File tasks = new File(folder.getRoot(), "tasks");
        File weight = new File(folder.getRoot(), "weight");
        SqlDownloadIndex index = new SqlDownloadIndex(new OfflineDatabaseProvider(context), folder.getRoot().getPath());

        // The lambda answers every request with null; this test exercises only the paused flag and
        // the files.
        BitmovinDownloadManager first = new BitmovinDownloadManager(context, index, request -> null, state, tasks, weight);
        assertFalse(first.getDownloadsPaused());
        first.pauseDownloads();
        // The state file is written asynchronously. The loop polls up to 200 times, 10 ms apart,
        // for about 2 seconds in all, and idles the Robolectric main looper on each pass so that
        // work posted there runs.
        for (int i = 0; i < 200 && !state.exists(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("the suspend is stored in the state file", state.exists());
        // The pause writes only the state file; the tasks file is never created.
        assertFalse(tasks.exists());
        // The first manager is released before the second one opens the same three files.
        first.release();

        BitmovinDownloadManager second = new BitmovinDownloadManager(context, index, request -> null, state, tasks, weight);
        // The second manager reads the paused flag from the state file when it is constructed.
        assertTrue(second.getDownloadsPaused());
        second.resumeDownloads();
        assertFalse(second.getDownloadsPaused());
        second.release();
    }
}

/*
 * Exercises OfflineContentManager end to end against a local HTTP server. The server serves a DASH
 * manifest, HLS playlists, a Smooth Streaming manifest, a WebVTT thumbnail track, a licence
 * endpoint and zero-filled media. Each test asks the manager for options, waits for them through
 * the Listener, marks entries for download or delete, and calls process. The start intent that
 * process queues is then fed by hand into a BitmovinDownloadService built with Robolectric.
 * waitFor polls the download index from the test thread, while runMainLooperUntil also idles the
 * main looper so listener callbacks fill the shared lists and counters. The server records every
 * requested path, and the tests read that record to see what was fetched and what was not.
 */
package com.bitmovin.player.offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.bitmovin.player.BitmovinPlayer;
import com.bitmovin.player.LocalPlayer;
import com.bitmovin.player.api.event.data.ErrorEvent;
import com.bitmovin.player.api.event.listener.OnErrorListener;
import com.bitmovin.player.api.event.listener.OnReadyListener;
import com.bitmovin.player.config.PlayerConfiguration;
import com.bitmovin.player.config.media.SourceConfiguration;
import com.bitmovin.player.core.event.EventBus;
import com.bitmovin.player.injection.KoinBootstrap;
import com.bitmovin.player.service.config.ConfigService2;
import com.bitmovin.player.config.drm.WidevineConfiguration;
import com.bitmovin.player.config.media.DASHSource;
import com.bitmovin.player.config.media.SourceItem;
import com.bitmovin.player.offline.download.DownloadController;
import com.bitmovin.player.offline.options.OfflineContentOptions;
import com.bitmovin.player.offline.options.OfflineOptionEntryAction;
import com.bitmovin.player.offline.options.OfflineOptionEntryState;
import com.bitmovin.player.offline.options.VideoOfflineOptionEntry;
import com.bitmovin.player.offline.service.BitmovinDownloadService;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.extractor.mp4.PsshAtomUtil;
import com.google.android.exoplayer2.offline.Download;
import com.google.android.exoplayer2.offline.DownloadCursor;
import com.sun.net.httpserver.HttpServer;

import kotlin.Unit;
import kotlin.jvm.internal.Reflection;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.koin.core.Koin;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * The options of a DASH source served from this machine, the download of chosen tracks and thumbnails
 * through the download service with progress to completion, the offline source item, and delete;
 * suspend and resume; HLS, Smooth and progressive downloads; the offline Widevine licence.
 */
@RunWith(RobolectricTestRunner.class)
public class OfflineContentManagerTest {
    /**
     * Two-second segments over four seconds give two media segments per track, v1/v2 and a1/a2,
     * plus one init file each. The audio set carries lang es, which the options must report.
     */
    private static final String MPD = "<?xml version=\"1.0\"?>\n"
            + "<MPD xmlns=\"urn:mpeg:dash:schema:mpd:2011\" type=\"static\" mediaPresentationDuration=\"PT4S\" minBufferTime=\"PT2S\">\n"
            + " <Period>\n"
            + "  <AdaptationSet mimeType=\"video/mp4\">\n"
            + "   <SegmentTemplate timescale=\"1000\" duration=\"2000\" media=\"v$Number$.m4s\" initialization=\"vinit.mp4\"/>\n"
            + "   <Representation id=\"v\" bandwidth=\"100000\" codecs=\"avc1.42c01e\" width=\"320\" height=\"240\"/>\n"
            + "  </AdaptationSet>\n"
            + "  <AdaptationSet mimeType=\"audio/mp4\" lang=\"es\">\n"
            + "   <SegmentTemplate timescale=\"1000\" duration=\"2000\" media=\"a$Number$.m4s\" initialization=\"ainit.mp4\"/>\n"
            + "   <Representation id=\"a\" bandwidth=\"64000\" codecs=\"mp4a.40.2\" audioSamplingRate=\"48000\"/>\n"
            + "  </AdaptationSet>\n"
            + " </Period>\n"
            + "</MPD>\n";
    /**
     * Entries are keyed by the last path segment of the request. The master playlist lists hi
     * before lo, so lo is the last video option. The Smooth manifest has two quality levels, each
     * with two chunks of 20000000 ticks at a timescale of 10000000, which makes four seconds.
     */
    private static final Map<String, String> PLAYLISTS = Map.of(
            "master.m3u8", "#EXTM3U\n#EXT-X-STREAM-INF:BANDWIDTH=500000,RESOLUTION=640x360\nhi.m3u8\n"
                    + "#EXT-X-STREAM-INF:BANDWIDTH=200000,RESOLUTION=320x180\nlo.m3u8\n",
            "hi.m3u8", "#EXTM3U\n#EXT-X-TARGETDURATION:2\n#EXTINF:2.0,\nhi1.ts\n#EXTINF:2.0,\nhi2.ts\n#EXT-X-ENDLIST\n",
            "lo.m3u8", "#EXTM3U\n#EXT-X-TARGETDURATION:2\n#EXTINF:2.0,\nlo1.ts\n#EXTINF:2.0,\nlo2.ts\n#EXT-X-ENDLIST\n",
            "Manifest", "<SmoothStreamingMedia MajorVersion=\"2\" MinorVersion=\"0\" Duration=\"40000000\" TimeScale=\"10000000\">"
                    + "<StreamIndex Type=\"video\" Chunks=\"2\" QualityLevels=\"2\" Url=\"QualityLevels({bitrate})/Fragments(video={start time})\">"
                    + "<QualityLevel Index=\"0\" Bitrate=\"500000\" FourCC=\"H264\" MaxWidth=\"640\" MaxHeight=\"360\" CodecPrivateData=\"00000001\"/>"
                    + "<QualityLevel Index=\"1\" Bitrate=\"200000\" FourCC=\"H264\" MaxWidth=\"320\" MaxHeight=\"180\" CodecPrivateData=\"00000001\"/>"
                    + "<c d=\"20000000\"/><c d=\"20000000\"/></StreamIndex></SmoothStreamingMedia>");
    /**
     * A Widevine PSSH box around the readable init data widevine-init. ISO-8859-1 maps bytes to
     * chars one to one, so licence bodies can be compared as strings.
     */
    private static final byte[] PSSH = PsshAtomUtil.buildPsshAtom(C.WIDEVINE_UUID, "widevine-init".getBytes(StandardCharsets.ISO_8859_1));
    /**
     * This is inserted before the video Representation only in the drm.mpd variant of the
     * manifest, with the box encoded in base64.
     */
    private static final String PROTECTION = "<ContentProtection schemeIdUri=\"urn:uuid:edef8ba9-79d6-4ace-a3c8-27dcd51d21ed\">"
            + "<cenc:pssh xmlns:cenc=\"urn:mpeg:cenc:2013\">" + Base64.getEncoder().encodeToString(PSSH) + "</cenc:pssh></ContentProtection>\n";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private HttpServer server;
    /**
     * Paths requested from the server, without the leading slash. The list is synchronized because
     * server handler threads add to it while the test reads it.
     */
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    private final List<OfflineContentOptions> options = new ArrayList<>();
    private final List<OfflineContentOptions> completed = new ArrayList<>();
    private final List<Float> progress = new ArrayList<>();
    private final List<ErrorEvent> errors = new ArrayList<>();
    /**
     * Counters bumped by the matching Listener callbacks and read by the polling conditions.
     */
    private int suspended;
    private int drmUpdated;
    private int resumed;
    private final List<String> licenceRequests = Collections.synchronizedList(new ArrayList<>());
    /**
     * When set, the first sprite.jpg response sends only half its bytes.
     */
    private boolean cutFirstSprite;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Strips the leading slash; Smooth paths keep their a.ism/ prefix.
            String name = exchange.getRequestURI().getPath().substring(1);
            boolean cut;
            synchronized (requests) {
                requests.add(name);
                // The add and the count happen under one lock, so only the very first sprite
                // request is cut, even when requests arrive on several threads.
                cut = cutFirstSprite && name.equals("sprite.jpg") && Collections.frequency(requests, name) == 1;
            }
            // The response body is chosen by name. Any other name gets a zero-filled body of 1000
            // bytes plus the name's length, so sprite.jpg is 1010 bytes and v1.m4s is 1006.
            byte[] body = name.equals("manifest.mpd") ? MPD.getBytes(StandardCharsets.UTF_8)
                    : name.equals("drm.mpd") ? MPD.replace("<Representation id=\"v\"", PROTECTION + "<Representation id=\"v\"").getBytes(StandardCharsets.UTF_8)
                    : name.endsWith(".m3u8") || name.endsWith("Manifest") ? PLAYLISTS.get(name.substring(name.lastIndexOf('/') + 1)).getBytes(StandardCharsets.UTF_8)
                    : name.equals("license") ? licence(exchange.getRequestBody().readAllBytes())
                    : name.equals("thumbs.vtt") ? "WEBVTT\n\n00:00.000 --> 00:02.000\nsprite.jpg#xywh=0,0,160,90\n".getBytes(StandardCharsets.UTF_8)
                    : new byte[1000 + name.length()];
            // Content-Length always states the full length, so a cut response ends short of it and
            // the client sees a broken transfer.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body, 0, cut ? body.length / 2 : body.length);
            exchange.getResponseBody().flush();
            exchange.close();
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void chosenTracksAreDownloadedGivenBackForPlaybackAndDeleted() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/manifest.mpd";
        SourceItem sourceItem = new SourceItem(new DASHSource(url));
        sourceItem.setThumbnailTrack(url.replace("manifest.mpd", "thumbs.vtt"));
        File contentFolder = new File(folder.getRoot(), "content1");
        OfflineContentManager manager = OfflineContentManager.getOfflineContentManager(sourceItem,
                contentFolder.getPath(), "test", new Listener(), app);

        // The options arrive asynchronously through onOptionsAvailable.
        manager.getOptions();
        runMainLooperUntil(() -> !options.isEmpty());
        OfflineContentOptions available = options.get(0);
        assertEquals(1, available.getVideoOptions().size());
        assertEquals(1, available.getAudioOptions().size());
        assertEquals("es", available.getAudioOptions().get(0).getLanguage());
        assertEquals(OfflineOptionEntryState.NOT_DOWNLOADED, available.getVideoOptions().get(0).getState());

        // Video, audio and thumbnails are all marked, so three completed downloads are expected in
        // the index.
        available.getVideoOptions().get(0).setAction(OfflineOptionEntryAction.DOWNLOAD);
        available.getAudioOptions().get(0).setAction(OfflineOptionEntryAction.DOWNLOAD);
        available.getThumbnailOption().setAction(OfflineOptionEntryAction.DOWNLOAD);
        manager.process(available);
        // The system starts the download service with the command; the downloads run on their
        // own threads while the licence answer is pending.
        BitmovinDownloadService service = Robolectric.buildService(BitmovinDownloadService.class).get();
        // buildService(...).get() runs no lifecycle methods, so onCreate is called by hand. The
        // start intent queued by process is then delivered with startId 1.
        service.onCreate();
        service.onStartCommand(shadowOf(app).getNextStartedService(), 0, 1);
        // This object is built only to look up the downloads in the index. It names the same id
        // and root as the content1 folder that the manager uses.
        OfflineContent content = new OfflineContent(sourceItem, "content1", folder.getRoot().getPath());
        // Polls from the test thread alone, since the downloads run off the main looper.
        waitFor(() -> countDownloads(content, Download.STATE_COMPLETED) == 3);
        // containsAll checks that every file was fetched, but not in which order.
        assertTrue(requests.containsAll(List.of("vinit.mp4", "v1.m4s", "v2.m4s", "ainit.mp4", "a1.m4s", "a2.m4s", "thumbs.vtt", "sprite.jpg")));
        runMainLooperUntil(() -> !completed.isEmpty());
        // The refused licence then holds further downloads back.
        assertFalse(DownloadController.instance.isEnabled());
        // The last progress report is 100 percent, to within 0.01.
        assertEquals(100f, progress.get(progress.size() - 1), 0.01f);
        assertEquals(OfflineOptionEntryState.DOWNLOADED, completed.get(0).getVideoOptions().get(0).getState());
        assertEquals(OfflineOptionEntryState.DOWNLOADED, completed.get(0).getAudioOptions().get(0).getState());
        assertEquals(OfflineOptionEntryState.DOWNLOADED, completed.get(0).getThumbnailOption().getState());
        // The sprite is stored beside the local thumbnails file, whose cues point at it.
        File thumbnails = OfflinePaths.getThumbnailFile(content);
        // 1010 is 1000 plus the length of the name sprite.jpg, so this is the full sprite body,
        // stored under the name thn-0.
        assertEquals(1010, new File(thumbnails.getParentFile(), "thn-0").length());
        // The cue's sprite reference is rewritten to the local name and keeps its xywh fragment.
        assertTrue(new String(java.nio.file.Files.readAllBytes(thumbnails.toPath()), StandardCharsets.UTF_8).contains("thn-0#xywh=0,0,160,90"));

        OfflineSourceItem offlineSourceItem = manager.getOfflineSourceItem();
        assertNotNull(offlineSourceItem);
        assertEquals(thumbnails.getAbsolutePath(), offlineSourceItem.getThumbnailTrack().getUrl());
        assertTrue(OfflinePaths.getTrackStateFile(content).exists());
        // The stored segments add up to 6042 bytes: vinit.mp4 is 1009 bytes and v1.m4s and v2.m4s
        // are 1006 each, and the audio files are the same. So the total exceeds 6000 only if every
        // segment was stored.
        assertTrue(cachedBytes(OfflinePaths.getCacheFolder(content)) > 6000);

        // The offline source item plays from the stored files, with the server gone.
        server.stop(0);
        // The server was stopped first, so playback can use only the stored files.
        assertTrue(playsOnTheLocalPlayer(offlineSourceItem));

        OfflineContentOptions downloaded = completed.get(0);
        downloaded.getVideoOptions().get(0).setAction(OfflineOptionEntryAction.DELETE);
        downloaded.getAudioOptions().get(0).setAction(OfflineOptionEntryAction.DELETE);
        downloaded.getThumbnailOption().setAction(OfflineOptionEntryAction.DELETE);
        manager.process(downloaded);
        // The delete command goes to the same service as its second start, with id 2.
        service.onStartCommand(shadowOf(app).getNextStartedService(), 0, 2);
        runMainLooperUntil(() -> countDownloads(content, Download.STATE_COMPLETED) == 0
                && manager.getOfflineSourceItem() == null);
        // Below 1000 bytes is smaller than any single segment body, so no segment is left in the
        // cache.
        assertTrue(cachedBytes(OfflinePaths.getCacheFolder(content)) < 1000);
        // The thumbnails folder is removed as a whole.
        assertFalse(thumbnails.getParentFile().exists());
        assertTrue(errors.isEmpty());
        manager.release();
    }

    @Test
    public void aSpriteWhoseTransferBreaksOffIsFetchedWholeOnTheRetry() throws Exception {
        // Makes the first sprite response stop at half its length.
        cutFirstSprite = true;
        Application app = RuntimeEnvironment.getApplication();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/manifest.mpd";
        SourceItem sourceItem = new SourceItem(new DASHSource(url));
        sourceItem.setThumbnailTrack(url.replace("manifest.mpd", "thumbs.vtt"));
        OfflineContentManager manager = OfflineContentManager.getOfflineContentManager(sourceItem,
                new File(folder.getRoot(), "content4").getPath(), "test", new Listener(), app);
        manager.getOptions();
        runMainLooperUntil(() -> !options.isEmpty());
        options.get(0).getThumbnailOption().setAction(OfflineOptionEntryAction.DOWNLOAD);
        manager.process(options.get(0));
        BitmovinDownloadService service = Robolectric.buildService(BitmovinDownloadService.class).get();
        service.onCreate();
        service.onStartCommand(shadowOf(app).getNextStartedService(), 0, 1);
        OfflineContent content = new OfflineContent(sourceItem, "content4", folder.getRoot().getPath());
        waitFor(() -> countDownloads(content, Download.STATE_COMPLETED) == 1);
        // Two requests are seen: the one that was cut off and the retry.
        assertEquals(2, Collections.frequency(requests, "sprite.jpg"));
        // The stored sprite is the full 1010 bytes, not the 505 bytes of the broken transfer.
        assertEquals(1010, new File(OfflinePaths.getThumbnailFile(content).getParentFile(), "thn-0").length());
        manager.release();
    }

    @Test
    public void suspendedDownloadsWaitAndResumeContinuesThemToCompletion() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SourceItem sourceItem = new SourceItem(new DASHSource("http://127.0.0.1:" + server.getAddress().getPort() + "/manifest.mpd"));
        File contentFolder = new File(folder.getRoot(), "content2");
        OfflineContent content = new OfflineContent(sourceItem, "content2", folder.getRoot().getPath());
        OfflineContentManager manager = OfflineContentManager.getOfflineContentManager(sourceItem,
                contentFolder.getPath(), "test", new Listener(), app);
        manager.getOptions();
        runMainLooperUntil(() -> !options.isEmpty());
        // The manager is suspended before process is called, so the download is queued but never
        // started.
        manager.suspend();
        options.get(0).getVideoOptions().get(0).setAction(OfflineOptionEntryAction.DOWNLOAD);
        manager.process(options.get(0));

        BitmovinDownloadService service = Robolectric.buildService(BitmovinDownloadService.class).get();
        service.onCreate();
        // Two start intents are queued, one from suspend and one from process, and both are fed
        // in, with ids 1 and 2.
        service.onStartCommand(shadowOf(app).getNextStartedService(), 0, 1);
        service.onStartCommand(shadowOf(app).getNextStartedService(), 0, 2);
        // Waits for onSuspended.
        runMainLooperUntil(() -> suspended == 1);
        assertTrue(OfflinePaths.getDownloadStateFile(content).exists());
        // One download waits in the queued state, and none of its segments has been requested.
        assertEquals(1, countDownloads(content, Download.STATE_QUEUED));
        assertFalse(requests.contains("v1.m4s"));
        // With nothing left to run the service stops itself; the resume command starts it again.
        assertTrue(shadowOf(service).isStoppedBySelf());
        // The service is destroyed by hand to match its self-stop; a new service instance takes
        // the resume command.
        service.onDestroy();

        manager.resume();
        service = Robolectric.buildService(BitmovinDownloadService.class).get();
        service.onCreate();
        // The resume command is the next started intent.
        service.onStartCommand(shadowOf(app).getNextStartedService(), 0, 1);
        waitFor(() -> countDownloads(content, Download.STATE_COMPLETED) == 1);
        // Waits for both onResumed and onCompleted.
        runMainLooperUntil(() -> resumed == 1 && !completed.isEmpty());
        assertTrue(requests.containsAll(List.of("vinit.mp4", "v1.m4s", "v2.m4s")));
        assertEquals(OfflineOptionEntryState.DOWNLOADED, completed.get(0).getVideoOptions().get(0).getState());
        manager.release();
    }

    @Test
    public void hlsSmoothAndProgressiveSourcesDownloadTheChosenTrack() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        // Source, the chosen (last) video option's file, and the file of the one left out.
        String[][] kinds = {{"master.m3u8", "lo2.ts", "hi1.ts"},
                {"a.ism/Manifest", "a.ism/QualityLevels(200000)/Fragments(video=20000000)", "a.ism/QualityLevels(500000)/Fragments(video=0)"},
                {"a.mp4", "a.mp4", null}};
        // One OfflineContent per kind, used later to count that kind's downloads in the index.
        List<OfflineContent> contents = new ArrayList<>();
        for (String[] kind : kinds) {
            SourceItem sourceItem = new SourceItem(base + kind[0]);
            // The id is taken from the count so far, giving kind0, kind1 and kind2.
            String id = "kind" + contents.size();
            contents.add(new OfflineContent(sourceItem, id, folder.getRoot().getPath()));
            OfflineContentManager manager = OfflineContentManager.getOfflineContentManager(sourceItem,
                    new File(folder.getRoot(), id).getPath(), "test", new Listener(), app);
            manager.getOptions();
            // options gains one entry per manager, so its size matching contents shows that this
            // kind's options have arrived.
            runMainLooperUntil(() -> options.size() == contents.size());
            List<VideoOfflineOptionEntry> video = options.get(options.size() - 1).getVideoOptions();
            // HLS and Smooth offer two video options and the progressive file only one. kind[0]
            // labels the failure message.
            assertEquals(kind[0], kind[2] == null ? 1 : 2, video.size());
            // The last option is lo for HLS and the 200000 level for Smooth, which matches the
            // file named in kind[1].
            video.get(video.size() - 1).setAction(OfflineOptionEntryAction.DOWNLOAD);
            manager.process(options.get(options.size() - 1));
        }
        BitmovinDownloadService service = Robolectric.buildService(BitmovinDownloadService.class).get();
        service.onCreate();
        for (int i = 0; i < kinds.length; i++) {
            // The three managers queued three commands, which are fed in order with ids 1 to 3.
            service.onStartCommand(shadowOf(app).getNextStartedService(), 0, i + 1);
        }
        waitFor(() -> contents.stream().allMatch(content -> countDownloads(content, Download.STATE_COMPLETED) == 1));
        runMainLooperUntil(() -> completed.size() == kinds.length);
        for (String[] kind : kinds) {
            assertTrue(kind[1], requests.contains(kind[1]));
            // For the progressive kind, kind[2] is null. requests never holds null, so this
            // assertion passes.
            assertFalse(kind[0], requests.contains(kind[2]));
        }
        for (OfflineContentOptions done : completed) {
            List<VideoOfflineOptionEntry> video = done.getVideoOptions();
            assertEquals(OfflineOptionEntryState.DOWNLOADED, video.get(video.size() - 1).getState());
            // Kinds with a single option pass at once. Otherwise the option that was left out must
            // still be not downloaded.
            assertTrue(video.size() == 1 || video.get(0).getState() == OfflineOptionEntryState.NOT_DOWNLOADED);
        }
        assertTrue(errors.isEmpty());
    }

    @Test
    public void widevineOfflineLicenceIsFetchedAndReleased() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        SourceItem sourceItem = new SourceItem(new DASHSource(base + "drm.mpd"));
        // Licence requests go to the server's /license path.
        sourceItem.addDRMConfiguration(new WidevineConfiguration(base + "license"));
        OfflineContentManager manager = OfflineContentManager.getOfflineContentManager(sourceItem,
                new File(folder.getRoot(), "content3").getPath(), "test", new Listener(), app);
        // No licence is stored yet, so the remaining duration is 0.
        assertEquals(0, manager.getRemainingOfflineLicenseDuration().getLicenseDuration());

        manager.downloadLicense();
        // onDrmLicenseUpdated bumps drmUpdated once the key is stored.
        runMainLooperUntil(() -> drmUpdated == 1);
        // The key request carries the manifest's Widevine init data; the answer is kept as the key set.
        assertEquals(List.of("request:" + new String(PSSH, StandardCharsets.ISO_8859_1)), licenceRequests);
        assertTrue(manager.getRemainingOfflineLicenseDuration().getLicenseDuration() > 0);
        // A rewrite cut off after the key file was set aside leaves only its backup; the key is still found.
        File drmFile = OfflinePaths.getDrmStateFile(new OfflineContent(sourceItem, "content3", folder.getRoot().getPath()));
        // The rename can succeed only if the key file exists after downloadLicense.
        assertTrue(drmFile.renameTo(new File(drmFile.getPath() + ".bak")));
        assertTrue(manager.getRemainingOfflineLicenseDuration().getLicenseDuration() > 0);

        manager.releaseLicense();
        // The release request body is the stored key set, key-set-1, which is named after the
        // first licence request.
        assertEquals("release:key-set-1", licenceRequests.get(1));
        // The release also fires onDrmLicenseUpdated.
        assertEquals(2, drmUpdated);
        assertEquals(0, manager.getRemainingOfflineLicenseDuration().getLicenseDuration());

        // A finished download fetches the licence for its tracks, and the offline source item carries it.
        manager.getOptions();
        runMainLooperUntil(() -> !options.isEmpty());
        options.get(0).getVideoOptions().get(0).setAction(OfflineOptionEntryAction.DOWNLOAD);
        manager.process(options.get(0));
        BitmovinDownloadService service = Robolectric.buildService(BitmovinDownloadService.class).get();
        service.onCreate();
        service.onStartCommand(shadowOf(app).getNextStartedService(), 0, 1);
        OfflineContent content = new OfflineContent(sourceItem, "content3", folder.getRoot().getPath());
        waitFor(() -> countDownloads(content, Download.STATE_COMPLETED) == 1);
        runMainLooperUntil(() -> !completed.isEmpty() && OfflinePaths.getDrmStateFile(content).exists());
        // This is the third licence request, so its answer is key-set-3.
        assertEquals("request:" + new String(PSSH, StandardCharsets.ISO_8859_1), licenceRequests.get(2));
        // The offline source item carries the key set answered to the third request.
        assertEquals("key-set-3", new String(manager.getOfflineSourceItem().getDrmId(), StandardCharsets.ISO_8859_1));
        assertTrue(errors.isEmpty());
        manager.release();
    }

    /** Licence stand-in: a key request is answered with a key set, a release request (the key set) with an ack. */
    private byte[] licence(byte[] request) {
        String body = new String(request, StandardCharsets.ISO_8859_1);
        synchronized (licenceRequests) {
            // Bodies that start with key-set- are releases. The list size after the add numbers
            // the key set, so the first request gets key-set-1 and the third gets key-set-3. The
            // lock keeps the add and the size read together.
            licenceRequests.add((body.startsWith("key-set-") ? "release:" : "request:") + body);
            return (body.startsWith("key-set-") ? "released" : "key-set-" + licenceRequests.size()).getBytes(StandardCharsets.ISO_8859_1);
        }
    }

    /**
     * Builds a fresh Koin graph from the context module and the app module, then takes the config
     * service, event bus and LocalPlayer from it. It loads and plays the item and idles the main
     * looper in 50 ms steps, up to 200 times, until a ready or error event is heard. It returns
     * true only when ready is the one event heard. The graph is closed in finally, even when an
     * assertion or exception ends the call.
     */
    private static boolean playsOnTheLocalPlayer(SourceItem sourceItem) throws InterruptedException {
        Context context = RuntimeEnvironment.getApplication();
        Koin graph = KoinBootstrap.initKoin(app -> {
            app.modules(Collections.singletonList(BitmovinPlayer.contextModule(context)));
            app.modules(KoinBootstrap.newKoinModules().getAppModule());
            return Unit.INSTANCE;
        }).getKoin();
        try {
            // Koin's get takes a Kotlin class and a null qualifier and parameters when it is
            // called from Java.
            ConfigService2 configService = (ConfigService2) graph.get(Reflection.getOrCreateKotlinClass(ConfigService2.class), null, null);
            configService.setPlayerConfiguration(new PlayerConfiguration());
            List<String> heard = new ArrayList<>();
            EventBus events = (EventBus) graph.get(Reflection.getOrCreateKotlinClass(EventBus.class), null, null);
            events.addEventListener((OnReadyListener) e -> heard.add("ready"));
            events.addEventListener((OnErrorListener) e -> heard.add("error"));
            LocalPlayer player = (LocalPlayer) graph.get(Reflection.getOrCreateKotlinClass(LocalPlayer.class), null, null);
            SourceConfiguration source = new SourceConfiguration();
            source.addSourceItem(sourceItem);
            // As the player does on load.
            configService.setSourceConfiguration(source);
            // Load comes before play, and both come after the source configuration is set.
            player.load(source);
            player.play();
            for (int i = 0; i < 200 && heard.isEmpty(); i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            }
            return heard.equals(List.of("ready"));
        } finally {
            graph.close();
        }
    }

    /**
     * Counts the index entries in one state through the shared DownloadController's manager for
     * the content, with user agent test. Any failure becomes an AssertionError, which ends the
     * test instead of being polled again.
     */
    private static int countDownloads(OfflineContent content, int state) {
        try (DownloadCursor cursor = DownloadController.instance.getDownloadManager(content, RuntimeEnvironment.getApplication(), "test")
                .getDownloadIndex().getDownloads(state)) {
            return cursor.getCount();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Sums file lengths recursively under the folder, which must exist.
     */
    private static long cachedBytes(File dir) {
        long bytes = 0;
        for (File file : dir.listFiles()) {
            bytes += file.isDirectory() ? cachedBytes(file) : file.length();
        }
        return bytes;
    }

    /**
     * Tries up to 500 times, 10 ms apart, for about 5 seconds, without idling the looper. So it
     * only sees state changed on other threads, and it asserts the condition at the end.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Uses the same 5 second budget, but idles the main looper on each pass so that listener
     * callbacks posted there run.
     */
    private static void runMainLooperUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Appends each callback's argument to the matching list or bumps the matching counter, for the
     * polling conditions and assertions to read.
     */
    private class Listener implements OfflineContentManagerListener {
        @Override
        public void onCompleted(SourceItem sourceItem, OfflineContentOptions offlineContentOptions) {
            completed.add(offlineContentOptions);
        }

        @Override
        public void onError(SourceItem sourceItem, ErrorEvent errorEvent) {
            errors.add(errorEvent);
        }

        @Override
        public void onProgress(SourceItem sourceItem, float value) {
            progress.add(value);
        }

        @Override
        public void onOptionsAvailable(SourceItem sourceItem, OfflineContentOptions offlineContentOptions) {
            options.add(offlineContentOptions);
        }

        @Override
        public void onDrmLicenseUpdated(SourceItem sourceItem) {
            drmUpdated++;
        }

        @Override
        public void onSuspended(SourceItem sourceItem) {
            suspended++;
        }

        @Override
        public void onResumed(SourceItem sourceItem) {
            resumed++;
        }
    }
}

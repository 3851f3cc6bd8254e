/*
 * Runs the player's track, quality, buffer, latency, thumbnail and metadata components against
 * DASH and HLS sources answered by a local HttpServer. setUp builds the shared services in
 * dependency order: event dispatcher, storage, session manager, track selection factory and track
 * manager, bandwidth meter, the ExoPlayer wrapper and then the latency controller. Each test
 * starts the components it checks and registers listeners on the dispatcher. It then loads a
 * source through load() and drives the main looper with runUntil until the awaited state appears,
 * and only then asserts. The files map is what the server answers, so tests add playlists or
 * subtitles to it before loading.
 */
package com.bitmovin.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;

import com.bitmovin.player.adaptive.OverridableTrackSelection;
import com.bitmovin.player.api.event.data.BitmovinPlayerEvent;
import com.bitmovin.player.api.event.listener.OnCueEnterListener;
import com.bitmovin.player.api.event.listener.OnCueExitListener;
import com.bitmovin.player.api.event.listener.OnMetadataListener;
import com.bitmovin.player.api.event.listener.OnMetadataParsedListener;
import com.bitmovin.player.api.event.listener.OnReadyListener;
import com.bitmovin.player.api.event.listener.OnSubtitleChangedListener;
import com.bitmovin.player.api.event.listener.OnTimeShiftListener;
import com.bitmovin.player.api.event.data.TimeShiftEvent;
import com.bitmovin.player.buffer.DefaultBufferControl;
import com.bitmovin.player.config.Thumbnail;
import com.bitmovin.player.config.live.LowLatencyConfiguration;
import com.bitmovin.player.config.live.LowLatencySynchronizationConfiguration;
import com.bitmovin.player.config.quality.VideoQuality;
import com.bitmovin.player.config.track.SubtitleTrack;
import com.bitmovin.player.json.JsonConverter;
import com.bitmovin.player.latency.BufferGuard;
import com.bitmovin.player.metadata.ScteMetadataHandler;
import com.bitmovin.player.model.MediaType;
import com.bitmovin.player.model.buffer.BufferLevel;
import com.bitmovin.player.model.buffer.BufferType;
import com.bitmovin.player.playback.PlaybackController;
import com.bitmovin.player.quality2.AdaptiveVideoQualityManager;
import com.bitmovin.player.subtitle.SubtitleManager;
import com.bitmovin.player.thumbnail.ThumbnailManager;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.metadata.emsg.EventMessage;
import com.google.android.exoplayer2.util.MimeTypes;
import com.bitmovin.player.adaptive.TrackManager;
import com.bitmovin.player.api.event.data.SourceLoadedEvent;
import com.bitmovin.player.api.event.listener.OnAudioChangedListener;
import com.bitmovin.player.api.event.listener.OnAudioPlaybackQualityChangedListener;
import com.bitmovin.player.api.event.listener.OnSourceLoadedListener;
import com.bitmovin.player.audio.LocalAudioTrackController;
import com.bitmovin.player.config.PlayerConfiguration;
import com.bitmovin.player.config.media.SourceConfiguration;
import com.bitmovin.player.config.media.SourceItem;
import com.bitmovin.player.config.track.AudioTrack;
import com.bitmovin.player.core.event.EventDispatcher;
import com.bitmovin.player.dash.source.Connector;
import com.bitmovin.player.exoplayer.BufferConfig;
import com.bitmovin.player.exoplayer.ExoPlayerWrapper;
import com.bitmovin.player.exoplayer.upstream.BandwidthMeter2;
import com.bitmovin.player.latency.LiveLatencyController;
import com.bitmovin.player.mediasource.BufferAwareCompositeLoaderFactory;
import com.bitmovin.player.mediasource.MediaSourceFactory;
import com.bitmovin.player.quality.audio.LocalAudioQualityManager;
import com.bitmovin.player.service.config.StorageManager;
import com.bitmovin.player.service.deficiency.SessionManager2;
import com.bitmovin.player.service.reporter.ReporterImpl;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * The track, quality, buffer, latency, thumbnail and metadata components, built as the
 * player's graph builds them, on sources served from this machine through the engine stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class TracksTest {
    /**
     * Timescale 1000 and duration 2000 make every segment 2 s long, numbered from 1. A
     * representation therefore requests paths such as /v1/init.mp4 and /v1/1.m4s, which are not in
     * files and get the filler body.
     */
    private static final String SEGMENTS = "<SegmentTemplate timescale=\"1000\" duration=\"2000\" startNumber=\"1\""
            + " media=\"$RepresentationID$/$Number$.m4s\" initialization=\"$RepresentationID$/init.mp4\"/>";
    /**
     * Static 30 s presentation with one video set of two qualities (640x360 at 800000 and 1280x720
     * at 2400000 bit/s), an English audio set with two qualities, a Spanish audio set with one,
     * and a German VTT text set. The tests therefore expect two audio tracks, two video qualities
     * and two English audio qualities.
     */
    private static final String MPD = "<?xml version=\"1.0\"?><MPD xmlns=\"urn:mpeg:dash:schema:mpd:2011\" type=\"static\""
            + " mediaPresentationDuration=\"PT30S\" minBufferTime=\"PT2S\"><Period id=\"0\" start=\"PT0S\">"
            + "<AdaptationSet id=\"1\" contentType=\"video\" mimeType=\"video/mp4\">" + SEGMENTS
            + "<Representation id=\"v1\" bandwidth=\"800000\" width=\"640\" height=\"360\" codecs=\"avc1.4d401e\"/>"
            + "<Representation id=\"v2\" bandwidth=\"2400000\" width=\"1280\" height=\"720\" codecs=\"avc1.4d401f\"/></AdaptationSet>"
            + "<AdaptationSet id=\"2\" contentType=\"audio\" mimeType=\"audio/mp4\" lang=\"en\">" + SEGMENTS
            + "<Representation id=\"a-en\" bandwidth=\"128000\" codecs=\"mp4a.40.2\"/>"
            + "<Representation id=\"a-en-hi\" bandwidth=\"256000\" codecs=\"mp4a.40.2\"/></AdaptationSet>"
            + "<AdaptationSet id=\"3\" contentType=\"audio\" mimeType=\"audio/mp4\" lang=\"es\">" + SEGMENTS
            + "<Representation id=\"a-es\" bandwidth=\"128000\" codecs=\"mp4a.40.2\"/></AdaptationSet>"
            + "<AdaptationSet id=\"4\" contentType=\"text\" mimeType=\"text/vtt\" lang=\"de\">"
            + "<Representation id=\"sub-de\" bandwidth=\"100\"><BaseURL>de.vtt</BaseURL></Representation></AdaptationSet>"
            + "</Period></MPD>";

    /**
     * Request path to response body, for example "/a.mpd" to MPD; tests add entries before calling
     * load.
     */
    private final Map<String, String> files = new HashMap<>();
    private HttpServer server;
    private String base;
    private Context context;
    private Handler handler;
    private EventDispatcher eventBus;
    private StorageManager configService;
    private SessionManager2 deficiencyService;
    private TrackManager trackManager;
    private OverridableTrackSelection.OverridableTrackSelectionFactory trackSelectionFactory;
    private BandwidthMeter2 bandwidthMeter;
    /**
     * Kept so that DefaultBufferControl in the buffer test gets the same instance the wrapper was
     * built with.
     */
    private BufferConfig bufferConfig;
    private ExoPlayerWrapper exoPlayer;
    private LiveLatencyController latencyController;

    @Before
    public void setUp() throws Exception {
        files.put("/a.mpd", MPD);
        // Port 0 lets the system pick a free port, and a backlog of 0 asks for the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String file = files.get(exchange.getRequestURI().getPath());
            // Any path not in files, such as media segments, still gets status 200 with a 500-byte
            // zeroed body rather than a not-found answer.
            byte[] body = file != null ? file.getBytes(StandardCharsets.UTF_8) : new byte[500];
            // The length is sent before the body is written, so the response is sent with a fixed
            // length and the client knows where it ends.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // The actual port is only known after binding, so the base URL is built from the server's
        // address.
        base = "http://127.0.0.1:" + server.getAddress().getPort();

        context = RuntimeEnvironment.getApplication();
        // Tasks posted to this main-looper handler run when runUntil idles that looper.
        handler = new Handler(Looper.getMainLooper());
        eventBus = new EventDispatcher(handler);
        eventBus.start();
        configService = new StorageManager(context, eventBus);
        configService.start();
        // A fresh configuration per test, which load() and the live test then fill with source and
        // live settings.
        configService.setPlayerConfiguration(new PlayerConfiguration());
        deficiencyService = new SessionManager2(context, eventBus);
        deficiencyService.start();
        trackSelectionFactory = new OverridableTrackSelection.OverridableTrackSelectionFactory();
        trackManager = new TrackManager(trackSelectionFactory);
        bandwidthMeter = new BandwidthMeter2();
        // bufferConfig is assigned inside the call so the field and the wrapper hold the same
        // object.
        exoPlayer = new ExoPlayerWrapper(context, handler, trackManager, bufferConfig = new BufferConfig(), bandwidthMeter);
        latencyController = new LiveLatencyController(eventBus, configService, exoPlayer);
        latencyController.start();
    }

    @After
    public void tearDown() {
        // The latency controller stops before the player it was given is released, and the server
        // stops with no delay.
        latencyController.stop();
        exoPlayer.release();
        server.stop(0);
    }

    /** What LocalPlayer.load does with a source item. */
    private void load(SourceItem item) {
        SourceConfiguration sourceConfiguration = new SourceConfiguration();
        sourceConfiguration.addSourceItem(item);
        // The item is placed in the shared player configuration before the media source is created
        // and the loaded event goes out.
        configService.getPlayerConfiguration().setSourceConfiguration(sourceConfiguration);
        MediaSourceFactory mediaSourceFactory = new MediaSourceFactory(context, eventBus, configService, deficiencyService,
                new Connector(new ReporterImpl(eventBus, configService)), new DrmSessionManagerRegistry());
        BufferAwareCompositeLoaderFactory loaderFactory = new BufferAwareCompositeLoaderFactory(true);
        // One loader factory instance is given both to the wrapper, as its playback info provider,
        // and to the media source it creates.
        exoPlayer.setPlaybackInfoProvider(loaderFactory);
        exoPlayer.prepare(mediaSourceFactory.createMediaSource(item, bandwidthMeter, loaderFactory));
        // Dispatched only after prepare has been called, so listeners of the loaded event run
        // after the player has its media source.
        eventBus.dispatchEvent(OnSourceLoadedListener.class, new SourceLoadedEvent(item));
    }

    /** PlaybackControl as the graph binds it: registered with the latency controller, started. */
    private PlaybackController startPlaybackController() {
        PlaybackController playbackController = new PlaybackController(eventBus, configService, deficiencyService, latencyController, exoPlayer);
        // The playback controller and the latency controller refer to each other: the controller
        // was built with the latency controller and is registered back here before it starts.
        latencyController.setPlaybackService(playbackController);
        playbackController.start();
        return playbackController;
    }

    /**
     * Up to 1000 rounds, each advancing the main looper by 50 ms and sleeping 10 ms of real time
     * so server and loader threads progress. That is 50 s of looper time at most. A condition
     * still false afterwards does not fail here; the caller's assertions report it.
     */
    private static void runUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    /** A VOD playlist of 2 s segments with a SCTE cue at the start of the given segment. */
    private void putScteVod(int cueSegment) {
        // Eight 2 s segments give a 16 s VOD playlist. The cue tag goes before segment cueSegment,
        // so 1 puts the cue at 2 s and 2 puts it at 4 s.
        StringBuilder playlist = new StringBuilder("#EXTM3U\n#EXT-X-TARGETDURATION:2\n#EXT-X-PLAYLIST-TYPE:VOD\n");
        for (int i = 0; i < 8; i++) {
            playlist.append(i == cueSegment ? "#EXT-X-CUE-OUT:DURATION=4\n" : "").append("#EXTINF:2.0,\nseg").append(i).append(".ts\n");
        }
        files.put("/vod.m3u8", playlist.append("#EXT-X-ENDLIST\n").toString());
    }

    /**
     * Events become JSON so tests can match their fields as substrings.
     */
    private static String json(BitmovinPlayerEvent event) {
        return JsonConverter.getInstance().toJson(event);
    }

    @Test
    public void audioTracksAreListedWithTheirLabelsAndOneIsSelected() throws Exception {
        LocalAudioQualityManager audioQualityManager = new LocalAudioQualityManager(eventBus, configService, exoPlayer, trackManager, trackSelectionFactory);
        audioQualityManager.start();
        // The track controller is given the audio quality manager created just before it.
        LocalAudioTrackController audioTrackController = new LocalAudioTrackController(eventBus, configService, latencyController, audioQualityManager, exoPlayer, trackManager);
        audioTrackController.start();
        List<AudioTrack> changedTo = new ArrayList<>();
        // Records the track each audio change event switches to; only setAudio below is expected
        // to add one.
        eventBus.addEventListener((OnAudioChangedListener) event -> changedTo.add(event.getNewAudioTrack()));

        load(new SourceItem(base + "/a.mpd"));
        // Two tracks, one per audio adaptation set (en and es). The English set's two
        // representations are qualities of a single track.
        runUntil(() -> audioTrackController.getAvailableAudio().length == 2);
        Map<String, AudioTrack> byLabel = new HashMap<>();
        for (AudioTrack track : audioTrackController.getAvailableAudio()) {
            // The MPD gives no labels, so the labels come out as the sets' languages, "en" and
            // "es".
            byLabel.put(track.getLabel(), track);
        }
        assertEquals("en", audioTrackController.getAudio().getLabel());
        // Tracks are selected by id, which is looked up from the label.
        audioTrackController.setAudio(byLabel.get("es").getId());
        runUntil(() -> !changedTo.isEmpty());

        assertEquals(byLabel.keySet(), java.util.Set.of("en", "es"));
        assertEquals("es", changedTo.get(0).getLanguage());
        assertEquals("es", audioTrackController.getAudio().getLabel());
        // The chosen track handed on in a parcel comes back whole
        Parcel parcel = Parcel.obtain();
        // writeParcelable stores the class together with the object's fields, and
        // setDataPosition(0) rewinds so readParcelable reads from the start. readParcelable then
        // goes through CREATOR and the Parcel constructor.
        parcel.writeParcelable(changedTo.get(0), 0);
        parcel.setDataPosition(0);
        AudioTrack unparceled = parcel.readParcelable(AudioTrack.class.getClassLoader());
        assertEquals(List.of(changedTo.get(0).getId(), "es", "es"), List.of(unparceled.getId(), unparceled.getLabel(), unparceled.getLanguage()));
        // Roles are compared only by count.
        assertEquals(changedTo.get(0).getRoles().size(), unparceled.getRoles().size());
    }

    @Test
    public void subtitlesAreListedAndTheSelectedSrtGivesOverlappingCuesInOrder() throws Exception {
        // "First" runs from 1 s to 5 s and "Second" from 2 s to 3 s, so Second lies wholly inside
        // First.
        files.put("/s.srt", "1\n00:00:01,000 --> 00:00:05,000\nFirst\n\n2\n00:00:02,000 --> 00:00:03,000\nSecond\n");
        LocalAudioQualityManager audioQualityManager = new LocalAudioQualityManager(eventBus, configService, exoPlayer, trackManager, trackSelectionFactory);
        LocalAudioTrackController audioTrackController = new LocalAudioTrackController(eventBus, configService, latencyController, audioQualityManager, exoPlayer, trackManager);
        audioTrackController.start();
        // The subtitle manager is given the audio track controller started above.
        SubtitleManager subtitleManager = new SubtitleManager(eventBus, configService, latencyController, audioTrackController, exoPlayer, trackManager);
        subtitleManager.start();
        List<String> events = new ArrayList<>();
        eventBus.addEventListener((OnSubtitleChangedListener) event -> events.add("changed " + event.getNewSubtitleTrack().getId()));
        eventBus.addEventListener((OnCueEnterListener) event -> events.add("enter " + event.getText()));
        eventBus.addEventListener((OnCueExitListener) event -> events.add("exit " + event.getText()));

        SourceItem item = new SourceItem(base + "/a.mpd");
        // Side-loaded SubRip track with id "srt-en" and label "English", not selected by default.
        item.addSubtitleTrack(new SubtitleTrack(base + "/s.srt", MimeTypes.APPLICATION_SUBRIP, "English", "srt-en", false, "en"));
        load(item);
        // Three entries: "off", the MPD's German text track labelled by its language "de", and the
        // side-loaded SRT.
        runUntil(() -> subtitleManager.getAvailableSubtitles().length == 3);
        List<String> labels = new ArrayList<>();
        for (SubtitleTrack track : subtitleManager.getAvailableSubtitles()) {
            labels.add(track.getLabel());
        }
        subtitleManager.setSubtitle("srt-en");
        exoPlayer.setPlayWhenReady(true);
        // Waits until an exit of First comes after its last enter, which holds only once First's
        // final 3 s to 5 s stretch has ended.
        runUntil(() -> events.contains("exit First") && events.indexOf("exit First") > events.lastIndexOf("enter First"));

        assertEquals(java.util.Set.of("off", "English", "de"), new java.util.HashSet<>(labels));
        assertEquals("srt-en", subtitleManager.getSubtitle().getId());
        // The cues are reported split at every cue boundary. At 1 s First enters. At 2 s First
        // exits and Second and First enter. At 3 s both exit and First enters again. At 5 s First
        // exits.
        assertEquals(List.of("changed srt-en", "enter First", "exit First", "enter Second", "enter First",
                "exit Second", "exit First", "enter First", "exit First"), events);
    }

    @Test
    public void qualitiesAreListedAndTheSelectedVideoAndThePlayingAudioAreReported() throws Exception {
        AdaptiveVideoQualityManager qualityManager = new AdaptiveVideoQualityManager(eventBus, configService, exoPlayer, trackManager, trackSelectionFactory);
        qualityManager.start();
        LocalAudioQualityManager audioQualityManager = new LocalAudioQualityManager(eventBus, configService, exoPlayer, trackManager, trackSelectionFactory);
        audioQualityManager.start();
        List<String> events = new ArrayList<>();
        // Collects video quality change events as JSON for the count and label checks below.
        eventBus.addEventListener((com.bitmovin.player.api.event.listener.OnVideoQualityChangedListener) event -> events.add(json(event)));
        List<String> audioEvents = new ArrayList<>();
        eventBus.addEventListener((OnAudioPlaybackQualityChangedListener) event -> audioEvents.add(json(event)));

        load(new SourceItem(base + "/a.mpd"));
        // Two video qualities, one per representation of the video set.
        runUntil(() -> qualityManager.getAvailableVideoQualities().length == 2);
        List<String> labels = new ArrayList<>();
        for (VideoQuality quality : qualityManager.getAvailableVideoQualities()) {
            labels.add(quality.getLabel());
        }
        qualityManager.setVideoQuality("v2");
        // Waits until the quality actually playing, not just the chosen one, is v2.
        runUntil(() -> qualityManager.getPlaybackVideoData() != null && "v2".equals(qualityManager.getPlaybackVideoData().getId()));

        // Labels are width x height and bandwidth in kbps: 800000 gives "800kbps" and 2400000
        // gives "2400kbps".
        assertEquals(List.of("640x360, 800kbps", "1280x720, 2400kbps"), labels);
        assertEquals("v2", qualityManager.getVideoQuality().getId());
        assertEquals("v2", qualityManager.getPlaybackVideoData().getId());
        // Exactly one video quality change event is expected, carrying the 1280x720 quality.
        assertEquals(1, events.size());
        assertTrue(events.get(0), events.get(0).contains("1280x720"));
        // Two audio qualities, from the two representations of the English set.
        assertEquals(2, audioQualityManager.getAvailableAudioQualities().length);
        // The last audio playback quality event must name the audio quality reported as playing.
        assertTrue(audioEvents.toString(), audioEvents.get(audioEvents.size() - 1).contains("\"id\":\"" + audioQualityManager.getPlaybackAudioData().getId() + "\""));
    }

    @Test
    public void bufferLevelAndTargetAreReadAndSet() throws Exception {
        DefaultBufferControl bufferControl = new DefaultBufferControl(eventBus, configService, latencyController, exoPlayer, bufferConfig);
        bufferControl.start();
        // BufferApiImpl2 is the API wrapper placed in front of the buffer control.
        BufferApiImpl2 buffer = new BufferApiImpl2(bufferControl);
        AdaptiveVideoQualityManager qualityManager = new AdaptiveVideoQualityManager(eventBus, configService, exoPlayer, trackManager, trackSelectionFactory);
        qualityManager.start();

        load(new SourceItem(base + "/a.mpd"));
        // Waits for at least 10 s of forward video buffer; each segment adds 2 s.
        runUntil(() -> buffer.getLevel(BufferType.FORWARD_DURATION, MediaType.VIDEO).getLevel() >= 10);
        BufferLevel video = buffer.getLevel(BufferType.FORWARD_DURATION, MediaType.VIDEO);
        buffer.setTargetLevel(BufferType.FORWARD_DURATION, 20);

        // The object checked here was read before setTargetLevel and still reports 50. The audio
        // level read after the call reports the new 20.
        assertEquals(50, video.getTargetLevel(), 0);
        assertTrue(video.getLevel() >= 10);
        assertEquals(20, buffer.getLevel(BufferType.FORWARD_DURATION, MediaType.AUDIO).getTargetLevel(), 0);
        // With 10 s or more buffered, BufferGuard reports enough buffer.
        assertTrue(new BufferGuard(bufferControl).hasEnoughBuffer());

        // A quality choice during playback refills every stream; one ahead waits for the others (7.5 s target, 2 s segments).
        buffer.setTargetLevel(BufferType.FORWARD_DURATION, 7.5);
        exoPlayer.setPlayWhenReady(true);
        // Plays to at least 1 s before the quality change, so the change happens during playback.
        runUntil(() -> exoPlayer.getCurrentPosition() >= 1000);
        qualityManager.setVideoQuality("v2");
        // Highest forward level seen per stream: index 0 is video, index 1 is audio, sampled on
        // every round until 7 s of playback.
        double[] most = new double[2];
        runUntil(() -> {
            most[0] = Math.max(most[0], buffer.getLevel(BufferType.FORWARD_DURATION, MediaType.VIDEO).getLevel());
            most[1] = Math.max(most[1], buffer.getLevel(BufferType.FORWARD_DURATION, MediaType.AUDIO).getLevel());
            return exoPlayer.getCurrentPosition() >= 7000;
        });
        // Both streams must reach the 7.5 s target, and neither may exceed 11.5 s, the target plus
        // two 2 s segments.
        assertTrue(most[0] + " " + most[1], most[0] >= 7.5 && most[0] <= 11.5 && most[1] >= 7.5 && most[1] <= 11.5);
    }

    @Test
    public void bufferTargetsAreSetAndReadThroughThePlayer() {
        // Built without a source, so only the target levels are set and read back.
        BitmovinPlayer player = new BitmovinPlayer(context, new PlayerConfiguration());

        player.getBuffer().setTargetLevel(BufferType.FORWARD_DURATION, 20);
        player.getBuffer().setTargetLevel(BufferType.BACKWARD_DURATION, 5);

        // The target set for FORWARD_DURATION is read back for video, and the target set for
        // BACKWARD_DURATION for audio.
        assertEquals(20, player.getBuffer().getLevel(BufferType.FORWARD_DURATION, MediaType.VIDEO).getTargetLevel(), 0);
        assertEquals(5, player.getBuffer().getLevel(BufferType.BACKWARD_DURATION, MediaType.AUDIO).getTargetLevel(), 0);
        player.destroy();
    }

    /** No EXT-X-START: the 20 s window starts at 14 s, the start of the last segment before the edge (20 - 3 * 2). */
    @Test
    public void liveSourceStartsNearItsEdgeReportsLatencyAndFallsBackAsConfigured() throws Exception {
        // Ten 2 s segments make a 20 s window. With no end tag the playlist is a live stream.
        StringBuilder playlist = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:2\n#EXT-X-MEDIA-SEQUENCE:0\n");
        for (int i = 0; i < 10; i++) {
            playlist.append("#EXTINF:2.0,\nseg").append(i).append(".ts\n");
        }
        files.put("/live.m3u8", playlist.toString());
        // Target latency of 3 s, which getTargetLatency must report below.
        LowLatencyConfiguration lowLatency = new LowLatencyConfiguration(3);
        // The test then waits for playback speed 0.5 and asserts it.
        lowLatency.setFallbackConfiguration(new LowLatencySynchronizationConfiguration(0.5, 2, 0.5f));
        configService.getPlayerConfiguration().getLiveConfiguration().setLowLatencyConfiguration(lowLatency);
        // The controller was started in setUp before these settings were stored and is restarted
        // after them.
        latencyController.stop();
        latencyController.start();
        PlaybackController playbackController = startPlaybackController();
        List<TimeShiftEvent> timeShifts = new CopyOnWriteArrayList<>();
        eventBus.addEventListener((OnTimeShiftListener) timeShifts::add);

        load(new SourceItem(base + "/live.m3u8"));
        // Waits until the playback controller reports the source as live before playing.
        runUntil(playbackController::isLive);
        playbackController.play();
        // The wait also ends at a second time shift, so a repeated jump is caught by the count
        // assertion below.
        runUntil(() -> exoPlayer.getPlaybackParameters().speed == 0.5f || timeShifts.size() > 1);

        assertEquals(3, latencyController.getTargetLatency(), 0);
        assertEquals(0.5f, exoPlayer.getPlaybackParameters().speed, 0);
        // Only the single time shift may occur; the rest of the catch-up must come from the speed
        // change.
        assertEquals(1, timeShifts.size());
        assertEquals(11, timeShifts.get(0).getTarget(), 0.1);
        // Measured latency must be within 1 s of the 3 s target.
        assertEquals(3, latencyController.getLatency(), 1);
    }

    @Test
    public void thumbnailTrackGivesTheThumbnailForATime() throws Exception {
        // Three 5 s cues, each naming a sprite region as x,y,width,height. The third cue's sprite
        // is under img/.
        files.put("/thumbs.vtt", "WEBVTT\n\n00:00:00.000 --> 00:00:05.000\nsprite.jpg#xywh=0,0,160,90\n\n"
                + "00:00:05.000 --> 00:00:10.000\nsprite.jpg#xywh=160,0,160,90\n\n"
                + "00:00:10.000 --> 00:00:15.000\nimg/sprite.jpg#xywh=0,0,160,90\n");
        ThumbnailManager thumbnailManager = new ThumbnailManager(context, eventBus, deficiencyService);
        thumbnailManager.start();

        SourceItem item = new SourceItem(base + "/a.mpd");
        item.setThumbnailTrack(base + "/thumbs.vtt");
        load(item);
        // Time 7 falls in the 5 s to 10 s cue, so the thumbnail is the region at x 160 with height
        // 90, starting at 5 s.
        runUntil(() -> thumbnailManager.getThumbnail(7) != null);
        Thumbnail thumbnail = thumbnailManager.getThumbnail(7);

        assertEquals(160, thumbnail.getX());
        assertEquals(90, thumbnail.getHeight());
        assertEquals(5, thumbnail.getStart(), 0);
        // The sprite's relative path is resolved against the VTT's URL, giving base plus
        // "/sprite.jpg".
        assertEquals(base + "/sprite.jpg", thumbnail.getUri().toString());
        // A relative sprite path with a folder keeps its slash.
        assertEquals(base + "/img/sprite.jpg", thumbnailManager.getThumbnail(12).getUri().toString());
    }

    @Test
    public void thumbnailTrackLoadsFromAFileUri() throws Exception {
        // Written to the app cache directory so the thumbnail track can point at a local path.
        java.io.File vtt = new java.io.File(context.getCacheDir(), "thumbs.vtt");
        java.nio.file.Files.writeString(vtt.toPath(), "WEBVTT\n\n00:00:05.000 --> 00:00:10.000\nsprite.jpg#xywh=160,0,160,90\n");
        ThumbnailManager thumbnailManager = new ThumbnailManager(context, eventBus, deficiencyService);
        thumbnailManager.start();

        SourceItem item = new SourceItem(base + "/a.mpd");
        // Local file URI instead of an HTTP one; time 7 again falls in the only cue, 5 s to 10 s.
        item.setThumbnailTrack("file://" + vtt.getAbsolutePath());
        load(item);
        runUntil(() -> thumbnailManager.getThumbnail(7) != null);

        assertEquals(160, thumbnailManager.getThumbnail(7).getX());
    }

    @Test
    public void scteTagsAndEventMessagesGiveMetadataEvents() throws Exception {
        // Cue before segment 1, so it sits at 2 s with DURATION=4.
        putScteVod(1);
        // Started before load so that it sees the playlist's cue tag.
        ScteMetadataHandler scheduler = new ScteMetadataHandler(handler, eventBus, exoPlayer);
        scheduler.start();
        PlaybackController playbackController = startPlaybackController();
        List<String> parsed = new ArrayList<>();
        List<String> metadata = new ArrayList<>();
        eventBus.addEventListener((OnMetadataParsedListener) event -> parsed.add(json(event)));
        eventBus.addEventListener((OnMetadataListener) event -> metadata.add(json(event)));

        load(new SourceItem(base + "/vod.m3u8"));
        // The parsed event comes from loading the playlist, before playback starts.
        runUntil(() -> !parsed.isEmpty());
        playbackController.play();
        // The metadata event comes only when playback reaches the cue.
        runUntil(() -> !metadata.isEmpty());
        // An EMSG message is fed straight to the handler's inner output, outside the playlist,
        // with the SCTE scheme, 4000 ms duration and id 7.
        scheduler.new ScteMetadataOutput().onMetadata(new Metadata(new EventMessage("urn:scte:scte35:2014:bin", "1", 4000, 7, new byte[] {1})));
        // Expects the playlist cue first and this message second.
        runUntil(() -> metadata.size() == 2);

        assertEquals(1, parsed.size());
        // The parsed value "4" is the cue's DURATION attribute.
        assertTrue(parsed.get(0), parsed.get(0).contains("\"type\":\"SCTE\"") && parsed.get(0).contains("\"value\":\"4\""));
        assertTrue(metadata.get(0), metadata.get(0).contains("\"type\":\"SCTE\""));
        assertTrue(metadata.get(1), metadata.get(1).contains("\"type\":\"EMSG\"")
                && metadata.get(1).contains("\"schemeIdUri\":\"urn:scte:scte35:2014:bin\""));
    }

    @Test
    public void seekingPastAScteCueDoesNotHandItOn() throws Exception {
        // An empty prefix leaves the playlist as putScteVod wrote it.
        assertEquals(List.of(), metadataAfterSeekingPastAScteCue(""));
    }

    /** With a program date time the window starts at that date, and the seek target is placed there too. */
    @Test
    public void seekingPastAScteCueOfADatedPlaylistDoesNotHandItOn() throws Exception {
        assertEquals(List.of(), metadataAfterSeekingPastAScteCue("#EXT-X-PROGRAM-DATE-TIME:2024-01-01T00:00:00Z\n"));
    }

    private List<String> metadataAfterSeekingPastAScteCue(String beforeFirstSegment) throws Exception {
        // Cue before segment 2, at 4 s, so it lasts until 8 s.
        putScteVod(2);
        // Inserts the prefix before the first segment only. replaceFirst treats its replacement as
        // a regex replacement, so a prefix must not contain "$" or "\".
        files.put("/vod.m3u8", files.get("/vod.m3u8").replaceFirst("#EXTINF", beforeFirstSegment + "#EXTINF"));
        new ScteMetadataHandler(handler, eventBus, exoPlayer).start();
        PlaybackController playbackController = startPlaybackController();
        List<String> metadata = new ArrayList<>();
        eventBus.addEventListener((OnMetadataListener) event -> metadata.add(json(event)));
        List<Object> ready = new ArrayList<>();
        eventBus.addEventListener((OnReadyListener) ready::add);

        load(new SourceItem(base + "/vod.m3u8"));
        runUntil(() -> !ready.isEmpty());
        playbackController.play();
        // Playback must be past 1 s, well before the cue at 4 s.
        runUntil(() -> latencyController.getCurrentTime() > 1);
        // Seeking to 10 s jumps past the whole 4 s to 8 s cue.
        playbackController.seek(10);
        // Playing past 11 s shows that playback went on after the seek.
        runUntil(() -> latencyController.getCurrentTime() > 11);

        assertTrue(latencyController.getCurrentTime() > 11);
        // Returns every metadata event seen; both callers expect an empty list.
        return metadata;
    }

    @Test
    public void scteCuePayloadKeepsItsBase64Padding() throws Exception {
        putScteVod(1);
        // Replaces the cue tag with an SCTE35 tag whose CUE payload ends in two base64 padding
        // characters.
        files.put("/vod.m3u8", files.get("/vod.m3u8").replace("#EXT-X-CUE-OUT:DURATION=4",
                "#EXT-X-SCTE35:TYPE=0x34,CUE=\"/DAIAAAAAAAAAAAQAAZ/I0VniQAQAgBDVUVJQAAAAH+cAAAAAA==\""));
        new ScteMetadataHandler(handler, eventBus, exoPlayer).start();
        List<String> parsed = new ArrayList<>();
        eventBus.addEventListener((OnMetadataParsedListener) event -> parsed.add(json(event)));

        load(new SourceItem(base + "/vod.m3u8"));
        runUntil(() -> !parsed.isEmpty());

        assertTrue(parsed.toString(), parsed.get(0).contains("\"value\":\"/DAIAAAAAAAAAAAQAAZ/I0VniQAQAgBDVUVJQAAAAH+cAAAAAA\\u003d\\u003d\""));
    }
}

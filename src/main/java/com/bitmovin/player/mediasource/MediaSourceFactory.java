/*
 * Turns a SourceItem into an ExoPlayer MediaSource. createMediaSource first builds a bundle of
 * metered, metrics-tracking HTTP data source factories typed by request kind, then picks a DASH,
 * HLS, Smooth Streaming or progressive factory by the item's type. That factory is configured from
 * the live, tweaks and DRM settings, and its source is merged with side-loaded text subtitle
 * sources. DRM session managers are created per source, or, when any DRM configuration asks to
 * keep sessions alive, shared through a registry keyed by the first configuration. Player
 * configuration is fetched from the config service on every use.
 */
package com.bitmovin.player.mediasource;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.VisibleForTesting;

import com.bitmovin.player.DrmSessionManagerRegistry;
import com.bitmovin.player.R;
import com.bitmovin.player.SecurityLevelDrmProvider;
import com.bitmovin.player.SessionTrackingDrmSessionManager;
import com.bitmovin.player.config.PlayerConfiguration;
import com.bitmovin.player.config.TweaksConfiguration;
import com.bitmovin.player.config.drm.ClearKeyConfiguration;
import com.bitmovin.player.config.drm.DRMConfiguration;
import com.bitmovin.player.config.drm.WidevineConfiguration;
import com.bitmovin.player.config.live.LiveConfiguration;
import com.bitmovin.player.config.live.LowLatencyConfiguration;
import com.bitmovin.player.config.media.MediaSourceType;
import com.bitmovin.player.config.media.ProgressiveSource;
import com.bitmovin.player.config.media.SourceItem;
import com.bitmovin.player.config.network.HttpRequestType;
import com.bitmovin.player.config.track.SubtitleTrack;
import com.bitmovin.player.config.track.TrackType;
import com.bitmovin.player.media.drm.ClearKeyDrmCallback;
import com.bitmovin.player.media.drm.DrmEventListener;
import com.bitmovin.player.exoplayer.upstream.BandwidthMeter2;
import com.bitmovin.player.exoplayer.upstream.CustomizableHttpDataSourceFactory;
import com.bitmovin.player.exoplayer.upstream.HttpRequestConfig;
import com.bitmovin.player.exoplayer.upstream.MeteredDataSourceFactory;
import com.bitmovin.player.exoplayer.upstream.TrackingHttpDataSource;
import com.bitmovin.player.exoplayer.upstream.MetricsHttpDataSourceFactory;
import com.bitmovin.player.dash.source.BitmovinDashChunkSource.DashChunkSourceFactory;
import com.bitmovin.player.dash.availability.BitmovinDashManifestParser;
import com.bitmovin.player.dash.source.UtcInjectingDashMediaSource.UtcInjectingDashMediaSourceFactory;
import com.bitmovin.player.dash.source.UtcInjectingDashMediaSource.DashMediaSourceTimeDelegate;
import com.bitmovin.player.hls.source.CustomHlsMediaSource;
import com.bitmovin.player.hls.source.FragmentedMp4ExtractorFactory;
import com.bitmovin.player.hls.source.RequestTypeDataSourceFactory;
import com.bitmovin.player.smooth.SmoothDataSourceFactory;
import com.bitmovin.player.smooth.SmoothMediaSource.BitmovinSsMediaSourceFactory;
import com.bitmovin.player.exoplayer.SingleSampleSource;
import com.bitmovin.player.offline.OfflineSourceItem;
import com.bitmovin.player.service.config.ConfigService2;
import com.bitmovin.player.service.deficiency.DeficiencyService;
import com.bitmovin.player.core.event.EventBus;
import com.bitmovin.player.util.media.DrmLicenseHelper;
import com.bitmovin.player.util.media.MediaUtils;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.drm.DefaultDrmSessionManager;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.drm.ExoMediaCrypto;
import com.google.android.exoplayer2.drm.MediaDrmCallback;
import com.google.android.exoplayer2.drm.UnsupportedDrmException;
import com.google.android.exoplayer2.offline.StreamKey;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.SingleSampleMediaSource;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.cache.Cache;
import com.google.android.exoplayer2.util.Util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MediaSourceFactory {

    private final Context context;
    private final EventBus eventEmitter;
    private final ConfigService2 configService;
    private final DeficiencyService deficiencyService;
    /**
     * Used only by low-latency DASH, as the UTC timestamp provider.
     */
    private final DashMediaSourceTimeDelegate dashTimeDelegate;
    /**
     * Holds kept-alive DRM session managers; getSharedDrmSessionManager both reads and fills it.
     */
    private final DrmSessionManagerRegistry drmSessionManagerCache;

    public MediaSourceFactory(Context context, EventBus eventEmitter, ConfigService2 configService, DeficiencyService deficiencyService, DashMediaSourceTimeDelegate bitmovinDashMediaSourceTimeDelegate, DrmSessionManagerRegistry drmSessionManagerCache) {
        this.context = context;
        this.eventEmitter = eventEmitter;
        this.configService = configService;
        this.deficiencyService = deficiencyService;
        this.dashTimeDelegate = bitmovinDashMediaSourceTimeDelegate;
        this.drmSessionManagerCache = drmSessionManagerCache;
    }

    /**
     * Uses the track's own MIME type, falling back to a guess from its URL; returns null when
     * neither yields a type, which createSubtitleSources reports and skips.
     */
    private Format createSubtitleFormat(SubtitleTrack subtitle) {
        String subtitleMimeType = subtitle.getMimeType();
        if (subtitleMimeType == null) {
            subtitleMimeType = MediaUtils.guessSubtitleMimeType(subtitle.getUrl());
        }
        String mimeType = subtitleMimeType;
        if (mimeType != null) {
            String id = subtitle.getId();
            // Selection flags: 1 is C.SELECTION_FLAG_DEFAULT, 4 is C.SELECTION_FLAG_AUTOSELECT, so
            // a non-default track may still be auto-selected but is not preferred.
            int i = subtitle.isDefault() ? 1 : 4;
            String language = subtitle.getLanguage();

            return Format.createTextSampleFormat(id, mimeType, i, language);
        }

        return null;
    }

    /**
     * Builds a manager for the first DRM configuration only; later entries in the list play no
     * part.
     */
    private DefaultDrmSessionManager<ExoMediaCrypto> createDrmSessionManager(SourceItem sourceItem) {
        // Platform MediaDrm arrived in API 18, so below it every DRM request fails as an
        // unsupported scheme.
        if (Util.SDK_INT < 18) {
            // sneakyThrow itself throws; the throw keyword only satisfies the compiler's flow
            // analysis.
            throw sneakyThrow(new UnsupportedDrmException(UnsupportedDrmException.REASON_UNSUPPORTED_SCHEME));
        }
        // Callers reach here only with at least one configuration, so get(0) does not run on an
        // empty list.
        DRMConfiguration drmConfig = sourceItem.getDrmConfigurations().get(0);
        MediaDrmCallback callback;
        if (drmConfig instanceof ClearKeyConfiguration) {
            callback = new ClearKeyDrmCallback((ClearKeyConfiguration) drmConfig);
        } else if (drmConfig instanceof WidevineConfiguration) {
            // License requests use a user agent built from the app name resource.
            String userAgent = Util.getUserAgent(this.context, this.context.getString(R.string.app_name));
            callback = DrmLicenseHelper.createDrmCallback(drmConfig, userAgent, MediaSourceHelperKt.createMetricCallback(this.eventEmitter), this.getPlayerConfiguration().getNetworkConfiguration());
        } else {
            throw sneakyThrow(new UnsupportedDrmException(UnsupportedDrmException.REASON_UNSUPPORTED_SCHEME));
        }
        // Multi-session mode lets one manager hold more than one session, and the DRM provider is
        // bound to the configuration's scheme UUID.
        DefaultDrmSessionManager<ExoMediaCrypto> manager = new DefaultDrmSessionManager.Builder()
                .setUuidAndExoMediaDrmProvider(drmConfig.getUuid(), new SecurityLevelDrmProvider(this.deficiencyService, drmConfig))
                .setMultiSession(true)
                .build(callback);
        if (sourceItem instanceof OfflineSourceItem) {
            byte[] drmId = ((OfflineSourceItem) sourceItem).getDrmId();
            if (drmId != null) {
                // Mode 0 is DefaultDrmSessionManager.MODE_PLAYBACK; given a stored offline key set
                // id, the manager restores that license instead of fetching a new one.
                manager.setMode(0, drmId);
            }
        }
        // DRM events are delivered on the main thread to a listener built on the deficiency
        // service.
        manager.addListener(new Handler(Looper.getMainLooper()), new DrmEventListener(this.deficiencyService));
        return manager;
    }

    /**
     * Progressive playback reads through the data factory and gets its DRM manager by the
     * shared-or-own rule of getDrmSessionManager.
     */
    private ProgressiveMediaSource.Factory createProgressiveSourceFactory(SourceItem sourceItem, DataSourceFactories dataSourceFactory) {
        ProgressiveMediaSource.Factory factory = new BitmovinProgressiveMediaSource.Factory(dataSourceFactory.getDataDataSourceFactory())
                .setDrmSessionManager(this.getDrmSessionManager(sourceItem));
        return factory;
    }

    private DashMediaSource.Factory createDashSourceFactory(SourceItem sourceItem, DataSourceFactories dataSourceFactory, final BufferAwareCompositeLoaderFactory compositeSequenceableLoaderFactory) {
        UtcInjectingDashMediaSourceFactory mediaSourceFactory;
        TweaksConfiguration tweaksConfiguration = this.getPlayerConfiguration().getTweaksConfiguration();
        Number localDynamicDashWindowUpdateInt = tweaksConfiguration != null ? tweaksConfiguration.getLocalDynamicDashWindowUpdateInterval() : null;
        // A missing or negative tweak yields null, so the defaults below (100 ms low latency, 5000
        // ms otherwise) apply; e.g. -1 gives null, while 0 is kept and converted.
        Integer localDynamicDashWindowUpdateInterval = localDynamicDashWindowUpdateInt != null && !(localDynamicDashWindowUpdateInt.doubleValue() < 0) ? MediaSourceHelperKt.toIntMillis(localDynamicDashWindowUpdateInt.doubleValue()) : null;
        LiveConfiguration liveConfiguration = this.getPlayerConfiguration().getLiveConfiguration();
        LowLatencyConfiguration localLiveConfiguration = liveConfiguration != null ? liveConfiguration.getLowLatencyConfiguration() : null;
        // Low latency: zero presentation delay, no live edge adjustment, live representation
        // holders, with the shared time delegate driving the timeline.
        if (localLiveConfiguration != null) {
            // The only difference from the normal chunk source factory is its last argument, true
            // here and false below.
            mediaSourceFactory = new UtcInjectingDashMediaSourceFactory(new DashChunkSourceFactory(dataSourceFactory.getDataDataSourceFactory(), 1, true), dataSourceFactory.getManifestDataSourceFactory());
            mediaSourceFactory.setLivePresentationDelayMs(0L, true);
            mediaSourceFactory.setAdjustWindowStart(false);
            // Low-latency manifests default to a 100 ms notify interval, fifty times shorter than
            // the 5000 ms normal path.
            mediaSourceFactory.setNotifyIntervalMs(localDynamicDashWindowUpdateInterval != null ? localDynamicDashWindowUpdateInterval : 100);
            mediaSourceFactory.setUtcTimestampProvider(this.dashTimeDelegate);
        } else {
            mediaSourceFactory = new UtcInjectingDashMediaSourceFactory(new DashChunkSourceFactory(dataSourceFactory.getDataDataSourceFactory(), 1, false), dataSourceFactory.getManifestDataSourceFactory());
            LiveConfiguration liveConfig = this.getPlayerConfiguration().getLiveConfiguration();
            if (liveConfig != null) {
                double liveEdgeOffset = liveConfig.getLiveEdgeOffset();
                // A negative live edge offset leaves the library's default delay; otherwise the
                // offset in seconds becomes the delay, and true lets it override the manifest's
                // suggested value.
                if (liveEdgeOffset >= 0) {
                    mediaSourceFactory.setLivePresentationDelayMs(MediaUtils.secondsToMillis(liveEdgeOffset), true);
                }
            }

            mediaSourceFactory.setNotifyIntervalMs(localDynamicDashWindowUpdateInterval != null ? localDynamicDashWindowUpdateInterval : 5000);
        }
        // Offline items restrict loading to their downloaded stream keys; with no keys the factory
        // is left unfiltered.
        List<StreamKey> offlineKeys = MediaUtils.getOfflineStreamKeys(sourceItem);
        if (offlineKeys != null) {
            mediaSourceFactory.setStreamKeys(offlineKeys);
        }
        // The custom manifest parser, the buffer-aware loader factory and the DRM manager are
        // applied to the same factory, which is then returned.
        DashMediaSource.Factory factory = mediaSourceFactory.setManifestParser(new BitmovinDashManifestParser())
                .setCompositeSequenceableLoaderFactory(compositeSequenceableLoaderFactory)
                .setDrmSessionManager(this.getDrmSessionManager(sourceItem));
        return factory;
    }

    /**
     * Only TEXT tracks with a non-empty URL become sources. A track whose MIME type can't be found
     * is reported with code 5002 and its URL, then skipped, so the list may be empty but is never
     * null.
     */
    private List<SingleSampleMediaSource> createSubtitleSources(SourceItem sourceItem, DataSource.Factory dataSourceFactory) {
        Iterable<SubtitleTrack> subs = sourceItem.getSubtitleTracks();
        ArrayList<SingleSampleMediaSource> destination = new ArrayList<>();
        Iterator<SubtitleTrack> iterator = subs.iterator();

        while (iterator.hasNext()) {
            SubtitleTrack subtitle = iterator.next();
            SingleSampleMediaSource mediaSource = null;
            if (subtitle.getType() == TrackType.TEXT) {
                String url = subtitle.getUrl();
                if (url != null && url.length() != 0) {
                    Format format = this.createSubtitleFormat(subtitle);
                    if (format == null) {
                        this.deficiencyService.report(5002, new String[]{subtitle.getUrl()});
                    } else {
                        // Each subtitle becomes a single-sample source over the data factory;
                        // C.TIME_UNSET leaves its duration unknown.
                        mediaSource = new SingleSampleSource.SingleSampleSourceFactory(dataSourceFactory).createMediaSource(Uri.parse(subtitle.getUrl()), format, C.TIME_UNSET);
                    }
                }
            }

            if (mediaSource != null) {
                destination.add(mediaSource);
            }
        }

        return destination;
    }

    private PlayerConfiguration getPlayerConfiguration() {
        return configService.getPlayerConfiguration();
    }

    /**
     * One configuration asking to keep sessions alive switches the whole item to the shared,
     * registry-held manager; an empty list always takes the own path.
     */
    private DrmSessionManager<ExoMediaCrypto> getDrmSessionManager(SourceItem sourceItem) {
        boolean keepSessionsAlive;
        // The labelled block lets the loop exit with keepSessionsAlive set to true, while falling
        // through sets false, keeping the variable definitely assigned.
        search: {
            ArrayList<DRMConfiguration> drmConfigs = sourceItem.getDrmConfigurations();
            if (!drmConfigs.isEmpty()) {
                Iterator<DRMConfiguration> iterator = drmConfigs.iterator();

                while (iterator.hasNext()) {
                    DRMConfiguration drmConfiguration = iterator.next();
                    if (drmConfiguration.shouldKeepDrmSessionsAlive()) {
                        keepSessionsAlive = true;
                        break search;
                    }
                }
            }

            keepSessionsAlive = false;
        }

        return keepSessionsAlive ? this.getSharedDrmSessionManager(sourceItem) : this.getOwnDrmSessionManager(sourceItem);
    }

    private final DrmSessionManager<ExoMediaCrypto> getOwnDrmSessionManager(SourceItem sourceItem) {
        // Items without DRM get the library's DUMMY manager; the raw cast only adapts its generic
        // type.
        return sourceItem.getDrmConfigurations().size() > 0 ? this.createDrmSessionManager(sourceItem) : (DrmSessionManager) DrmSessionManager.DUMMY;
    }

    // Session managers kept alive are shared between sources with the same DRM configuration
    private final DrmSessionManager<ExoMediaCrypto> getSharedDrmSessionManager(SourceItem sourceItem) {
        ArrayList<DRMConfiguration> drmConfigurations = sourceItem.getDrmConfigurations();
        // Only the first configuration is the registry key; later entries are not part of the
        // lookup.
        DRMConfiguration drmConfiguration = drmConfigurations.get(0);
        DrmSessionManager sessionManager = this.drmSessionManagerCache.getDrmSessionManager(drmConfiguration);
        if (sessionManager == null) {
            DefaultDrmSessionManager<ExoMediaCrypto> sharedDrmSessionManager = this.createDrmSessionManager(sourceItem);
            // A new shared manager is wrapped in SessionTrackingDrmSessionManager before
            // registering, so every later lookup returns the wrapper, not the bare manager.
            SessionTrackingDrmSessionManager trackingDrmSessionManager = new SessionTrackingDrmSessionManager(sharedDrmSessionManager);
            sessionManager = trackingDrmSessionManager;
            this.drmSessionManagerCache.register(drmConfiguration, trackingDrmSessionManager);
        }

        return sessionManager;
    }

    /**
     * Segments load through a request-type wrapper around the data factory, with fragmented MP4
     * extraction from createExtractorFactory.
     */
    private HlsMediaSource.Factory createHlsSourceFactory(SourceItem sourceItem, DataSourceFactories dataSourceFactory, final BufferAwareCompositeLoaderFactory compositeSequenceableLoaderFactory) {
        HlsMediaSource.Factory mediaSourceFactory = new CustomHlsMediaSource.CustomHlsMediaSourceFactory(new RequestTypeDataSourceFactory(dataSourceFactory.getDataDataSourceFactory()))
                .setExtractorFactory(this.createExtractorFactory())
                .setCompositeSequenceableLoaderFactory(compositeSequenceableLoaderFactory)
                .setDrmSessionManager(this.getDrmSessionManager(sourceItem));
        List<StreamKey> offlineKeys = MediaUtils.getOfflineStreamKeys(sourceItem);
        if (offlineKeys != null) {
            mediaSourceFactory.setStreamKeys(offlineKeys);
        }

        // Playlists load through HlsPlaylistTrackerFactory, which draws its manifest and variant
        // factories from the same bundle.
        HlsMediaSource.Factory factory = mediaSourceFactory.setPlaylistTrackerFactory(new HlsPlaylistTrackerFactory(dataSourceFactory));
        return factory;
    }

    private SsMediaSource.Factory createSmoothSourceFactory(SourceItem sourceItem, DataSourceFactories dataSourceFactory, final BufferAwareCompositeLoaderFactory compositeSequenceableLoaderFactory) {
        // Smooth segments use a Smooth-specific wrapper over the data factory, and the manifest
        // has its own factory.
        BitmovinSsMediaSourceFactory mediaSourceFactory = new BitmovinSsMediaSourceFactory(new SmoothDataSourceFactory(dataSourceFactory.getDataDataSourceFactory()), dataSourceFactory.getManifestDataSourceFactory());
        List<StreamKey> offlineKeys = MediaUtils.getOfflineStreamKeys(sourceItem);
        if (offlineKeys != null) {
            mediaSourceFactory.setStreamKeys(offlineKeys);
        }
        SsMediaSource.Factory factory = mediaSourceFactory.setCompositeSequenceableLoaderFactory(compositeSequenceableLoaderFactory)
                .setDrmSessionManager(this.getDrmSessionManager(sourceItem));
        // Unlike DASH there is no low-latency branch and no manifest-override flag; a negative
        // offset keeps the library default.
        LiveConfiguration liveConfiguration = this.getPlayerConfiguration().getLiveConfiguration();
        if (liveConfiguration != null) {
            double liveEdgeOffset = liveConfiguration.getLiveEdgeOffset();
            if (liveEdgeOffset >= 0) {
                factory.setLivePresentationDelayMs(MediaUtils.secondsToMillis(liveEdgeOffset));
            }
        }

        return factory;
    }

    @VisibleForTesting
    public final DataSourceFactories createDataSourceFactories(SourceItem sourceItem, BandwidthMeter2 bandwidthMeter) {
        Cache cache = null;
        // The meter is configured before any factory is built, since every metered factory below
        // shares it.
        MediaSourceHelperKt.configureBandwidthMeter(bandwidthMeter, this.getPlayerConfiguration());
        String userAgent = Util.getUserAgent(this.context, this.context.getString(R.string.app_name));
        CustomizableHttpDataSourceFactory customizableDataSourceFactory = new CustomizableHttpDataSourceFactory(userAgent, bandwidthMeter, 8000, 8000, false, true);
        HttpRequestType sourceRequestType = MediaSourceHelperKt.getHttpRequestType(sourceItem);
        PlayerConfiguration playerConfiguration = this.getPlayerConfiguration();

        HttpRequestConfig progressiveRequestFactory = new HttpRequestConfig(sourceRequestType, customizableDataSourceFactory,
                playerConfiguration != null ? playerConfiguration.getNetworkConfiguration() : null);

        MeteredDataSourceFactory requestProgressiveSourceFactory = new MeteredDataSourceFactory(this.context,
                bandwidthMeter,
                createRequestDataSourceFactory(MediaSourceHelperKt.getHttpRequestType(sourceItem), progressiveRequestFactory, MediaSourceHelperKt.createMetricCallback(this.eventEmitter))
        );

        HttpRequestConfig unknownRequestFactory = new HttpRequestConfig(HttpRequestType.UNKNOWN,
                customizableDataSourceFactory, this.getPlayerConfiguration().getNetworkConfiguration());
        MeteredDataSourceFactory requestUnknownSourceFactory = new MeteredDataSourceFactory(this.context, bandwidthMeter,
                createRequestDataSourceFactory(HttpRequestType.UNKNOWN, unknownRequestFactory, MediaSourceHelperKt.createMetricCallback(this.eventEmitter)));
        HttpRequestConfig hlsRequestFactory = new HttpRequestConfig(HttpRequestType.MANIFEST_HLS_VARIANT,
                customizableDataSourceFactory, this.getPlayerConfiguration().getNetworkConfiguration());
        // Only HLS items get the variant-manifest factory; for other types this is null.
        MeteredDataSourceFactory requestHlsSecondaryManifestSourceFactory = sourceItem.getType() == MediaSourceType.HLS ? new MeteredDataSourceFactory(this.context, bandwidthMeter, createRequestDataSourceFactory(HttpRequestType.MANIFEST_HLS_VARIANT, hlsRequestFactory, MediaSourceHelperKt.createMetricCallback(this.eventEmitter))) : null;
        TweaksConfiguration tweaksConfiguration = this.getPlayerConfiguration().getTweaksConfiguration();
        if (tweaksConfiguration != null) {
            cache = tweaksConfiguration.getExoPlayerCache();
        }

        DataSourceFactories dataSourceFactories = new DataSourceFactories(requestProgressiveSourceFactory, requestUnknownSourceFactory, requestHlsSecondaryManifestSourceFactory);
        MediaSourceHelperKt.applyCache(dataSourceFactories, sourceItem, cache);
        return dataSourceFactories;
    }

    @VisibleForTesting
    public FragmentedMp4ExtractorFactory createExtractorFactory() {
        // Test-visible so tests can substitute the extractor factory used by HLS.
        return new FragmentedMp4ExtractorFactory(4);
    }

    @VisibleForTesting
    public MetricsHttpDataSourceFactory createRequestDataSourceFactory(HttpRequestType httpRequestType, HttpDataSource.Factory customizableDataSourceFactory, TrackingHttpDataSource.RequestMetricCallback metricCallback) {
        // Test-visible seam; each factory it returns tags requests with the given type and reports
        // them to the metric callback.
        return new MetricsHttpDataSourceFactory(httpRequestType, customizableDataSourceFactory, metricCallback);
    }

    public MediaSource createMediaSource(SourceItem sourceItem, BandwidthMeter2 bandwidthMeter, BufferAwareCompositeLoaderFactory compositeSequenceableLoaderFactory) {
        // Factories are built before the type check, so the bandwidth meter is configured even
        // when the type then proves invalid.
        DataSourceFactories dataSourceFactories = createDataSourceFactories(sourceItem, bandwidthMeter);
        MediaSourceType sourceType = sourceItem.getType();
        if (sourceType != null) {
            switch (sourceType) {
                case DASH: {
                    DashMediaSource.Factory mediaSourceFactory = this.createDashSourceFactory(sourceItem, dataSourceFactories, compositeSequenceableLoaderFactory);
                    com.bitmovin.player.config.media.MediaSource dashSource = sourceItem.getDashSource();
                    String url = dashSource.getUrl();
                    DashMediaSource mediaSource = mediaSourceFactory.createMediaSource(MediaSourceHelperKt.toUri(url));
                    // Every branch ends the same way: the source is merged with text subtitle
                    // sources that load through the data factory.
                    return MediaSourceHelperKt.mergeWithSubtitles(mediaSource, createSubtitleSources(sourceItem, dataSourceFactories.getDataDataSourceFactory()));
                }
                case HLS: {
                    HlsMediaSource.Factory mediaSourceFactory = this.createHlsSourceFactory(sourceItem, dataSourceFactories, compositeSequenceableLoaderFactory);
                    com.bitmovin.player.config.media.MediaSource hlsSource = sourceItem.getHlsSource();
                    String url = hlsSource.getUrl();
                    HlsMediaSource mediaSource = mediaSourceFactory.createMediaSource(MediaSourceHelperKt.toUri(url));
                    return MediaSourceHelperKt.mergeWithSubtitles(mediaSource, createSubtitleSources(sourceItem, dataSourceFactories.getDataDataSourceFactory()));
                }
                case SMOOTH: {
                    SsMediaSource.Factory mediaSourceFactory = this.createSmoothSourceFactory(sourceItem, dataSourceFactories, compositeSequenceableLoaderFactory);
                    com.bitmovin.player.config.media.MediaSource smoothSource = sourceItem.getSmoothSource();
                    String url = smoothSource.getUrl();
                    SsMediaSource mediaSource = mediaSourceFactory.createMediaSource(MediaSourceHelperKt.toUri(url));
                    return MediaSourceHelperKt.mergeWithSubtitles(mediaSource, createSubtitleSources(sourceItem, dataSourceFactories.getDataDataSourceFactory()));
                }
                case PROGRESSIVE: {
                    ProgressiveMediaSource.Factory mediaSourceFactory = this.createProgressiveSourceFactory(sourceItem, dataSourceFactories);
                    // Only the first progressive source is played; an empty list throws
                    // IndexOutOfBoundsException.
                    ProgressiveSource progressiveSource = sourceItem.getProgressiveSources().get(0);
                    String url = progressiveSource.getUrl();
                    ProgressiveMediaSource mediaSource = mediaSourceFactory.createMediaSource(MediaSourceHelperKt.toUri(url));
                    return MediaSourceHelperKt.mergeWithSubtitles(mediaSource, createSubtitleSources(sourceItem, dataSourceFactories.getDataDataSourceFactory()));
                }
                default:
                    break;
            }
        }

        // Reached by a null type, or by any type without a case above.
        throw new IllegalArgumentException("Media source type must not be null");
    }

    // Throws a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        // Erasure makes the cast to T a no-op, so the original checked exception propagates; the
        // RuntimeException return type only lets callers write throw sneakyThrow(...), and no
        // value is ever returned.
        throw (T) throwable;
    }
}

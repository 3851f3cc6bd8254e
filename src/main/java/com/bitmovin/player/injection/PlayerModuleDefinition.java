package com.bitmovin.player.injection;

import android.os.Handler;
import android.os.Looper;

import com.bitmovin.player.DrmSessionManagerRegistry;
import com.bitmovin.player.LocalPlayer;
import com.bitmovin.player.api.BufferApi;
import com.bitmovin.player.exoplayer.BufferConfig;
import com.bitmovin.player.exoplayer.ExoPlayerWrapper;
import com.bitmovin.player.adaptive.TrackManager;
import com.bitmovin.player.exoplayer.upstream.BandwidthMeter2;
import com.bitmovin.player.mediasource.MediaSourceFactory;
import com.bitmovin.player.dash.source.UtcInjectingDashMediaSource.DashMediaSourceTimeDelegate;
import com.bitmovin.player.ads.manager.AdPlayer;
import com.bitmovin.player.audio.AudioTrackController;
import com.bitmovin.player.buffer.BufferControl;
import com.bitmovin.player.service.config.ConfigService2;
import com.bitmovin.player.service.deficiency.DeficiencyService;
import com.bitmovin.player.core.event.EventBus;
import com.bitmovin.player.core.impression.ImpressionComponent;
import com.bitmovin.player.latency.BufferGuard;
import com.bitmovin.player.latency.LatencyController;
import com.bitmovin.player.licensing.LicensedComponent;
import com.bitmovin.player.thumbnail.NetworkMonitor;
import com.bitmovin.player.playback.PlaybackControl;
import com.bitmovin.player.quality.audio.AudioQualityController;
import com.bitmovin.player.quality2.TrackSelector;
import com.bitmovin.player.service.reporter.Reporter;
import com.bitmovin.player.metadata.Scheduler;
import com.bitmovin.player.subtitle.SubtitleController;
import com.bitmovin.player.service.view.ViewManager;
import com.bitmovin.player.vr.orientation.OrientationListener;

import com.google.android.exoplayer2.trackselection.TrackSelection;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;
import kotlin.collections.EmptyList;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;
import org.koin.core.definition.BeanDefinition;
import org.koin.core.definition.Callbacks;
import org.koin.core.definition.Kind;
import org.koin.core.definition.Options;
import org.koin.core.definition.Properties;
import org.koin.core.module.Module;
import org.koin.core.scope.ScopeDefinition;

/**
 * Registers every player-wide binding. Each bound interface maps to one definition object whose
 * invoke builds the concrete instance. All bindings use the Single kind except
 * DashMediaSourceTimeDelegate, which uses Factory.
 */
public final class PlayerModuleDefinition extends Lambda implements Function1 {
    public static final PlayerModuleDefinition INSTANCE = new PlayerModuleDefinition();

    /**
     * Every registration follows the same pattern: a definition with no qualifier, an empty
     * secondary type list, fresh options from a(false, false), then an add to the module's
     * registry. The order of registration does not decide build order, because each definition
     * resolves its own dependencies when it is first requested.
     */
    public final void registerDefinitions(Module $receiver) {
        Intrinsics.checkNotNullParameter($receiver, "$receiver");
        MainLooperDefinition mainLooper = MainLooperDefinition.INSTANCE;
        ScopeDefinition looperRegistry = $receiver.getRootScope();
        Options looperOptions = $receiver.makeOptions(false, false);
        // One shared empty secondary type list is reused for every binding. As a result, lookups
        // only match on the primary class given here.
        EmptyList secondaryTypes = EmptyList.INSTANCE;
        Kind kind;
        // The kind variable is captured as Single here and reused by every later registration
        // except the DASH one.
        looperRegistry.save(new BeanDefinition<>(looperRegistry, Reflection.getOrCreateKotlinClass(Looper.class), null, mainLooper, kind = Kind.Single, secondaryTypes, looperOptions, new Properties(), new Callbacks<>()), false);
        HandlerFactoryDefinition handlerFactory = HandlerFactoryDefinition.INSTANCE;
        ScopeDefinition handlerRegistry = $receiver.getRootScope();
        Options handlerOptions = $receiver.makeOptions(false, false);
        handlerRegistry.save(new BeanDefinition<>(handlerRegistry, Reflection.getOrCreateKotlinClass(Handler.class), null, handlerFactory, kind, secondaryTypes, handlerOptions, new Properties(), new Callbacks<>()), false);
        MessengerDefinition messenger = MessengerDefinition.INSTANCE;
        ScopeDefinition eventBusRegistry = $receiver.getRootScope();
        Options eventBusOptions = $receiver.makeOptions(false, false);
        eventBusRegistry.save(new BeanDefinition<>(eventBusRegistry, Reflection.getOrCreateKotlinClass(EventBus.class), null, messenger, kind, secondaryTypes, eventBusOptions, new Properties(), new Callbacks<>()), false);
        StorageDefinition storage = StorageDefinition.INSTANCE;
        ScopeDefinition configServiceRegistry = $receiver.getRootScope();
        Options configServiceOptions = $receiver.makeOptions(false, false);
        configServiceRegistry.save(new BeanDefinition<>(configServiceRegistry, Reflection.getOrCreateKotlinClass(ConfigService2.class), null, storage, kind, secondaryTypes, configServiceOptions, new Properties(), new Callbacks<>()), false);
        SessionManagerDefinition sessionManager = SessionManagerDefinition.INSTANCE;
        ScopeDefinition deficiencyRegistry = $receiver.getRootScope();
        Options deficiencyOptions = $receiver.makeOptions(false, false);
        deficiencyRegistry.save(new BeanDefinition<>(deficiencyRegistry, Reflection.getOrCreateKotlinClass(DeficiencyService.class), null, sessionManager, kind, secondaryTypes, deficiencyOptions, new Properties(), new Callbacks<>()), false);
        PlayerCoreDefinition playerCore = PlayerCoreDefinition.INSTANCE;
        ScopeDefinition localPlayerRegistry = $receiver.getRootScope();
        Options localPlayerOptions = $receiver.makeOptions(false, false);
        localPlayerRegistry.save(new BeanDefinition<>(localPlayerRegistry, Reflection.getOrCreateKotlinClass(LocalPlayer.class), null, playerCore, kind, secondaryTypes, localPlayerOptions, new Properties(), new Callbacks<>()), false);
        PlayerAdapterDefinition playerAdapter = PlayerAdapterDefinition.INSTANCE;
        ScopeDefinition bufferApiRegistry = $receiver.getRootScope();
        Options bufferApiOptions = $receiver.makeOptions(false, false);
        bufferApiRegistry.save(new BeanDefinition<>(bufferApiRegistry, Reflection.getOrCreateKotlinClass(BufferApi.class), null, playerAdapter, kind, secondaryTypes, bufferApiOptions, new Properties(), new Callbacks<>()), false);
        ModelStoreDefinition modelStore = ModelStoreDefinition.INSTANCE;
        ScopeDefinition trackSelectionFactoryRegistry = $receiver.getRootScope();
        Options trackSelectionFactoryOptions = $receiver.makeOptions(false, false);
        trackSelectionFactoryRegistry.save(new BeanDefinition<>(trackSelectionFactoryRegistry, Reflection.getOrCreateKotlinClass(TrackSelection.Factory.class), null, modelStore, kind, secondaryTypes, trackSelectionFactoryOptions, new Properties(), new Callbacks<>()), false);
        TrackFactoryDefinition trackFactory = TrackFactoryDefinition.INSTANCE;
        ScopeDefinition trackManagerRegistry = $receiver.getRootScope();
        Options trackManagerOptions = $receiver.makeOptions(false, false);
        trackManagerRegistry.save(new BeanDefinition<>(trackManagerRegistry, Reflection.getOrCreateKotlinClass(TrackManager.class), null, trackFactory, kind, secondaryTypes, trackManagerOptions, new Properties(), new Callbacks<>()), false);
        EventBusDefinition eventBus2 = EventBusDefinition.INSTANCE;
        ScopeDefinition bufferConfigRegistry = $receiver.getRootScope();
        Options bufferConfigOptions = $receiver.makeOptions(false, false);
        bufferConfigRegistry.save(new BeanDefinition<>(bufferConfigRegistry, Reflection.getOrCreateKotlinClass(BufferConfig.class), null, eventBus2, kind, secondaryTypes, bufferConfigOptions, new Properties(), new Callbacks<>()), false);
        SourceStateDefinition sourceState = SourceStateDefinition.INSTANCE;
        ScopeDefinition bandwidthMeterRegistry = $receiver.getRootScope();
        Options bandwidthMeterOptions = $receiver.makeOptions(false, false);
        bandwidthMeterRegistry.save(new BeanDefinition<>(bandwidthMeterRegistry, Reflection.getOrCreateKotlinClass(BandwidthMeter2.class), null, sourceState, kind, secondaryTypes, bandwidthMeterOptions, new Properties(), new Callbacks<>()), false);
        PlaybackServiceDefinition playbackService = PlaybackServiceDefinition.INSTANCE;
        ScopeDefinition exoPlayerRegistry = $receiver.getRootScope();
        Options exoPlayerOptions = $receiver.makeOptions(false, false);
        exoPlayerRegistry.save(new BeanDefinition<>(exoPlayerRegistry, Reflection.getOrCreateKotlinClass(ExoPlayerWrapper.class), null, playbackService, kind, secondaryTypes, exoPlayerOptions, new Properties(), new Callbacks<>()), false);
        ConnectorDefinition connector = ConnectorDefinition.INSTANCE;
        ScopeDefinition dashRegistry = $receiver.getRootScope();
        Options dashOptions = $receiver.makeOptions(false, false);
        // This is the only Factory binding. A new DashMediaSourceTimeDelegate is built from
        // ConnectorDefinition on every request, unlike the singletons around it.
        dashRegistry.save(new BeanDefinition<>(dashRegistry, Reflection.getOrCreateKotlinClass(DashMediaSourceTimeDelegate.class), null, connector, Kind.Factory, secondaryTypes, dashOptions, new Properties(), new Callbacks<>()), false);
        PlayerSettingsDefinition playerSettings = PlayerSettingsDefinition.INSTANCE;
        ScopeDefinition drmRegistryRegistry = $receiver.getRootScope();
        Options drmRegistryOptions = $receiver.makeOptions(false, false);
        // DrmSessionManagerRegistry is a single instance, so MediaSourceFactory and LocalPlayer
        // receive the same registry object.
        drmRegistryRegistry.save(new BeanDefinition<>(drmRegistryRegistry, Reflection.getOrCreateKotlinClass(DrmSessionManagerRegistry.class), null, playerSettings, kind, secondaryTypes, drmRegistryOptions, new Properties(), new Callbacks<>()), false);
        NetworkDefinition network = NetworkDefinition.INSTANCE;
        ScopeDefinition mediaSourceRegistry = $receiver.getRootScope();
        Options mediaSourceOptions = $receiver.makeOptions(false, false);
        mediaSourceRegistry.save(new BeanDefinition<>(mediaSourceRegistry, Reflection.getOrCreateKotlinClass(MediaSourceFactory.class), null, network, kind, secondaryTypes, mediaSourceOptions, new Properties(), new Callbacks<>()), false);
        ListenerDefinition listener = ListenerDefinition.INSTANCE;
        ScopeDefinition bufferGuardRegistry = $receiver.getRootScope();
        Options bufferGuardOptions = $receiver.makeOptions(false, false);
        bufferGuardRegistry.save(new BeanDefinition<>(bufferGuardRegistry, Reflection.getOrCreateKotlinClass(BufferGuard.class), null, listener, kind, secondaryTypes, bufferGuardOptions, new Properties(), new Callbacks<>()), false);
        SessionDefinition session = SessionDefinition.INSTANCE;
        ScopeDefinition latencyRegistry = $receiver.getRootScope();
        Options latencyOptions = $receiver.makeOptions(false, false);
        latencyRegistry.save(new BeanDefinition<>(latencyRegistry, Reflection.getOrCreateKotlinClass(LatencyController.class), null, session, kind, secondaryTypes, latencyOptions, new Properties(), new Callbacks<>()), false);
        ControllerDefinition controller = ControllerDefinition.INSTANCE;
        ScopeDefinition licensedRegistry = $receiver.getRootScope();
        Options licensedOptions = $receiver.makeOptions(false, false);
        // LicensedComponent resolves to a LicenseManager, which starts licensing as soon as it is
        // first requested.
        licensedRegistry.save(new BeanDefinition<>(licensedRegistry, Reflection.getOrCreateKotlinClass(LicensedComponent.class), null, controller, kind, secondaryTypes, licensedOptions, new Properties(), new Callbacks<>()), false);
        SettingsDefinition settings = SettingsDefinition.INSTANCE;
        ScopeDefinition impressionRegistry = $receiver.getRootScope();
        Options impressionOptions = $receiver.makeOptions(false, false);
        // PlayerModulesKt.takeFirstMatchingBean looks for this ImpressionComponent binding and
        // throws if it is missing.
        impressionRegistry.save(new BeanDefinition<>(impressionRegistry, Reflection.getOrCreateKotlinClass(ImpressionComponent.class), null, settings, kind, secondaryTypes, impressionOptions, new Properties(), new Callbacks<>()), false);
        DrmDefinition drm = DrmDefinition.INSTANCE;
        ScopeDefinition playbackControlRegistry = $receiver.getRootScope();
        Options playbackControlOptions = $receiver.makeOptions(false, false);
        // PlaybackControl is built by DrmDefinition, which also registers the controller back into
        // LatencyController.
        playbackControlRegistry.save(new BeanDefinition<>(playbackControlRegistry, Reflection.getOrCreateKotlinClass(PlaybackControl.class), null, drm, kind, secondaryTypes, playbackControlOptions, new Properties(), new Callbacks<>()), false);
        ScheduleDefinition schedule = ScheduleDefinition.INSTANCE;
        ScopeDefinition schedulerRegistry = $receiver.getRootScope();
        Options schedulerOptions = $receiver.makeOptions(false, false);
        schedulerRegistry.save(new BeanDefinition<>(schedulerRegistry, Reflection.getOrCreateKotlinClass(Scheduler.class), null, schedule, kind, secondaryTypes, schedulerOptions, new Properties(), new Callbacks<>()), false);
        DecoderDefinition decoder = DecoderDefinition.INSTANCE;
        ScopeDefinition subtitleRegistry = $receiver.getRootScope();
        Options subtitleOptions = $receiver.makeOptions(false, false);
        subtitleRegistry.save(new BeanDefinition<>(subtitleRegistry, Reflection.getOrCreateKotlinClass(SubtitleController.class), null, decoder, kind, secondaryTypes, subtitleOptions, new Properties(), new Callbacks<>()), false);
        TrackSelectorDefinition trackSelectorDefinition = TrackSelectorDefinition.INSTANCE;
        ScopeDefinition trackSelectorRegistry = $receiver.getRootScope();
        Options trackSelectorOptions = $receiver.makeOptions(false, false);
        // TrackSelector resolves to an AdaptiveVideoQualityManager sized to the display.
        trackSelectorRegistry.save(new BeanDefinition<>(trackSelectorRegistry, Reflection.getOrCreateKotlinClass(TrackSelector.class), null, trackSelectorDefinition, kind, secondaryTypes, trackSelectorOptions, new Properties(), new Callbacks<>()), false);
        BandwidthDefinition bandwidth = BandwidthDefinition.INSTANCE;
        ScopeDefinition audioTrackRegistry = $receiver.getRootScope();
        Options audioTrackOptions = $receiver.makeOptions(false, false);
        // AudioTrackController and AudioQualityController are built by separate definitions. The
        // audio track controller resolves the quality controller.
        audioTrackRegistry.save(new BeanDefinition<>(audioTrackRegistry, Reflection.getOrCreateKotlinClass(AudioTrackController.class), null, bandwidth, kind, secondaryTypes, audioTrackOptions, new Properties(), new Callbacks<>()), false);
        AdaptiveSelectorDefinition adaptiveSelector = AdaptiveSelectorDefinition.INSTANCE;
        ScopeDefinition audioQualityRegistry = $receiver.getRootScope();
        Options audioQualityOptions = $receiver.makeOptions(false, false);
        audioQualityRegistry.save(new BeanDefinition<>(audioQualityRegistry, Reflection.getOrCreateKotlinClass(AudioQualityController.class), null, adaptiveSelector, kind, secondaryTypes, audioQualityOptions, new Properties(), new Callbacks<>()), false);
        LoaderDefinition loader = LoaderDefinition.INSTANCE;
        ScopeDefinition bufferControlRegistry = $receiver.getRootScope();
        Options bufferControlOptions = $receiver.makeOptions(false, false);
        bufferControlRegistry.save(new BeanDefinition<>(bufferControlRegistry, Reflection.getOrCreateKotlinClass(BufferControl.class), null, loader, kind, secondaryTypes, bufferControlOptions, new Properties(), new Callbacks<>()), false);
        ClockDefinition clock = ClockDefinition.INSTANCE;
        ScopeDefinition networkMonitorRegistry = $receiver.getRootScope();
        Options networkMonitorOptions = $receiver.makeOptions(false, false);
        networkMonitorRegistry.save(new BeanDefinition<>(networkMonitorRegistry, Reflection.getOrCreateKotlinClass(NetworkMonitor.class), null, clock, kind, secondaryTypes, networkMonitorOptions, new Properties(), new Callbacks<>()), false);
        ReporterDefinition reporter = ReporterDefinition.INSTANCE;
        ScopeDefinition reporterRegistry = $receiver.getRootScope();
        Options reporterOptions = $receiver.makeOptions(false, false);
        reporterRegistry.save(new BeanDefinition<>(reporterRegistry, Reflection.getOrCreateKotlinClass(Reporter.class), null, reporter, kind, secondaryTypes, reporterOptions, new Properties(), new Callbacks<>()), false);
        OrientationDefinition orientation = OrientationDefinition.INSTANCE;
        ScopeDefinition orientationRegistry = $receiver.getRootScope();
        Options orientationOptions = $receiver.makeOptions(false, false);
        orientationRegistry.save(new BeanDefinition<>(orientationRegistry, Reflection.getOrCreateKotlinClass(OrientationListener.class), null, orientation, kind, secondaryTypes, orientationOptions, new Properties(), new Callbacks<>()), false);
        ViewDefinition view = ViewDefinition.INSTANCE;
        ScopeDefinition viewManagerRegistry = $receiver.getRootScope();
        Options viewManagerOptions = $receiver.makeOptions(false, false);
        viewManagerRegistry.save(new BeanDefinition<>(viewManagerRegistry, Reflection.getOrCreateKotlinClass(ViewManager.class), null, view, kind, secondaryTypes, viewManagerOptions, new Properties(), new Callbacks<>()), false);
        RendererDefinition renderer = RendererDefinition.INSTANCE;
        ScopeDefinition adPlayerRegistry = $receiver.getRootScope();
        Options adPlayerOptions = $receiver.makeOptions(false, false);
        // AdPlayer is only requested from LocalPlayer's definition when ad support is available.
        adPlayerRegistry.save(new BeanDefinition<>(adPlayerRegistry, Reflection.getOrCreateKotlinClass(AdPlayer.class), null, renderer, kind, secondaryTypes, adPlayerOptions, new Properties(), new Callbacks<>()), false);
    }

    public PlayerModuleDefinition() {
        // The arity is 1 because invoke takes only the module.
        super(1);
    }

    @Override
    public Object invoke(Object module) {
        // Returns the unit value, since the result exists only for its effect on the module.
        registerDefinitions((Module) module);
        return Unit.a;
    }
}

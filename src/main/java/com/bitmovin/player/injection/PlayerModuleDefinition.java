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
import com.bitmovin.player.exoplayer.mediasource.dash.delegate.DashMediaSourceTimeDelegate;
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

import e.t;
import e.v.q_2;
import e.y.b.l_2;
import e.y.c.j_2;
import e.y.c.k_2;
import e.y.c.v;

/**
 * Registers every player-wide binding. Each bound interface maps to one definition object whose
 * invoke builds the concrete instance. All bindings use the Single kind except
 * DashMediaSourceTimeDelegate, which uses Factory.
 */
public final class PlayerModuleDefinition extends k_2 implements l_2 {
    public static final PlayerModuleDefinition INSTANCE = new PlayerModuleDefinition();

    /**
     * Every registration follows the same pattern: a definition with no qualifier, an empty
     * secondary type list, fresh options from a(false, false), then an add to the module's
     * registry. The order of registration does not decide build order, because each definition
     * resolves its own dependencies when it is first requested.
     */
    public final void registerDefinitions(o.c.b.i.a $receiver) {
        j_2.f($receiver, "$receiver");
        MainLooperDefinition mainLooper = MainLooperDefinition.INSTANCE;
        o.c.b.m.c looperRegistry = $receiver.a;
        o.c.b.e.d looperOptions = $receiver.a(false, false);
        // One shared empty secondary type list is reused for every binding. As a result, lookups
        // only match on the primary class given here.
        q_2 secondaryTypes = q_2.f;
        o.c.b.e.c kind;
        // The kind variable is captured as Single here and reused by every later registration
        // except the DASH one.
        o.c.b.m.c.a(looperRegistry, new o.c.b.e.a<>(looperRegistry, v.a(Looper.class), null, mainLooper, kind = o.c.b.e.c.Single, secondaryTypes, looperOptions, null, null, 384), false, 2);
        HandlerFactoryDefinition handlerFactory = HandlerFactoryDefinition.INSTANCE;
        o.c.b.m.c handlerRegistry = $receiver.a;
        o.c.b.e.d handlerOptions = $receiver.a(false, false);
        o.c.b.m.c.a(handlerRegistry, new o.c.b.e.a<>(handlerRegistry, v.a(Handler.class), null, handlerFactory, kind, secondaryTypes, handlerOptions, null, null, 384), false, 2);
        MessengerDefinition messenger = MessengerDefinition.INSTANCE;
        o.c.b.m.c eventBusRegistry = $receiver.a;
        o.c.b.e.d eventBusOptions = $receiver.a(false, false);
        o.c.b.m.c.a(eventBusRegistry, new o.c.b.e.a<>(eventBusRegistry, v.a(EventBus.class), null, messenger, kind, secondaryTypes, eventBusOptions, null, null, 384), false, 2);
        StorageDefinition storage = StorageDefinition.INSTANCE;
        o.c.b.m.c configServiceRegistry = $receiver.a;
        o.c.b.e.d configServiceOptions = $receiver.a(false, false);
        o.c.b.m.c.a(configServiceRegistry, new o.c.b.e.a<>(configServiceRegistry, v.a(ConfigService2.class), null, storage, kind, secondaryTypes, configServiceOptions, null, null, 384), false, 2);
        SessionManagerDefinition sessionManager = SessionManagerDefinition.INSTANCE;
        o.c.b.m.c deficiencyRegistry = $receiver.a;
        o.c.b.e.d deficiencyOptions = $receiver.a(false, false);
        o.c.b.m.c.a(deficiencyRegistry, new o.c.b.e.a<>(deficiencyRegistry, v.a(DeficiencyService.class), null, sessionManager, kind, secondaryTypes, deficiencyOptions, null, null, 384), false, 2);
        PlayerCoreDefinition playerCore = PlayerCoreDefinition.INSTANCE;
        o.c.b.m.c localPlayerRegistry = $receiver.a;
        o.c.b.e.d localPlayerOptions = $receiver.a(false, false);
        o.c.b.m.c.a(localPlayerRegistry, new o.c.b.e.a<>(localPlayerRegistry, v.a(LocalPlayer.class), null, playerCore, kind, secondaryTypes, localPlayerOptions, null, null, 384), false, 2);
        PlayerAdapterDefinition playerAdapter = PlayerAdapterDefinition.INSTANCE;
        o.c.b.m.c bufferApiRegistry = $receiver.a;
        o.c.b.e.d bufferApiOptions = $receiver.a(false, false);
        o.c.b.m.c.a(bufferApiRegistry, new o.c.b.e.a<>(bufferApiRegistry, v.a(BufferApi.class), null, playerAdapter, kind, secondaryTypes, bufferApiOptions, null, null, 384), false, 2);
        ModelStoreDefinition modelStore = ModelStoreDefinition.INSTANCE;
        o.c.b.m.c trackSelectionFactoryRegistry = $receiver.a;
        o.c.b.e.d trackSelectionFactoryOptions = $receiver.a(false, false);
        o.c.b.m.c.a(trackSelectionFactoryRegistry, new o.c.b.e.a<>(trackSelectionFactoryRegistry, v.a(TrackSelection.Factory.class), null, modelStore, kind, secondaryTypes, trackSelectionFactoryOptions, null, null, 384), false, 2);
        TrackFactoryDefinition trackFactory = TrackFactoryDefinition.INSTANCE;
        o.c.b.m.c trackManagerRegistry = $receiver.a;
        o.c.b.e.d trackManagerOptions = $receiver.a(false, false);
        o.c.b.m.c.a(trackManagerRegistry, new o.c.b.e.a<>(trackManagerRegistry, v.a(TrackManager.class), null, trackFactory, kind, secondaryTypes, trackManagerOptions, null, null, 384), false, 2);
        EventBusDefinition eventBus2 = EventBusDefinition.INSTANCE;
        o.c.b.m.c bufferConfigRegistry = $receiver.a;
        o.c.b.e.d bufferConfigOptions = $receiver.a(false, false);
        o.c.b.m.c.a(bufferConfigRegistry, new o.c.b.e.a<>(bufferConfigRegistry, v.a(BufferConfig.class), null, eventBus2, kind, secondaryTypes, bufferConfigOptions, null, null, 384), false, 2);
        SourceStateDefinition sourceState = SourceStateDefinition.INSTANCE;
        o.c.b.m.c bandwidthMeterRegistry = $receiver.a;
        o.c.b.e.d bandwidthMeterOptions = $receiver.a(false, false);
        o.c.b.m.c.a(bandwidthMeterRegistry, new o.c.b.e.a<>(bandwidthMeterRegistry, v.a(BandwidthMeter2.class), null, sourceState, kind, secondaryTypes, bandwidthMeterOptions, null, null, 384), false, 2);
        PlaybackServiceDefinition playbackService = PlaybackServiceDefinition.INSTANCE;
        o.c.b.m.c exoPlayerRegistry = $receiver.a;
        o.c.b.e.d exoPlayerOptions = $receiver.a(false, false);
        o.c.b.m.c.a(exoPlayerRegistry, new o.c.b.e.a<>(exoPlayerRegistry, v.a(ExoPlayerWrapper.class), null, playbackService, kind, secondaryTypes, exoPlayerOptions, null, null, 384), false, 2);
        ConnectorDefinition connector = ConnectorDefinition.INSTANCE;
        o.c.b.m.c dashRegistry = $receiver.a;
        o.c.b.e.d dashOptions = $receiver.a(false, false);
        // This is the only Factory binding. A new DashMediaSourceTimeDelegate is built from
        // ConnectorDefinition on every request, unlike the singletons around it.
        o.c.b.m.c.a(dashRegistry, new o.c.b.e.a<>(dashRegistry, v.a(DashMediaSourceTimeDelegate.class), null, connector, o.c.b.e.c.Factory, secondaryTypes, dashOptions, null, null, 384), false, 2);
        PlayerSettingsDefinition playerSettings = PlayerSettingsDefinition.INSTANCE;
        o.c.b.m.c drmRegistryRegistry = $receiver.a;
        o.c.b.e.d drmRegistryOptions = $receiver.a(false, false);
        // DrmSessionManagerRegistry is a single instance, so MediaSourceFactory and LocalPlayer
        // receive the same registry object.
        o.c.b.m.c.a(drmRegistryRegistry, new o.c.b.e.a<>(drmRegistryRegistry, v.a(DrmSessionManagerRegistry.class), null, playerSettings, kind, secondaryTypes, drmRegistryOptions, null, null, 384), false, 2);
        NetworkDefinition network = NetworkDefinition.INSTANCE;
        o.c.b.m.c mediaSourceRegistry = $receiver.a;
        o.c.b.e.d mediaSourceOptions = $receiver.a(false, false);
        o.c.b.m.c.a(mediaSourceRegistry, new o.c.b.e.a<>(mediaSourceRegistry, v.a(MediaSourceFactory.class), null, network, kind, secondaryTypes, mediaSourceOptions, null, null, 384), false, 2);
        ListenerDefinition listener = ListenerDefinition.INSTANCE;
        o.c.b.m.c bufferGuardRegistry = $receiver.a;
        o.c.b.e.d bufferGuardOptions = $receiver.a(false, false);
        o.c.b.m.c.a(bufferGuardRegistry, new o.c.b.e.a<>(bufferGuardRegistry, v.a(BufferGuard.class), null, listener, kind, secondaryTypes, bufferGuardOptions, null, null, 384), false, 2);
        SessionDefinition session = SessionDefinition.INSTANCE;
        o.c.b.m.c latencyRegistry = $receiver.a;
        o.c.b.e.d latencyOptions = $receiver.a(false, false);
        o.c.b.m.c.a(latencyRegistry, new o.c.b.e.a<>(latencyRegistry, v.a(LatencyController.class), null, session, kind, secondaryTypes, latencyOptions, null, null, 384), false, 2);
        ControllerDefinition controller = ControllerDefinition.INSTANCE;
        o.c.b.m.c licensedRegistry = $receiver.a;
        o.c.b.e.d licensedOptions = $receiver.a(false, false);
        // LicensedComponent resolves to a LicenseManager, which starts licensing as soon as it is
        // first requested.
        o.c.b.m.c.a(licensedRegistry, new o.c.b.e.a<>(licensedRegistry, v.a(LicensedComponent.class), null, controller, kind, secondaryTypes, licensedOptions, null, null, 384), false, 2);
        SettingsDefinition settings = SettingsDefinition.INSTANCE;
        o.c.b.m.c impressionRegistry = $receiver.a;
        o.c.b.e.d impressionOptions = $receiver.a(false, false);
        // PlayerModulesKt.takeFirstMatchingBean looks for this ImpressionComponent binding and
        // throws if it is missing.
        o.c.b.m.c.a(impressionRegistry, new o.c.b.e.a<>(impressionRegistry, v.a(ImpressionComponent.class), null, settings, kind, secondaryTypes, impressionOptions, null, null, 384), false, 2);
        DrmDefinition drm = DrmDefinition.INSTANCE;
        o.c.b.m.c playbackControlRegistry = $receiver.a;
        o.c.b.e.d playbackControlOptions = $receiver.a(false, false);
        // PlaybackControl is built by DrmDefinition, which also registers the controller back into
        // LatencyController.
        o.c.b.m.c.a(playbackControlRegistry, new o.c.b.e.a<>(playbackControlRegistry, v.a(PlaybackControl.class), null, drm, kind, secondaryTypes, playbackControlOptions, null, null, 384), false, 2);
        ScheduleDefinition schedule = ScheduleDefinition.INSTANCE;
        o.c.b.m.c schedulerRegistry = $receiver.a;
        o.c.b.e.d schedulerOptions = $receiver.a(false, false);
        o.c.b.m.c.a(schedulerRegistry, new o.c.b.e.a<>(schedulerRegistry, v.a(Scheduler.class), null, schedule, kind, secondaryTypes, schedulerOptions, null, null, 384), false, 2);
        DecoderDefinition decoder = DecoderDefinition.INSTANCE;
        o.c.b.m.c subtitleRegistry = $receiver.a;
        o.c.b.e.d subtitleOptions = $receiver.a(false, false);
        o.c.b.m.c.a(subtitleRegistry, new o.c.b.e.a<>(subtitleRegistry, v.a(SubtitleController.class), null, decoder, kind, secondaryTypes, subtitleOptions, null, null, 384), false, 2);
        TrackSelectorDefinition trackSelectorDefinition = TrackSelectorDefinition.INSTANCE;
        o.c.b.m.c trackSelectorRegistry = $receiver.a;
        o.c.b.e.d trackSelectorOptions = $receiver.a(false, false);
        // TrackSelector resolves to an AdaptiveVideoQualityManager sized to the display.
        o.c.b.m.c.a(trackSelectorRegistry, new o.c.b.e.a<>(trackSelectorRegistry, v.a(TrackSelector.class), null, trackSelectorDefinition, kind, secondaryTypes, trackSelectorOptions, null, null, 384), false, 2);
        BandwidthDefinition bandwidth = BandwidthDefinition.INSTANCE;
        o.c.b.m.c audioTrackRegistry = $receiver.a;
        o.c.b.e.d audioTrackOptions = $receiver.a(false, false);
        // AudioTrackController and AudioQualityController are built by separate definitions. The
        // audio track controller resolves the quality controller.
        o.c.b.m.c.a(audioTrackRegistry, new o.c.b.e.a<>(audioTrackRegistry, v.a(AudioTrackController.class), null, bandwidth, kind, secondaryTypes, audioTrackOptions, null, null, 384), false, 2);
        AdaptiveSelectorDefinition adaptiveSelector = AdaptiveSelectorDefinition.INSTANCE;
        o.c.b.m.c audioQualityRegistry = $receiver.a;
        o.c.b.e.d audioQualityOptions = $receiver.a(false, false);
        o.c.b.m.c.a(audioQualityRegistry, new o.c.b.e.a<>(audioQualityRegistry, v.a(AudioQualityController.class), null, adaptiveSelector, kind, secondaryTypes, audioQualityOptions, null, null, 384), false, 2);
        LoaderDefinition loader = LoaderDefinition.INSTANCE;
        o.c.b.m.c bufferControlRegistry = $receiver.a;
        o.c.b.e.d bufferControlOptions = $receiver.a(false, false);
        o.c.b.m.c.a(bufferControlRegistry, new o.c.b.e.a<>(bufferControlRegistry, v.a(BufferControl.class), null, loader, kind, secondaryTypes, bufferControlOptions, null, null, 384), false, 2);
        ClockDefinition clock = ClockDefinition.INSTANCE;
        o.c.b.m.c networkMonitorRegistry = $receiver.a;
        o.c.b.e.d networkMonitorOptions = $receiver.a(false, false);
        o.c.b.m.c.a(networkMonitorRegistry, new o.c.b.e.a<>(networkMonitorRegistry, v.a(NetworkMonitor.class), null, clock, kind, secondaryTypes, networkMonitorOptions, null, null, 384), false, 2);
        ReporterDefinition reporter = ReporterDefinition.INSTANCE;
        o.c.b.m.c reporterRegistry = $receiver.a;
        o.c.b.e.d reporterOptions = $receiver.a(false, false);
        o.c.b.m.c.a(reporterRegistry, new o.c.b.e.a<>(reporterRegistry, v.a(Reporter.class), null, reporter, kind, secondaryTypes, reporterOptions, null, null, 384), false, 2);
        OrientationDefinition orientation = OrientationDefinition.INSTANCE;
        o.c.b.m.c orientationRegistry = $receiver.a;
        o.c.b.e.d orientationOptions = $receiver.a(false, false);
        o.c.b.m.c.a(orientationRegistry, new o.c.b.e.a<>(orientationRegistry, v.a(OrientationListener.class), null, orientation, kind, secondaryTypes, orientationOptions, null, null, 384), false, 2);
        ViewDefinition view = ViewDefinition.INSTANCE;
        o.c.b.m.c viewManagerRegistry = $receiver.a;
        o.c.b.e.d viewManagerOptions = $receiver.a(false, false);
        o.c.b.m.c.a(viewManagerRegistry, new o.c.b.e.a<>(viewManagerRegistry, v.a(ViewManager.class), null, view, kind, secondaryTypes, viewManagerOptions, null, null, 384), false, 2);
        RendererDefinition renderer = RendererDefinition.INSTANCE;
        o.c.b.m.c adPlayerRegistry = $receiver.a;
        o.c.b.e.d adPlayerOptions = $receiver.a(false, false);
        // AdPlayer is only requested from LocalPlayer's definition when ad support is available.
        o.c.b.m.c.a(adPlayerRegistry, new o.c.b.e.a<>(adPlayerRegistry, v.a(AdPlayer.class), null, renderer, kind, secondaryTypes, adPlayerOptions, null, null, 384), false, 2);
    }

    public PlayerModuleDefinition() {
        // The arity is 1 because invoke takes only the module.
        super(1);
    }

    @Override
    public Object invoke(Object module) {
        // Returns the unit value, since the result exists only for its effect on the module.
        registerDefinitions((o.c.b.i.a) module);
        return t.a;
    }
}

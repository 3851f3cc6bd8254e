package com.bitmovin.player.injection;

import android.content.Context;
import android.os.Handler;

import com.bitmovin.player.BufferApiImpl2;
import com.bitmovin.player.CastCoordinator;
import com.bitmovin.player.LocalPlayer;
import com.bitmovin.player.api.BufferApi;
import com.bitmovin.player.castcontrol.CastPlayer;
import com.bitmovin.player.audio.AudioTrackController;
import com.bitmovin.player.audio.CastAudioTrackController;
import com.bitmovin.player.buffer.BufferControl;
import com.bitmovin.player.buffer.CastBufferControl;
import com.bitmovin.player.component.cast.CastChannel;
import com.bitmovin.player.component.cast.CastChannelImpl;
import com.bitmovin.player.service.config.ConfigService2;
import com.bitmovin.player.core.event.EventBus;
import com.bitmovin.player.core.event.EventDispatcher;
import com.bitmovin.player.latency.CastLatencyController;
import com.bitmovin.player.latency.LatencyController;
import com.bitmovin.player.thumbnail.NetworkMonitor;
import com.bitmovin.player.playback.PlaybackControl;
import com.bitmovin.player.quality.audio.AudioQualityController;
import com.bitmovin.player.quality.audio.RemoteAudioQualityManager;
import com.bitmovin.player.quality2.RemoteVideoQualityManager;
import com.bitmovin.player.quality2.TrackSelector;
import com.bitmovin.player.subtitle.SubtitleController;
import com.bitmovin.player.component.subtitle.SubtitleControllerImpl;
import com.bitmovin.player.util.LoggerFactory;

import com.google.android.gms.cast.framework.CastContext;

import kotlin.Unit;
import kotlin.collections.EmptyList;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.definition.BeanDefinition;
import org.koin.core.definition.Kind;
import org.koin.core.definition.Options;
import org.koin.core.module.Module;
import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.qualifier.Qualifier;
import org.koin.core.qualifier.StringQualifier;
import org.koin.dsl.ModuleKt;
import org.koin.core.scope.Scope;
import org.koin.core.scope.ScopeDefinition;
import org.koin.core.definition.Callbacks;
import org.koin.core.definition.Properties;

public final class PlayerModule {
  public static final Module createModule() {
    // The module's contents are the definitions registered by PlayerModuleDefinition; the other
    // arguments are passed through unchanged.
    return ModuleKt.module(false, false, PlayerModuleDefinition.INSTANCE);
  }
  
  public static final class CastContextProvider extends Lambda<CastContext> implements Function2<Scope, DefinitionParameters, CastContext> {
    public static final CastContextProvider INSTANCE = new CastContextProvider();
    
    public CastContextProvider() {
      super(2);
    }
    
    @Override
    public final CastContext invoke(Scope scope, DefinitionParameters parameters) {
      // These checks throw if the scope or the parameters are null, before any lookup happens.
      Intrinsics.checkParameterIsNotNull(scope, "$receiver");
      Intrinsics.checkParameterIsNotNull(parameters, "it");
      // The Context comes from the scope unqualified, so some other module must define it before
      // CastContext can be resolved.
      return LoggerFactory.getInstance().getCastContext((Context)scope.get(Reflection.getOrCreateKotlinClass(Context.class), (Qualifier)null, (Function0)null));
    }
  }
  
  public static final class CastEventEmitterProvider extends Lambda<CastChannelImpl> implements Function2<Scope, DefinitionParameters, CastChannelImpl> {
    public static final CastEventEmitterProvider INSTANCE = new CastEventEmitterProvider();
    
    public CastEventEmitterProvider() {
      super(2);
    }
    
    @Override
    public final CastChannelImpl invoke(Scope scope, DefinitionParameters parameters) {
      CastContext castContext = (CastContext)scope.get(Reflection.getOrCreateKotlinClass(CastContext.class), (Qualifier)null, (Function0)null);
      Handler handler = (Handler)scope.get(Reflection.getOrCreateKotlinClass(Handler.class), (Qualifier)null, (Function0)null);
      // The qualifier string must match the one used when the EventBus definition is registered in
      // define(); otherwise the lookup resolves a different or missing bean.
      StringQualifier eventEmitterQualifier = new StringQualifier("CastEventEmitter");
      // The emitter uses the EventBus registered under the "CastEventEmitter" qualifier, not the
      // unqualified one that the other cast components use.
      CastChannelImpl castEventEmitter = new CastChannelImpl(castContext, handler, (EventBus)scope.get(Reflection.getOrCreateKotlinClass(EventBus.class), eventEmitterQualifier, (Function0)null), (ConfigService2)scope.get(Reflection.getOrCreateKotlinClass(ConfigService2.class), (Qualifier)null, (Function0)null));
      // Started before being returned, like the other providers here.
      castEventEmitter.start();
      return castEventEmitter;
    }
  }
  
  public static final class CastSessionProvider extends Lambda<com.bitmovin.player.playback.CastPlayer> implements Function2<Scope, DefinitionParameters, com.bitmovin.player.playback.CastPlayer> {
    public static final CastSessionProvider INSTANCE = new CastSessionProvider();
    
    public CastSessionProvider() {
      super(2);
    }
    
    @Override
    public final com.bitmovin.player.playback.CastPlayer invoke(Scope scope, DefinitionParameters parameters) {
      CastContext castContext = (CastContext)scope.get(Reflection.getOrCreateKotlinClass(CastContext.class), (Qualifier)null, (Function0)null);
      CastChannel castChannel = (CastChannel)scope.get(Reflection.getOrCreateKotlinClass(CastChannel.class), (Qualifier)null, (Function0)null);
      Handler handler = (Handler)scope.get(Reflection.getOrCreateKotlinClass(Handler.class), (Qualifier)null, (Function0)null);
      EventBus eventBus = (EventBus)scope.get(Reflection.getOrCreateKotlinClass(EventBus.class), (Qualifier)null, (Function0)null);
      com.bitmovin.player.playback.CastPlayer playbackControl = new com.bitmovin.player.playback.CastPlayer(castContext, castChannel, handler, eventBus);
      ((LatencyController)scope.get(Reflection.getOrCreateKotlinClass(LatencyController.class), KoinQualifier.RemoteQualifier.INSTANCE, (Function0)null)).setPlaybackService(playbackControl);
      // Started before being returned, so every consumer of the single instance receives a running
      // component.
      playbackControl.start();
      return playbackControl;
    }
  }
  
  public static final class ComponentDefinition extends Lambda<CastBufferControl> implements Function2<Scope, DefinitionParameters, CastBufferControl> {
    public static final ComponentDefinition INSTANCE = new ComponentDefinition();
    
    public ComponentDefinition() {
      super(2);
    }
    
    @Override
    public final CastBufferControl invoke(Scope scope, DefinitionParameters parameters) {
      // Only CastChannel is needed, so resolving the buffer control also triggers the CastChannel
      // chain.
      CastBufferControl bufferControl = new CastBufferControl((CastChannel)scope.get(Reflection.getOrCreateKotlinClass(CastChannel.class), (Qualifier)null, (Function0)null));
      bufferControl.start();
      return bufferControl;
    }
  }
  
  public static final class ComponentProvider extends Lambda<BufferApiImpl2> implements Function2<Scope, DefinitionParameters, BufferApiImpl2> {
    public static final ComponentProvider INSTANCE = new ComponentProvider();
    
    public ComponentProvider() {
      super(2);
    }
    
    @Override
    public final BufferApiImpl2 invoke(Scope scope, DefinitionParameters parameters) {
      Intrinsics.checkParameterIsNotNull(scope, "$receiver");
      Intrinsics.checkParameterIsNotNull(parameters, "it");
      // The BufferControl is fetched under the remote qualifier, so this always wraps the cast
      // buffer control, never a local one.
      return new BufferApiImpl2((BufferControl)scope.get(Reflection.getOrCreateKotlinClass(BufferControl.class), KoinQualifier.RemoteQualifier.INSTANCE, (Function0)null));
    }
  }
  
  public static final class ControllerDefinition extends Lambda<CastAudioTrackController> implements Function2<Scope, DefinitionParameters, CastAudioTrackController> {
    public static final ControllerDefinition INSTANCE = new ControllerDefinition();
    
    public ControllerDefinition() {
      super(2);
    }
    
    @Override
    public final CastAudioTrackController invoke(Scope scope, DefinitionParameters parameters) {
      CastChannel castChannel = (CastChannel)scope.get(Reflection.getOrCreateKotlinClass(CastChannel.class), (Qualifier)null, (Function0)null);
      EventBus eventBus = (EventBus)scope.get(Reflection.getOrCreateKotlinClass(EventBus.class), (Qualifier)null, (Function0)null);
      ConfigService2 configService2 = (ConfigService2)scope.get(Reflection.getOrCreateKotlinClass(ConfigService2.class), (Qualifier)null, (Function0)null);
      // The audio track controller shares the single remote LatencyController with the playback
      // control and CastPlayer.
      LatencyController latencyController = (LatencyController)scope.get(Reflection.getOrCreateKotlinClass(LatencyController.class), KoinQualifier.RemoteQualifier.INSTANCE, (Function0)null);
      CastAudioTrackController audioTrackController = new CastAudioTrackController(castChannel, eventBus, configService2, latencyController);
      audioTrackController.start();
      return audioTrackController;
    }
  }
  
  public static final class HandlerComponentProvider extends Lambda<EventDispatcher> implements Function2<Scope, DefinitionParameters, EventDispatcher> {
    public static final HandlerComponentProvider INSTANCE = new HandlerComponentProvider();
    
    public HandlerComponentProvider() {
      super(2);
    }
    
    @Override
    public final EventDispatcher invoke(Scope scope, DefinitionParameters parameters) {
      // The dispatcher is bound to the scope's Handler. Events it dispatches therefore run on that
      // Handler's thread.
      return new EventDispatcher((Handler)scope.get(Reflection.getOrCreateKotlinClass(Handler.class), (Qualifier)null, (Function0)null));
    }
  }
  
  public static final class HandlerProvider extends Lambda<SubtitleControllerImpl> implements Function2<Scope, DefinitionParameters, SubtitleControllerImpl> {
    public static final HandlerProvider INSTANCE = new HandlerProvider();
    
    public HandlerProvider() {
      super(2);
    }
    
    @Override
    public final SubtitleControllerImpl invoke(Scope scope, DefinitionParameters parameters) {
      SubtitleControllerImpl subtitleTracker = new SubtitleControllerImpl((CastChannel)scope.get(Reflection.getOrCreateKotlinClass(CastChannel.class), (Qualifier)null, (Function0)null), (EventBus)scope.get(Reflection.getOrCreateKotlinClass(EventBus.class), (Qualifier)null, (Function0)null), (ConfigService2)scope.get(Reflection.getOrCreateKotlinClass(ConfigService2.class), (Qualifier)null, (Function0)null));
      // Started before being returned, so every subscriber of the single instance receives a
      // running tracker.
      subtitleTracker.start();
      return subtitleTracker;
    }
  }
  
  public static final class PlaybackComponentDefinition extends Lambda<RemoteVideoQualityManager> implements Function2<Scope, DefinitionParameters, RemoteVideoQualityManager> {
    public static final PlaybackComponentDefinition INSTANCE = new PlaybackComponentDefinition();
    
    public PlaybackComponentDefinition() {
      super(2);
    }
    
    @Override
    public final RemoteVideoQualityManager invoke(Scope scope, DefinitionParameters parameters) {
      CastChannel castChannel = (CastChannel)scope.get(Reflection.getOrCreateKotlinClass(CastChannel.class), (Qualifier)null, (Function0)null);
      EventBus eventBus = (EventBus)scope.get(Reflection.getOrCreateKotlinClass(EventBus.class), (Qualifier)null, (Function0)null);
      ConfigService2 configService2 = (ConfigService2)scope.get(Reflection.getOrCreateKotlinClass(ConfigService2.class), (Qualifier)null, (Function0)null);
      RemoteVideoQualityManager videoQualityManager = new RemoteVideoQualityManager(castChannel, eventBus, configService2);
      // Started before being returned, like the other remote managers.
      videoQualityManager.start();
      return videoQualityManager;
    }
  }
  
  public static final class PlayerAdapterProvider extends Lambda<CastPlayer> implements Function2<Scope, DefinitionParameters, CastPlayer> {
    public static final PlayerAdapterProvider INSTANCE = new PlayerAdapterProvider();
    
    public PlayerAdapterProvider() {
      super(2);
    }
    
    @Override
    public final CastPlayer invoke(Scope scope, DefinitionParameters parameters) {
      Handler handler = (Handler)scope.get(Reflection.getOrCreateKotlinClass(Handler.class), (Qualifier)null, (Function0)null);
      CastContext castContext = (CastContext)scope.get(Reflection.getOrCreateKotlinClass(CastContext.class), (Qualifier)null, (Function0)null);
      CastChannel castChannel = (CastChannel)scope.get(Reflection.getOrCreateKotlinClass(CastChannel.class), (Qualifier)null, (Function0)null);
      EventBus eventBus = (EventBus)scope.get(Reflection.getOrCreateKotlinClass(EventBus.class), (Qualifier)null, (Function0)null);
      ConfigService2 configService2 = (ConfigService2)scope.get(Reflection.getOrCreateKotlinClass(ConfigService2.class), (Qualifier)null, (Function0)null);
      LatencyController latencyController = (LatencyController)scope.get(Reflection.getOrCreateKotlinClass(LatencyController.class), KoinQualifier.RemoteQualifier.INSTANCE, (Function0)null);
      PlaybackControl playbackControl = (PlaybackControl)scope.get(Reflection.getOrCreateKotlinClass(PlaybackControl.class), KoinQualifier.RemoteQualifier.INSTANCE, (Function0)null);
      BufferControl bufferControl = (BufferControl)scope.get(Reflection.getOrCreateKotlinClass(BufferControl.class), KoinQualifier.RemoteQualifier.INSTANCE, (Function0)null);
      SubtitleController subtitleController = (SubtitleController)scope.get(Reflection.getOrCreateKotlinClass(SubtitleController.class), KoinQualifier.RemoteQualifier.INSTANCE, (Function0)null);
      // NetworkMonitor is fetched without a qualifier, so it comes from a definition outside this
      // module.
      NetworkMonitor networkMonitor = (NetworkMonitor)scope.get(Reflection.getOrCreateKotlinClass(NetworkMonitor.class), (Qualifier)null, (Function0)null);
      AudioTrackController audioTrackController = (AudioTrackController)scope.get(Reflection.getOrCreateKotlinClass(AudioTrackController.class), KoinQualifier.RemoteQualifier.INSTANCE, (Function0)null);
      TrackSelector trackSelector = (TrackSelector)scope.get(Reflection.getOrCreateKotlinClass(TrackSelector.class), KoinQualifier.RemoteQualifier.INSTANCE, (Function0)null);
      AudioQualityController audioQualityController = (AudioQualityController)scope.get(Reflection.getOrCreateKotlinClass(AudioQualityController.class), KoinQualifier.RemoteQualifier.INSTANCE, (Function0)null);
      BufferApi bufferApi = (BufferApi)scope.get(Reflection.getOrCreateKotlinClass(BufferApi.class), KoinQualifier.RemoteQualifier.INSTANCE, (Function0)null);
      // The order of constructor arguments must match CastPlayer's parameter order. Several of
      // them share supertypes, so a swap could still compile.
      return new CastPlayer(handler, castContext, castChannel, eventBus, configService2, latencyController, playbackControl, bufferControl, subtitleController, networkMonitor, audioTrackController, trackSelector, audioQualityController, bufferApi);
    }
  }
  
  public static final class PlayerModuleDefinition extends Lambda implements Function1<Module, Unit> {
    public static final PlayerModuleDefinition INSTANCE = new PlayerModuleDefinition();
    
    public PlayerModuleDefinition() {
      super(1);
    }
    
    // Registers every cast component as a single definition in the module's root scope.
    public final void define(Module module) {
      Intrinsics.checkParameterIsNotNull(module, "$receiver");
      // No secondary types are bound, so each bean can be looked up only by the class given in its
      // own definition.
      EmptyList emptyList = EmptyList.INSTANCE;
      // Single means each definition is created at most once per root scope and then reused. The
      // start() calls inside the providers therefore run only once per instance.
      Kind kind = Kind.Single;
      
      ScopeDefinition rootScope = module.getRootScope();
      Options options = module.makeOptions(false, false);
      rootScope.save(new BeanDefinition<>(rootScope, Reflection.getOrCreateKotlinClass(CastContext.class), null, CastContextProvider.INSTANCE, kind, emptyList, options, new Properties(), new Callbacks<>()), false);
      
      rootScope = module.getRootScope();
      options = module.makeOptions(false, false);
      rootScope.save(new BeanDefinition<>(rootScope, Reflection.getOrCreateKotlinClass(CastPlayer.class), null, PlayerAdapterProvider.INSTANCE, kind, emptyList, options, new Properties(), new Callbacks<>()), false);
      
      rootScope = module.getRootScope();
      options = module.makeOptions(false, false);
      rootScope.save(new BeanDefinition<>(rootScope, Reflection.getOrCreateKotlinClass(CastCoordinator.class), null, PlayerProvider.INSTANCE, kind, emptyList, options, new Properties(), new Callbacks<>()), false);
      
      // Every remote-flavoured interface below is keyed by this qualifier. Lookups made without it
      // resolve other, unqualified definitions instead.
      KoinQualifier.RemoteQualifier remoteQualifier = KoinQualifier.RemoteQualifier.INSTANCE;
      rootScope = module.getRootScope();
      options = module.makeOptions(false, false);
      // The remote BufferApi wraps the remote BufferControl, so resolving it also creates and
      // starts CastBufferControl.
      rootScope.save(new BeanDefinition<>(rootScope, Reflection.getOrCreateKotlinClass(BufferApi.class), remoteQualifier, ComponentProvider.INSTANCE, kind, emptyList, options, new Properties(), new Callbacks<>()), false);
      
      // Must stay identical to the qualifier string used in CastEventEmitterProvider.
      StringQualifier eventEmitterQualifier = new StringQualifier("CastEventEmitter");
      rootScope = module.getRootScope();
      options = module.makeOptions(false, false);
      // Registered under the "CastEventEmitter" qualifier, so it does not clash with an
      // unqualified EventBus definition. Its provider builds an EventDispatcher on the scope's
      // Handler.
      rootScope.save(new BeanDefinition<>(rootScope, Reflection.getOrCreateKotlinClass(EventBus.class), eventEmitterQualifier, HandlerComponentProvider.INSTANCE, kind, emptyList, options, new Properties(), new Callbacks<>()), false);
      
      rootScope = module.getRootScope();
      options = module.makeOptions(false, false);
      // Resolving CastChannel runs CastEventEmitterProvider. That provider in turn needs
      // CastContext, Handler, ConfigService2 and the "CastEventEmitter" EventBus, so all of these
      // must be resolvable first.
      rootScope.save(new BeanDefinition<>(rootScope, Reflection.getOrCreateKotlinClass(CastChannel.class), null, CastEventEmitterProvider.INSTANCE, kind, emptyList, options, new Properties(), new Callbacks<>()), false);
      
      rootScope = module.getRootScope();
      options = module.makeOptions(false, false);
      rootScope.save(new BeanDefinition<>(rootScope, Reflection.getOrCreateKotlinClass(PlaybackControl.class), remoteQualifier, CastSessionProvider.INSTANCE, kind, emptyList, options, new Properties(), new Callbacks<>()), false);
      
      rootScope = module.getRootScope();
      options = module.makeOptions(false, false);
      // The remote LatencyController is a CastLatencyController. CastSessionProvider,
      // ControllerDefinition and PlayerAdapterProvider all fetch it under this qualifier.
      rootScope.save(new BeanDefinition<>(rootScope, Reflection.getOrCreateKotlinClass(LatencyController.class), remoteQualifier, TrackerProvider.INSTANCE, kind, emptyList, options, new Properties(), new Callbacks<>()), false);
      
      rootScope = module.getRootScope();
      options = module.makeOptions(false, false);
      // The remote SubtitleController is served by SubtitleControllerImpl.
      rootScope.save(new BeanDefinition<>(rootScope, Reflection.getOrCreateKotlinClass(SubtitleController.class), remoteQualifier, HandlerProvider.INSTANCE, kind, emptyList, options, new Properties(), new Callbacks<>()), false);
      
      rootScope = module.getRootScope();
      options = module.makeOptions(false, false);
      rootScope.save(new BeanDefinition<>(rootScope, Reflection.getOrCreateKotlinClass(AudioTrackController.class), remoteQualifier, ControllerDefinition.INSTANCE, kind, emptyList, options, new Properties(), new Callbacks<>()), false);
      
      rootScope = module.getRootScope();
      options = module.makeOptions(false, false);
      // The remote TrackSelector is served by RemoteVideoQualityManager.
      rootScope.save(new BeanDefinition<>(rootScope, Reflection.getOrCreateKotlinClass(TrackSelector.class), remoteQualifier, PlaybackComponentDefinition.INSTANCE, kind, emptyList, options, new Properties(), new Callbacks<>()), false);
      
      rootScope = module.getRootScope();
      options = module.makeOptions(false, false);
      // The remote AudioQualityController is served by RemoteAudioQualityManager.
      rootScope.save(new BeanDefinition<>(rootScope, Reflection.getOrCreateKotlinClass(AudioQualityController.class), remoteQualifier, StateComponentDefinition.INSTANCE, kind, emptyList, options, new Properties(), new Callbacks<>()), false);
      
      rootScope = module.getRootScope();
      options = module.makeOptions(false, false);
      rootScope.save(new BeanDefinition<>(rootScope, Reflection.getOrCreateKotlinClass(BufferControl.class), remoteQualifier, ComponentDefinition.INSTANCE, kind, emptyList, options, new Properties(), new Callbacks<>()), false);
    }
    
    @Override
    public Unit invoke(Module module) {
      // Koin invokes this lambda with the module as its receiver, and all registration work
      // happens in define().
      define(module);
      return Unit.INSTANCE;
    }
  }
  
  public static final class PlayerProvider extends Lambda<CastCoordinator> implements Function2<Scope, DefinitionParameters, CastCoordinator> {
    public static final PlayerProvider INSTANCE = new PlayerProvider();
    
    public PlayerProvider() {
      super(2);
    }
    
    @Override
    public final CastCoordinator invoke(Scope scope, DefinitionParameters parameters) {
      // The first definition parameter must be a Function0 supplied by whoever resolves
      // CastCoordinator. Resolving without parameters fails here, and the cast fails if the first
      // parameter has another type.
      Function0 function0 = (Function0)parameters.component1();
      Context context = (Context)scope.get(Reflection.getOrCreateKotlinClass(Context.class), (Qualifier)null, (Function0)null);
      EventBus eventBus = (EventBus)scope.get(Reflection.getOrCreateKotlinClass(EventBus.class), (Qualifier)null, (Function0)null);
      ConfigService2 configService2 = (ConfigService2)scope.get(Reflection.getOrCreateKotlinClass(ConfigService2.class), (Qualifier)null, (Function0)null);
      LocalPlayer localPlayer = (LocalPlayer)scope.get(Reflection.getOrCreateKotlinClass(LocalPlayer.class), (Qualifier)null, (Function0)null);
      // CastPlayer is fetched without a qualifier, matching its unqualified registration, so the
      // coordinator gets the same single CastPlayer instance as any other caller.
      CastPlayer castPlayer = (CastPlayer)scope.get(Reflection.getOrCreateKotlinClass(CastPlayer.class), (Qualifier)null, (Function0)null);
      // The caller's function is handed through unchanged as the last constructor argument.
      return new CastCoordinator(context, eventBus, configService2, localPlayer, castPlayer, function0);
    }
  }
  
  public static final class StateComponentDefinition extends Lambda<RemoteAudioQualityManager> implements Function2<Scope, DefinitionParameters, RemoteAudioQualityManager> {
    public static final StateComponentDefinition INSTANCE = new StateComponentDefinition();
    
    public StateComponentDefinition() {
      super(2);
    }
    
    @Override
    public final RemoteAudioQualityManager invoke(Scope scope, DefinitionParameters parameters) {
      CastChannel castChannel = (CastChannel)scope.get(Reflection.getOrCreateKotlinClass(CastChannel.class), (Qualifier)null, (Function0)null);
      EventBus eventBus = (EventBus)scope.get(Reflection.getOrCreateKotlinClass(EventBus.class), (Qualifier)null, (Function0)null);
      ConfigService2 configService2 = (ConfigService2)scope.get(Reflection.getOrCreateKotlinClass(ConfigService2.class), (Qualifier)null, (Function0)null);
      RemoteAudioQualityManager audioQualityManager = new RemoteAudioQualityManager(castChannel, eventBus, configService2);
      // Started before being returned, like the other remote managers.
      audioQualityManager.start();
      return audioQualityManager;
    }
  }
  
  public static final class TrackerProvider extends Lambda<CastLatencyController> implements Function2<Scope, DefinitionParameters, CastLatencyController> {
    public static final TrackerProvider INSTANCE = new TrackerProvider();
    
    public TrackerProvider() {
      super(2);
    }
    
    @Override
    public final CastLatencyController invoke(Scope scope, DefinitionParameters parameters) {
      CastChannel castChannel = (CastChannel)scope.get(Reflection.getOrCreateKotlinClass(CastChannel.class), (Qualifier)null, (Function0)null);
      EventBus eventBus = (EventBus)scope.get(Reflection.getOrCreateKotlinClass(EventBus.class), (Qualifier)null, (Function0)null);
      ConfigService2 configService2 = (ConfigService2)scope.get(Reflection.getOrCreateKotlinClass(ConfigService2.class), (Qualifier)null, (Function0)null);
      CastLatencyController latencyController = new CastLatencyController(castChannel, eventBus, configService2);
      // Started here. CastSessionProvider then attaches a playback service to this already-started
      // instance.
      latencyController.start();
      return latencyController;
    }
  }
}

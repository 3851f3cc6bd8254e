/*
 * Connects the sender-side player to a Google Cast receiver over a custom message namespace.
 * Method calls and the receiver configuration are serialized to JSON with type codes 1 and 2, then
 * sent on the main thread through the current cast session, but only if that session is connected.
 * Incoming messages reach a callback that is registered with BitmovinCastManager between start and
 * stop. Each message is parsed into a CastMessage and, by its type code, becomes a player-state,
 * named-event or method-result event on the shared EventBus. Listeners are added to and removed
 * from that same bus.
 */
package com.bitmovin.player.component.cast;

import android.os.Handler;

import com.bitmovin.player.api.event.data.BitmovinPlayerEvent;
import com.bitmovin.player.api.event.listener.EventListener;
import com.bitmovin.player.cast.BitmovinCastManager;
import com.bitmovin.player.cast.PlayerState;
import com.bitmovin.player.cast.data.RemoteControlCustomData;
import com.bitmovin.player.cast.data.RemoteControlMessage;
import com.bitmovin.player.cast.data.RemoteControlMethodCallMessageData;
import com.bitmovin.player.cast.data.message.CastEventData;
import com.bitmovin.player.cast.data.message.CastEventType;
import com.bitmovin.player.cast.data.message.CastMessage;
import com.bitmovin.player.cast.data.message.CastMethod;
import com.bitmovin.player.cast.data.message.CastMethodCall;
import com.bitmovin.player.cast.data.message.CastMethodCallback;
import com.bitmovin.player.cast.data.message.CastMethodRegistry;
import com.bitmovin.player.config.CastConfiguration;
import com.bitmovin.player.config.RemoteControlConfiguration;
import com.bitmovin.player.json.JsonConverter;
import com.bitmovin.player.services.cast.event.data.PlayerStateEvent;
import com.bitmovin.player.services.cast.event.listener.OnPlayerStateListener;
import com.bitmovin.player.util.media.MediaUtils;
import com.bitmovin.player.core.BasePlayer2;
import com.bitmovin.player.service.config.ConfigService2;
import com.bitmovin.player.core.event.EventBus;
import com.google.android.gms.cast.Cast;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

public class CastChannelImpl extends BasePlayer2 implements CastChannel {
    private static final org.slf4j.Logger logger = org.slf4j.LoggerFactory.getLogger(CastChannelImpl.class);

    /**
     * Used by sendToCast to post the actual send onto the main thread.
     */
    private Handler mainHandler;
    /**
     * May be null, in which case sendToCast drops every message.
     */
    private CastContext castContext;
    /**
     * Carries both the listeners added through this channel and the events decoded from receiver
     * messages; it is started and stopped together with this component.
     */
    private EventBus eventBus;
    private ConfigService2 configService;


    public CastChannelImpl(CastContext castContext, Handler mainHandler, EventBus eventBus, ConfigService2 configService) {
        super();
        this.castContext = castContext;
        this.mainHandler = mainHandler;
        this.eventBus = eventBus;
        this.configService = configService;
    }

    @Override
    public void callMethod(String method, Object... args) {
        // With no extra arguments the varargs array is empty, not null.
        RemoteControlMethodCallMessageData methodCall = new RemoteControlMethodCallMessageData(
                method,
                args
        );

        // Type code 1 marks a method call for the receiver; sendCustomReceiverConfig uses 2 for
        // its configuration payload.
        RemoteControlMessage message = new RemoteControlMessage(
                1,
                methodCall
        );

        // Serialization happens on the calling thread; only the send itself is deferred to the
        // main thread.
        sendToCast(JsonConverter.getInstance().toJson(message));
    }

    @Override
    public void addEventListener(EventListener listener) {
        eventBus.addEventListener(listener);
    }

    @Override
    public void start() {
        // The bus starts before the receive callback is registered, so a message arriving at once
        // can already be dispatched.
        super.start();
        eventBus.start();
        BitmovinCastManager.getInstance().addMessageReceivedCallback(messageReceivedCallback);
    }

    @Override
    public void removeEventListener(EventListener listener) {
        eventBus.removeEventListener(listener);
    }

    @Override
    public void stop() {
        // The reverse of start: the callback is unregistered before the bus stops, so no incoming
        // message is dispatched on a stopped bus.
        BitmovinCastManager.getInstance().removeMessageReceivedCallback(messageReceivedCallback);
        eventBus.stop();
        super.stop();
    }

    @Override
    public void sendCustomReceiverConfig() {
        // Without a player configuration there is nothing to send, so the method returns without
        // sending.
        if (!configService.hasConfiguration()) {
            return;
        }

        RemoteControlConfiguration remoteControlConfiguration = configService.getPlayerConfiguration().getRemoteControlConfiguration();
        CastConfiguration castConfiguration = configService.getPlayerConfiguration().getCastConfiguration();

        // A missing remote-control configuration is replaced by a default instance, so a message
        // is still sent.
        if (remoteControlConfiguration == null) {
            remoteControlConfiguration = new RemoteControlConfiguration();
        }

        // Set default stylesheet URL from the CastConfiguration if there's one found.
        // The RemoteControlConfiguration will always contain a stylesheet URL if there's one in the castConfiguration
        if (remoteControlConfiguration.getReceiverStylesheetUrl() == null) {
            // Example: remote stylesheet null and cast stylesheet set means the cast URL is copied
            // in; a remote URL that is already set is kept even if the cast one differs.
            if (castConfiguration != null && castConfiguration.getReceiverStylesheetUrl() != null) {
                remoteControlConfiguration.setReceiverStylesheetUrl(castConfiguration.getReceiverStylesheetUrl());
            }
        }

        RemoteControlCustomData customConfig = new RemoteControlCustomData(
                "customReceiverConfig",
                remoteControlConfiguration
        );

        RemoteControlMessage message = new RemoteControlMessage(
                2,
                customConfig
        );

        sendToCast(JsonConverter.getInstance().toJson(message));
    }

    private void dispatchPlayerState(PlayerState state) {
        // A null state is dropped, so listeners never get a PlayerStateEvent without a state.
        if (state == null) {
            return;
        }

        eventBus.dispatchEvent(OnPlayerStateListener.class, new PlayerStateEvent(state));
    }

    /**
     * Every check inside the Runnable runs at send time, so a session that disconnects between the
     * call and the send just drops the message.
     */
    private void sendToCast(final String message) {

        MediaUtils.runOnMainThread(mainHandler, new Runnable() {
            @Override
            public void run() {
                if (castContext == null) {
                    return;
                }

                CastSession session = castContext.getSessionManager().getCurrentCastSession();

                if (!MediaUtils.isCastSessionConnected(session)) {
                    return;
                }

                // Without a namespace the message cannot be addressed, so it is dropped.
                String namespace = BitmovinCastManager.getInstance().getMessageNamespace();

                if (namespace == null) {
                    return;
                }

                session.sendMessage(namespace, message);
            }
        });
    }

    /**
     * Created once with the instance, so start and stop register and unregister the same callback
     * object.
     */
    private Cast.MessageReceivedCallback messageReceivedCallback = new Cast.MessageReceivedCallback() {
        @Override
        public void onMessageReceived(CastDevice castDevice, String namespace, String message) {
            Gson json = JsonConverter.getInstance();

            CastMessage castMessage;

            try {
                // Only malformed JSON is caught; such a message is logged at debug level and
                // ignored.
                castMessage = json.fromJson(message, CastMessage.class);
            } catch (JsonSyntaxException e) {
                logger.debug("unexpected custom cast messageReceivedCallback");
                return;
            }

            EventBus eventBus = CastChannelImpl.this.eventBus;

            // Each case casts getData() to the class for its code, so the parsed data object must
            // have that runtime class.
            switch (castMessage.getType()) {
                // player state
                case 0:
                    CastChannelImpl.this.dispatchPlayerState((PlayerState) castMessage.getData());
                    break;

                // player event
                case 1:
                    CastEventData eventData = (CastEventData) castMessage.getData();
                    // Unknown event names are logged and skipped instead of being dispatched.
                    CastEventType type = CastMethodRegistry.events.get(eventData.getName());
                    if (type == null) {
                        CastChannelImpl.logger.debug("Could not detect cast event name: " + eventData.getName());
                        break;
                    }
                    // Goes only to listeners of the class registered for this event type.
                    eventBus.dispatchEvent(type.getListenerClass(), eventData.getEvent());
                    break;

                // result of a method call
                case 2:
                    CastMethodCallback callback = (CastMethodCallback) castMessage.getData();
                    CastMethodCall methodCall = callback.getMethodCall();

                    // The method name echoed back in the callback selects the CastMethod, which
                    // supplies the event class, the constructor's parameter class and the listener
                    // class.
                    CastMethod method = CastMethodRegistry.methods.get(methodCall.getMethodName());
                    BitmovinPlayerEvent event = null;

                    try {
                        // Uses reflection to build the event through the public constructor that
                        // takes the method's data class. An unknown name leaves method null, and
                        // that NullPointerException is caught here as well, so the result is
                        // dropped.
                        event = (BitmovinPlayerEvent) method.getEventClass().getConstructor(method.getDataClass()).newInstance(callback.getData());
                    } catch (Exception e) {
                        e.printStackTrace();
                        break;
                    }

                    eventBus.dispatchEvent(method.getListenerClass(), event);
                    break;

                default:
                    CastChannelImpl.logger.debug("Could not detect messageReceivedCallback type: " + castMessage.getType());
                    break;

            }
        }
    };
}

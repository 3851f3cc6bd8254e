/*
 * Builds, once at class load, a lookup from receiver event name to the listener interface and
 * event class used to dispatch it. CastMethodRegistry.events aliases this same map, and
 * CastEventData.getEvent reads it to pick the class its JSON is parsed into. A name with no entry
 * looks up as null.
 */
package com.bitmovin.player.cast.data.event;

import com.bitmovin.player.api.event.data.AudioAddedEvent;
import com.bitmovin.player.api.event.data.AudioRemovedEvent;
import com.bitmovin.player.api.event.data.SourceLoadedEvent;
import com.bitmovin.player.api.event.data.SubtitleAddedEvent;
import com.bitmovin.player.api.event.data.SubtitleRemovedEvent;
import com.bitmovin.player.api.event.listener.OnAudioAddedListener;
import com.bitmovin.player.api.event.listener.OnAudioRemovedListener;
import com.bitmovin.player.api.event.listener.OnSourceLoadedListener;
import com.bitmovin.player.api.event.listener.OnSubtitleAddedListener;
import com.bitmovin.player.api.event.listener.OnSubtitleRemovedListener;
import com.bitmovin.player.cast.data.message.CastEventType;
import com.bitmovin.player.services.cast.event.data.RemoteAudioQualityChangedEvent;
import com.bitmovin.player.services.cast.event.data.RemoteVideoQualityChangedEvent;
import com.bitmovin.player.services.cast.event.listener.OnRemoteAudioQualityChangedListener;
import com.bitmovin.player.services.cast.event.listener.OnRemoteVideoQualityChangedListener;

import java.util.HashMap;
import java.util.Map;

/**
 * The receiver events the sender asks to have forwarded (by name), with the listener and event
 * class each is dispatched as on the cast channel.
 */
public final class CastEventRegistry {
    /**
     * Public and mutable; because CastMethodRegistry.events points to this same HashMap, any entry
     * put here is seen through both names.
     */
    public static final Map<String, CastEventType> events = new HashMap<>();

    static {
        // Keys are the on<X> listener method names; a forwarded event's name must match one
        // exactly, since HashMap lookup is case-sensitive.
        events.put("onSourceLoaded", new CastEventType(OnSourceLoadedListener.class, SourceLoadedEvent.class));
        events.put("onAudioAdded", new CastEventType(OnAudioAddedListener.class, AudioAddedEvent.class));
        events.put("onAudioRemoved", new CastEventType(OnAudioRemovedListener.class, AudioRemovedEvent.class));
        events.put("onSubtitleAdded", new CastEventType(OnSubtitleAddedListener.class, SubtitleAddedEvent.class));
        events.put("onSubtitleRemoved", new CastEventType(OnSubtitleRemovedListener.class, SubtitleRemovedEvent.class));
        // The two quality entries use the Remote listener and event types rather than the
        // api.event ones, so quality changes arrive as RemoteAudioQualityChangedEvent and
        // RemoteVideoQualityChangedEvent.
        events.put("onAudioQualityChanged", new CastEventType(OnRemoteAudioQualityChangedListener.class, RemoteAudioQualityChangedEvent.class));
        events.put("onVideoQualityChanged", new CastEventType(OnRemoteVideoQualityChangedListener.class, RemoteVideoQualityChangedEvent.class));
    }

    /**
     * Private so the class cannot be instantiated; it only holds the static map.
     */
    private CastEventRegistry() {
    }
}

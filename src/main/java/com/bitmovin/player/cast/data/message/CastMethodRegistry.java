/*
 * Static lookup tables for receiver traffic: methods maps a receiver method name to the listener,
 * event class and return-value class for its callback, while events is the very map
 * CastEventRegistry fills. Both are filled once, when the class loads. Lookups are exact string
 * matches, so an unlisted name returns null.
 */
package com.bitmovin.player.cast.data.message;

import com.bitmovin.player.cast.data.event.CastEventRegistry;
import com.bitmovin.player.config.quality.AudioQuality;
import com.bitmovin.player.config.quality.VideoQuality;
import com.bitmovin.player.config.track.AudioTrack;
import com.bitmovin.player.config.track.SubtitleTrack;
import com.bitmovin.player.services.cast.event.data.GetAvailableAudioEvent;
import com.bitmovin.player.services.cast.event.data.GetAvailableAudioQualitiesEvent;
import com.bitmovin.player.services.cast.event.data.GetAvailableSubtitlesEvent;
import com.bitmovin.player.services.cast.event.data.GetAvailableVideoQualitiesEvent;
import com.bitmovin.player.services.cast.event.listener.OnGetAvailableAudioListener;
import com.bitmovin.player.services.cast.event.listener.OnGetAvailableAudioQualitiesListener;
import com.bitmovin.player.services.cast.event.listener.OnGetAvailableSubtitlesListener;
import com.bitmovin.player.services.cast.event.listener.OnGetAvailableVideoQualitiesListener;

import java.util.HashMap;
import java.util.Map;

/**
 * The receiver methods whose results come back as method callbacks, by name, and the forwarded
 * receiver events.
 */
public final class CastMethodRegistry {
    /**
     * Assigned the same reference, not a copy; reading CastEventRegistry.events runs that class's
     * static initializer first, so the entries are already present.
     */
    public static final Map<String, CastEventType> events = CastEventRegistry.events;
    public static final Map<String, CastMethod> methods = new HashMap<>();

    static {
        // Every data class here is an array type; getAvailableAudio, for example, pairs
        // AudioTrack[].class with OnGetAvailableAudioListener and GetAvailableAudioEvent.
        methods.put("getAvailableAudio", new CastMethod(OnGetAvailableAudioListener.class, GetAvailableAudioEvent.class, AudioTrack[].class));
        methods.put("getAvailableSubtitles", new CastMethod(OnGetAvailableSubtitlesListener.class, GetAvailableSubtitlesEvent.class, SubtitleTrack[].class));
        methods.put("getAvailableAudioQualities", new CastMethod(OnGetAvailableAudioQualitiesListener.class, GetAvailableAudioQualitiesEvent.class, AudioQuality[].class));
        methods.put("getAvailableVideoQualities", new CastMethod(OnGetAvailableVideoQualitiesListener.class, GetAvailableVideoQualitiesEvent.class, VideoQuality[].class));
    }

    /**
     * Private so the class cannot be instantiated; only the static maps are used.
     */
    private CastMethodRegistry() {
    }
}

package com.bitmovin.player.json;

import com.bitmovin.player.cast.data.message.CastMessage;
import com.bitmovin.player.cast.data.message.CastMethodCallback;
import com.bitmovin.player.config.RemoteControlConfiguration;
import com.bitmovin.player.config.Thumbnail;
import com.bitmovin.player.config.media.SourceConfiguration;
import com.bitmovin.player.config.media.SourceItem;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * The one Gson the player uses, with the project's adapters registered.
 */
public final class JsonConverter {
    private static Gson instance;

    private JsonConverter() {
    }

    public static synchronized Gson getInstance() {
        if (instance == null) {
            instance = new GsonBuilder()
                    .registerTypeAdapter(SourceConfiguration.class, new SourceConfigurationAdapter())
                    .registerTypeAdapter(Thumbnail.class, new ThumbnailAdapter())
                    .registerTypeAdapter(RemoteControlConfiguration.class, new RemoteControlConfigurationAdapter())
                    .registerTypeHierarchyAdapter(SourceItem.class, new SourceItemAdapter())
                    .registerTypeAdapter(CastMessage.class, new CastCallbackAdapter())
                    .registerTypeAdapter(CastMethodCallback.class, new CastMethodCallbackAdapter())
                    .create();
        }
        return instance;
    }
}

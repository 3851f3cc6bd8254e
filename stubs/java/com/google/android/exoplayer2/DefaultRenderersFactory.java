// Stand-in for the ExoPlayer engine (2.11-era surface the player SDK uses); no decoding, no rendering.
package com.google.android.exoplayer2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer2.metadata.MetadataOutput;
import com.google.android.exoplayer2.text.SubtitleDecoderFactory;
import com.google.android.exoplayer2.text.TextOutput;
import com.google.android.exoplayer2.text.TextRenderer;

import java.util.ArrayList;

/** Builds a video, an audio, the text and a metadata renderer; none of them decodes. */
public class DefaultRenderersFactory implements RenderersFactory {
    public static final int EXTENSION_RENDERER_MODE_OFF = 0;

    private final Context context;

    public DefaultRenderersFactory(Context context) {
        this.context = context;
    }

    @Override
    public Renderer[] createRenderers(Handler eventHandler, TextOutput textRendererOutput, MetadataOutput metadataRendererOutput) {
        ArrayList<Renderer> renderers = new ArrayList<>();
        // These renderers only report a track type; ExoPlayer builds decoding video, audio and
        // metadata renderers here.
        renderers.add(() -> C.TRACK_TYPE_VIDEO);
        renderers.add(() -> C.TRACK_TYPE_AUDIO);
        buildTextRenderers(context, textRendererOutput, eventHandler.getLooper(), EXTENSION_RENDERER_MODE_OFF, renderers);
        renderers.add(() -> C.TRACK_TYPE_METADATA);
        return renderers.toArray(new Renderer[0]);
    }

    protected void buildTextRenderers(Context context, TextOutput output, Looper outputLooper, int extensionRendererMode, ArrayList<Renderer> out) {
        out.add(new TextRenderer(output, outputLooper, SubtitleDecoderFactory.DEFAULT));
    }
}

/*
 * Keeps the default renderers but replaces the text renderers with one TextRenderer that decodes
 * through SubripTtmlDecoderFactory.
 */
package com.bitmovin.player.renderer.text;

import android.content.Context;
import android.os.Looper;

import com.bitmovin.player.renderer.text.subtitle.SubripTtmlDecoderFactory;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.Renderer;
import com.google.android.exoplayer2.text.TextOutput;
import com.google.android.exoplayer2.text.TextRenderer;

import java.util.ArrayList;

public class TextRenderersFactory extends DefaultRenderersFactory {
    public TextRenderersFactory(Context context) {
        super(context);
    }

    @Override
    public void buildTextRenderers(Context context, TextOutput output, Looper outputLooper, int extensionRendererMode, ArrayList<Renderer> out) {
        // The override does not call super and adds exactly one renderer, so extensionRendererMode
        // has no effect on text.
        out.add(new TextRenderer(output, outputLooper, new SubripTtmlDecoderFactory()));
    }
}

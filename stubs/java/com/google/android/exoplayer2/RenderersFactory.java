// Stand-in for the ExoPlayer engine (2.11-era surface the player SDK uses); no decoding, no rendering.
package com.google.android.exoplayer2;

import android.os.Handler;

import com.google.android.exoplayer2.metadata.MetadataOutput;
import com.google.android.exoplayer2.text.TextOutput;

public interface RenderersFactory {
    Renderer[] createRenderers(Handler eventHandler, TextOutput textRendererOutput, MetadataOutput metadataRendererOutput);
}

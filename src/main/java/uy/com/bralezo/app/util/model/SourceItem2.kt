package uy.com.bralezo.app.util.model

import com.bitmovin.player.config.media.SourceItem

// A source item that carries the trace values of its playback, sent along as "metadata".
class SourceItem2(url: String) : SourceItem(url) {
    @JvmField
    var metadata: Map<String, String> = emptyMap()
}

/*
 * The annotation makes Gson use CustomSourceItemAdapter for this type instead of reflection, so
 * that adapter decides how these fields are written.
 */
package uy.com.bralezo.app.util.model

import com.bitmovin.player.config.media.SourceItem
import com.google.gson.annotations.JsonAdapter
import uy.com.bralezo.app.utils.adapters.CustomSourceItemAdapter

// A source item that carries the trace values of its playback, sent along as "metadata".
@JsonAdapter(CustomSourceItemAdapter::class)
class TracedSourceItem(url: String) : SourceItem(url) {
    @JvmField
    var metadata: Map<String, String> = emptyMap()
}

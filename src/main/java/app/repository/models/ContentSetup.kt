/*
 * Everything needed to play one item: stream URL, DRM flag, license URL and token, thumbnail and
 * trace values. The content field is mutable and defaults to null.
 */
package app.repository.models

import java.io.Serializable

class ContentSetup @JvmOverloads constructor(
    @JvmField val url: String,
    @JvmField val drmEnabled: Boolean,
    @JvmField val licenseUrl: String,
    @JvmField val drmToken: String,
    @JvmField val thumbnailUrl: String,
    @JvmField val traceData: Map<String, String>,
    @JvmField var content: Content? = null
) : Serializable

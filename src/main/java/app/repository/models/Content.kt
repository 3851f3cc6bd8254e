/*
 * Base catalog item that channels and EPG entries extend. It is Serializable, so it can travel
 * inside a serialized ContentSetup.
 */
package app.repository.models

import java.io.Serializable

open class Content(
    @JvmField val name: String?,
    @JvmField val description: String,
    @JvmField val id: Int,
    @JvmField val imageUrl: String,
    @JvmField val publicId: String,
    @JvmField val contentType: String,
    @JvmField val providerId: Int
) : Serializable

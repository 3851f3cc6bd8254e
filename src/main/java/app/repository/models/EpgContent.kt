/*
 * One programme in a channel's guide: a Content plus start and end times kept as strings and its
 * channel's id.
 */
package app.repository.models

class EpgContent(
    name: String,
    description: String,
    id: Int,
    imageUrl: String,
    publicId: String,
    contentType: String,
    providerId: Int,
    @JvmField val startTime: String,
    @JvmField val endTime: String,
    @JvmField val channelId: Int
) : Content(name, description, id, imageUrl, publicId, contentType, providerId)

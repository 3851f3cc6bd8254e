/*
 * Channel model: a Content with a mutable EPG list. JvmOverloads lets Java callers leave out the
 * list and get an empty one.
 */
package app.repository.models

class ChannelContent @JvmOverloads constructor(
    name: String?,
    description: String,
    id: Int,
    imageUrl: String,
    publicId: String,
    contentType: String,
    providerId: Int,
    @JvmField var epg: List<EpgContent> = emptyList()
) : Content(name, description, id, imageUrl, publicId, contentType, providerId)

/*
 * Models the choices for one source. OfflineContentOptions groups the video, audio and text
 * entries and an optional thumbnail entry. Every entry is fixed at creation except the action a
 * caller sets. Subclasses add their own media fields and pass the shared ones up. The stream key
 * is internal, so only code in this module sees which track an entry selects.
 */
package com.bitmovin.player.offline.options

import com.google.android.exoplayer2.offline.StreamKey

enum class OfflineOptionEntryAction { DOWNLOAD, DELETE }

enum class OfflineOptionEntryState { NOT_DOWNLOADED, DOWNLOADING, DOWNLOADED, FAILED, SUSPENDED, DELETING }

/**
 * One downloadable track of a source, with its download state; setting an action and handing the
 * options to OfflineContentManager.process downloads or deletes it.
 */
abstract class OfflineOptionEntry(
    val id: String?,
    val bitrate: Int,
    val mimeType: String?,
    val codecs: String?,
    val language: String?,
    internal val streamKey: StreamKey?,
    val state: OfflineOptionEntryState
) {
    /**
     * Starts as null. It is the only mutable property, so a caller requests changes through it
     * while the entry's state stays as it was created.
     */
    var action: OfflineOptionEntryAction? = null
}

class VideoOfflineOptionEntry(
    id: String?, bitrate: Int, mimeType: String?, codecs: String?, language: String?,
    val width: Int, val height: Int, val frameRate: Float, streamKey: StreamKey?, state: OfflineOptionEntryState
) : OfflineOptionEntry(id, bitrate, mimeType, codecs, language, streamKey, state)

class AudioOfflineOptionEntry(
    id: String?, bitrate: Int, mimeType: String?, codecs: String?, language: String?,
    val channelCount: Int, val sampleRate: Int, streamKey: StreamKey?, state: OfflineOptionEntryState
) : OfflineOptionEntry(id, bitrate, mimeType, codecs, language, streamKey, state)

class TextOfflineOptionEntry(
    id: String?, bitrate: Int, mimeType: String?, codecs: String?, language: String?,
    streamKey: StreamKey?, state: OfflineOptionEntryState
) : OfflineOptionEntry(id, bitrate, mimeType, codecs, language, streamKey, state)

/**
 * A thumbnail entry has no stream key, a bitrate of -1, and no MIME type, codecs or language.
 */
class ThumbnailOfflineOptionEntry(id: String?, state: OfflineOptionEntryState) :
    OfflineOptionEntry(id, -1, null, null, null, null, state)

class OfflineContentOptions(
    val videoOptions: List<VideoOfflineOptionEntry>,
    val audioOptions: List<AudioOfflineOptionEntry>,
    val textOptions: List<TextOfflineOptionEntry>,
    val thumbnailOption: ThumbnailOfflineOptionEntry?
)

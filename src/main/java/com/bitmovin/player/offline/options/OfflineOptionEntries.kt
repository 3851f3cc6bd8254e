/*
 * Gives Java callers static factories, under the class name OfflineOptionEntries, for the option
 * entry types and the options holder. Each factory passes its arguments unchanged to the
 * constructor. Each @JvmName renames the function for Java; for example, Java calls
 * createVideoOptionEntry as createVideoEntry. These factories require a non-null StreamKey,
 * although the entry classes accept null.
 */
@file:JvmName("OfflineOptionEntries")

package com.bitmovin.player.offline.options

import com.google.android.exoplayer2.offline.StreamKey

@JvmName("createVideoEntry")
fun createVideoOptionEntry(
    id: String?, bitrate: Int, mimeType: String?, codecs: String?, language: String?,
    width: Int, height: Int, frameRate: Float, streamKey: StreamKey, state: OfflineOptionEntryState
) = VideoOfflineOptionEntry(id, bitrate, mimeType, codecs, language, width, height, frameRate, streamKey, state)

@JvmName("createAudioEntry")
fun createAudioOptionEntry(
    id: String?, bitrate: Int, mimeType: String?, codecs: String?, language: String?,
    channelCount: Int, sampleRate: Int, streamKey: StreamKey, state: OfflineOptionEntryState
) = AudioOfflineOptionEntry(id, bitrate, mimeType, codecs, language, channelCount, sampleRate, streamKey, state)

@JvmName("createTextEntry")
fun createTextOptionEntry(
    id: String?, bitrate: Int, mimeType: String?, codecs: String?, language: String?,
    streamKey: StreamKey, state: OfflineOptionEntryState
) = TextOfflineOptionEntry(id, bitrate, mimeType, codecs, language, streamKey, state)

fun createThumbnailEntry(id: String?, state: OfflineOptionEntryState) = ThumbnailOfflineOptionEntry(id, state)

@JvmName("createOptions")
fun createOfflineContentOptions(
    videoOptions: List<VideoOfflineOptionEntry>, audioOptions: List<AudioOfflineOptionEntry>,
    textOptions: List<TextOfflineOptionEntry>, thumbnailOption: ThumbnailOfflineOptionEntry?
) = OfflineContentOptions(videoOptions, audioOptions, textOptions, thumbnailOption)

/**
 * The !! throws NullPointerException for an entry without a stream key. This includes every
 * ThumbnailOfflineOptionEntry, which always passes null.
 */
@JvmName("toStreamKey")
fun getStreamKey(entry: OfflineOptionEntry): StreamKey = entry.streamKey!!

/*
 * Tracks a download state for each StreamKey of adaptive content and turns the option selections
 * into ExoPlayer download requests and removal task ids. The states live in one lazily created
 * concurrent map, where a missing key means NOT_DOWNLOADED. updateTrackStates seeds the map, and
 * the download change and removal callbacks keep it current. getOptions reads the track groups of
 * period 0 and builds video, audio and text option entries that carry the stored states, so it
 * needs the handler to be active. Subclasses supply the key conversion, the request content type
 * and, optionally, the group index mapping.
 */
package com.bitmovin.player.offline.download

import android.content.Context
import com.bitmovin.player.offline.OfflineContent
import com.bitmovin.player.offline.OfflineOptionUtils
import com.bitmovin.player.offline.OfflineStreamKey
import com.bitmovin.player.offline.RequestDataSerializer
import com.bitmovin.player.offline.options.AudioOfflineOptionEntry
import com.bitmovin.player.offline.options.OfflineContentOptions
import com.bitmovin.player.offline.options.OfflineOptionEntryAction
import com.bitmovin.player.offline.options.OfflineOptionEntryState
import com.bitmovin.player.offline.options.TextOfflineOptionEntry
import com.bitmovin.player.offline.options.VideoOfflineOptionEntry
import com.bitmovin.player.offline.options.createAudioOptionEntry
import com.bitmovin.player.offline.options.createOfflineContentOptions
import com.bitmovin.player.offline.options.createTextOptionEntry
import com.bitmovin.player.offline.options.createVideoOptionEntry
import com.bitmovin.player.offline.options.getStreamKey
import com.bitmovin.player.offline.tracks.TrackState
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.offline.Download
import com.google.android.exoplayer2.offline.DownloadRequest
import com.google.android.exoplayer2.offline.StreamKey
import com.google.android.exoplayer2.source.TrackGroupArray
import java.util.concurrent.ConcurrentHashMap

internal abstract class DownloadHandler(offlineContent: OfflineContent, userAgent: String, context: Context, maxRetries: Int) : OfflineDownloadController(offlineContent, userAgent, context, maxRetries) {
    /**
     * Holds only the keys that have a state other than NOT_DOWNLOADED in the shown update paths.
     * It is created on first use by getDownloadStates, so always go through that accessor.
     */
    private var downloadStates: ConcurrentHashMap<StreamKey, OfflineOptionEntryState>? = null

    abstract fun toStreamKey(trackState: OfflineStreamKey): StreamKey

    abstract fun getContentType(): String?

    override fun initialize() {
    }

    override fun updateTrackStates(trackStates: Array<TrackState>) {
        val validTrackStates = trackStates.filterNot { restoreTrackState(it) }
        // Track states that restoreTrackState handles are skipped. associate keeps the last value
        // when two tracks map to the same StreamKey.
        val trackStateMap = validTrackStates.associate { toStreamKey(it.track as OfflineStreamKey) to OfflineOptionMappingKt.toOfflineState(it.state) }

        // Keys in the NOT_DOWNLOADED half are removed from the map and the others are stored, so
        // the map never keeps an explicit NOT_DOWNLOADED entry from this path.
        trackStateMap.filterKeys { it != null }.toList().partition { it.second == OfflineOptionEntryState.NOT_DOWNLOADED }.let {
            it.first.forEach { getDownloadStates().remove(it.first) }
            it.second.forEach { getDownloadStates().put(it.first, it.second) }
        }
    }

    override fun createRequests(offlineContentOptions: OfflineContentOptions): List<DownloadRequest> {
        val downloadStreamKeys = getDownloadStreamKeys(offlineContentOptions)
        val requests = super.createRequests(offlineContentOptions).toMutableList()

        val customData = RequestDataSerializer.serialize(offlineContent, maxRetries)
        downloadStreamKeys.forEach {
            // Each selected key gets its own request with a single stream key, whose id comes from
            // getStreamKeyId. The !! throws if a subclass returns a null content type.
            val request = DownloadRequest(getStreamKeyId(it), getContentType()!!, contentUri, listOf(it), null, customData)
            requests.add(request)
        }

        return requests
    }

    /**
     * Only the group index is used by default, so two tracks of group 2 both map to index 2, and
     * the trackIndex argument is ignored.
     */
    open fun getTrackIndex(groupIndex: Int, trackIndex: Int) = groupIndex

    /**
     * Appends an id for each key whose option entry is marked DELETE to the base task ids, so
     * those downloads are removed alongside the base ones.
     */
    override fun getTaskIds(offlineContentOptions: OfflineContentOptions): List<String> {
        val removeStreamKeys = getDeleteStreamKeys(offlineContentOptions)
        return super.getTaskIds(offlineContentOptions).toMutableList().apply {
            addAll(removeStreamKeys.map { getStreamKeyId(it) })
        }
    }

    override fun getOptions() = when {
        // Throws until the controller reports it is active, which also affects
        // updateDownloadStates for resumed downloads.
        !isActive -> throw IllegalStateException("DownloadHandler not prepared")
        else -> {
            val thumbnailEntry = thumbnailOption
            val trackGroupArray = downloadHelper.getTrackGroups(0)

            // Content without track groups, such as thumbnail-only content, gets thumbnail options
            // only, and their state is read from the fixed key (0, 0, 0).
            if (trackGroupArray === TrackGroupArray.EMPTY) {
                OfflineOptionMappingKt.createThumbnailOptions(getDownloadState(StreamKey(0, 0, 0)), thumbnailEntry)
            } else {
                val (videoOptionEntries,
                    audioOptionEntries,
                    textOptionEntries) = createOptionEntries(trackGroupArray, 0)

                createOfflineContentOptions(videoOptionEntries, audioOptionEntries, textOptionEntries, thumbnailEntry)
            }
        }
    }

    override fun onDownloadStateChanged(download: Download) {
        super.onDownloadStateChanged(download)

        StreamKeyMappingKt.getLogger().debug("Download changed for ${download.request.id} to ${download.state}")

        // The result is true when a tracked state changed. Adaptive types update per stream key,
        // and the thumb type goes through updateDownloadState instead.
        val hasErrors = when (download.request.type) {
            DownloadRequest.TYPE_HLS,
            DownloadRequest.TYPE_DASH,
            DownloadRequest.TYPE_SS,
            -> {
                updateDownloadStates(download)
            }
            "thumb" -> {
                updateDownloadState(download)
            }
            else -> false
        }

        if (!hasErrors) return

        // A state change on a download that is not completed is reported through notifyFailed.
        if (download.state != Download.STATE_COMPLETED) {
            notifyFailed()
        }
    }

    override fun onDownloadRemoved(download: Download) {
        StreamKeyMappingKt.getLogger().debug("Download ${download.request.id} removed")
        super.onDownloadRemoved(download)

        // The result is true when a state was actually dropped. For thumb downloads updateState
        // decides the result.
        val hasErrors = when (download.request.type) {
            DownloadRequest.TYPE_HLS,
            DownloadRequest.TYPE_DASH,
            DownloadRequest.TYPE_SS,
            -> {
                removeDownloadStates(download)
            }
            "thumb" -> {
                updateState()
            }
            else -> false
        }

        if (!hasErrors) return

        // While other tasks are still downloading, the removal is reported as a failure, and
        // otherwise the whole content is reported completed.
        if (progressTracker.hasDownloadingTasks()) {
            notifyFailed()
        } else {
            notifyCompleted()
        }
    }

    /**
     * Merges the download's state into every affected key and returns true if any key's stored
     * state changed.
     */
    private fun updateDownloadStates(download: Download): Boolean {
        var streamKeys: List<StreamKey> = download.request.streamKeys

        // Without stream keys, the states of all option entries are updated
        val isResumedDownload = streamKeys.isEmpty()
        // A request without stream keys covers every option entry, so all entries from getOptions
        // are updated. That call throws when the handler is not active.
        streamKeys = if (isResumedDownload) {
            OfflineOptionUtils.getOptionEntries(getOptions()).map { getStreamKey(it) }
        } else {
            streamKeys
        }

        var hasErrors = false

        streamKeys.forEach {
            val currentState = getDownloadStates()[it]
            val newState = OfflineOptionMappingKt.mergeState(currentState, download.state)

            // Example: a key stored as DOWNLOADING that merges to DOWNLOADED counts as a change,
            // while merging to the same value does not.
            if (currentState != newState) hasErrors = true

            // NOT_DOWNLOADED is stored as an absent key, which getDownloadState maps back.
            if (newState != OfflineOptionEntryState.NOT_DOWNLOADED) {
                getDownloadStates().put(it, newState)
            } else {
                getDownloadStates().remove(it)
            }
        }

        return hasErrors
    }

    /**
     * Drops the states covered by a removed download and returns whether any dropped state was
     * more than NOT_DOWNLOADED.
     */
    private fun removeDownloadStates(download: Download): Boolean {
        val streamKeys = download.request.streamKeys

        // A request without stream keys covers the whole content, so every state is cleared, the
        // overall state is reset and true is returned.
        if (streamKeys.isEmpty()) {
            getDownloadStates().clear()
            state = OfflineOptionEntryState.NOT_DOWNLOADED

            getDownloadStates().entries
                .asSequence()
                .filterNot { it.value == OfflineOptionEntryState.NOT_DOWNLOADED }
                .forEach { it.setValue(OfflineOptionEntryState.NOT_DOWNLOADED) }
            return true
        }

        // Example: removing keys [k1, k2] while only k1 is stored as DOWNLOADED removes k1 and
        // returns true. If neither key is stored, the result is false.
        val removedStates = getDownloadStates().filterKeys { streamKeys.contains(it) }
        removedStates.keys.forEach { getDownloadStates().remove(it) }
        val removedStateValues = removedStates.values

        return when {
            removedStateValues.isNotEmpty() -> removedStateValues.any { it != OfflineOptionEntryState.NOT_DOWNLOADED }
            else -> false
        }
    }

    /**
     * Walks every track of every group in the array and sorts it into video, audio or text entries
     * by resolved track type, each with its current download state.
     */
    private fun createOptionEntries(array: TrackGroupArray, period: Int): Triple<MutableList<VideoOfflineOptionEntry>, MutableList<AudioOfflineOptionEntry>, MutableList<TextOfflineOptionEntry>> {
        val videoOptionEntries = mutableListOf<VideoOfflineOptionEntry>()
        val audioOptionEntries = mutableListOf<AudioOfflineOptionEntry>()
        val textOptionEntries = mutableListOf<TextOfflineOptionEntry>()

        repeat(array.length) { groupIndex ->
            val group = array[groupIndex]
            repeat(group.length) trackGroup@{ trackIndex ->
                val format = group.getFormat(trackIndex)
                // Subclasses may remap the group index. By default the group index is used.
                val index = getTrackIndex(groupIndex, trackIndex)
                // Example: with the default getTrackIndex, track 1 of group 2 in period 0 gets the
                // key (0, 2, 1, type).
                val streamKey = OfflineStreamKey(period, index, trackIndex, StreamKeyMappingKt.resolveTrackType(format))
                val currentState = getDownloadState(streamKey)
                // Tracks of any other type get no option entry and cannot be selected for
                // download.
                when (StreamKeyMappingKt.resolveTrackType(format)) {
                    C.TRACK_TYPE_AUDIO -> audioOptionEntries.add(createAudioOptionEntry(format.id, format.bitrate, format.sampleMimeType, format.codecs, format.language, format.channelCount, format.sampleRate, streamKey, currentState))
                    C.TRACK_TYPE_VIDEO -> videoOptionEntries.add(createVideoOptionEntry(format.id, format.bitrate, format.sampleMimeType, format.codecs, format.language, format.width, format.height, format.frameRate, streamKey, currentState))
                    C.TRACK_TYPE_TEXT ->
                        textOptionEntries.add(createTextOptionEntry(format.id, format.bitrate, format.sampleMimeType, format.codecs, format.language, streamKey, currentState))
                    else -> return@trackGroup
                }
            }
        }
        return Triple(videoOptionEntries, audioOptionEntries, textOptionEntries)
    }

    override fun release() {
        super.release()
        // Clears the cached states after the base release, so later lookups report NOT_DOWNLOADED
        // until states are set again.
        getDownloadStates().clear()
    }

    /**
     * Absent keys read as NOT_DOWNLOADED.
     */
    private fun getDownloadState(key: StreamKey) = getDownloadStates()[key] ?: OfflineOptionEntryState.NOT_DOWNLOADED

    /**
     * Creates the map on the first call and keeps it in the field for later calls.
     */
    private fun getDownloadStates(): ConcurrentHashMap<StreamKey, OfflineOptionEntryState> {
        return (downloadStates ?: ConcurrentHashMap()).also {
            downloadStates = it
        }
    }

    /**
     * Collects the stream keys of the entries marked DOWNLOAD. createRequests turns each of them
     * into its own request.
     */
    private fun getDownloadStreamKeys(options: OfflineContentOptions) =
        StreamKeyMappingKt.selectStreamKeys(OfflineOptionUtils.getOptionEntries(options), OfflineOptionEntryAction.DOWNLOAD) as List<StreamKey>

    private fun getDeleteStreamKeys(options: OfflineContentOptions) =
        StreamKeyMappingKt.selectStreamKeys(OfflineOptionUtils.getOptionEntries(options), OfflineOptionEntryAction.DELETE) as List<StreamKey>
}

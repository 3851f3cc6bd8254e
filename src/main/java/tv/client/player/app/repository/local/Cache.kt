package tv.client.player.app.repository.local

import app.config.CdsConfigurationManager
import app.services.AppServices
import app.repository.models.ChannelContent
import app.network.CdsManager
import uy.com.tordevel.cds.extensions.isNull
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object Cache {

    private var localChannels: ArrayList<ChannelContent>? = null
    var lastEpgSync = 0
    val epgChannelMap: MutableMap<Int, List<ChannelContent>> =
        mutableMapOf<Int, List<ChannelContent>>()

    // Maps each channel's id to its position in the local channel list.
    suspend fun getChannelOrder(): Map<String, Int> {
        if (isNull(localChannels)) {
            saveChannelsToLocal()
        }
        // If a channelId appears twice, associateBy keeps the last index.
        val map = localChannels.orEmpty().map { channel -> channel.publicId }.withIndex()
            .associateBy({ it.value },
                { it.index })
        return map
    }


    suspend fun getChannels(): MutableList<ChannelContent> {
        if (isNull(localChannels)) {
            saveChannelsToLocal()
        }

        // This is the cached list itself, so callers' changes alter the cache.
        return localChannels ?: ArrayList()
    }


    suspend fun saveChannelsToLocal() {
        // The list is assigned only after the fetch completes, and only when it holds channels: a
        // failed fetch (an empty list) leaves it unset and a later getChannels call refetches.
        val channels = ArrayList<ChannelContent>()
        val id = CdsConfigurationManager.configs.channelListId
        channels.addAll((AppServices.apiService as CdsManager).getChannelList(id))
        if (channels.isNotEmpty()) localChannels = channels
    }

    // The key of a day in epgChannelMap, e.g. 20261214.
    fun dayKey(date: Date): Int = SimpleDateFormat("yyyyMMdd", Locale.US).format(date).toInt()
}

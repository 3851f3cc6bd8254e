package tv.client.player.app.repository.local

import app.config.CdsConfigurationManager
import tv.client.player.app.repository.AppServices
import tv.client.player.app.repository.models.ChannelContent
import app.network.CdsManager
import uy.com.tordevel.cds.extensions.isNull

object Cache {

    private var localChannels: ArrayList<ChannelContent>? = null
    private var lastEpgSync = 0
    private val epgChannelMap: MutableMap<Int, List<ChannelContent>> =
        mutableMapOf<Int, List<ChannelContent>>()

    // Maps each channel's id to its position in the local channel list.
    suspend fun getChannelOrder(): Map<String, Int> {
        if (isNull(localChannels)) {
            saveChannelsToLocal()
        }
        // If a channelId appears twice, associateBy keeps the last index.
        val map = localChannels!!.map { channel -> channel.channelId }.withIndex()
            .associateBy({ it.value },
                { it.index })
        return map
    }


    suspend fun getChannels(): MutableList<ChannelContent> {
        if (isNull(localChannels)) {
            saveChannelsToLocal()
        }

        // This is the cached list itself, so callers' changes alter the cache.
        return localChannels!!
    }


    suspend fun saveChannelsToLocal() {
        // The list is assigned empty before the fetch, so a failed fetch leaves it non-null and
        // empty, and later getChannels calls never refetch.
        localChannels = ArrayList<ChannelContent>()
        val id = CdsConfigurationManager.configs.channelListId
        localChannels!!.addAll((AppServices.getApiService() as CdsManager).getChannelList(id))
    }
}

package app.ui.epg

import tv.client.player.app.repository.AppServices

suspend fun EpgViewModel.getListChannels() {
    // The first call may suspend on a network fetch of channels.
    liveData.value = EpgRequestData.OnChannelsData(
        AppServices.channelCache.getChannels()
    )
}

/*
 * Loads the channel list from AppServices.channelCache into the view model's liveData, and wraps
 * that load as a suspend function that takes a CoroutineScope.
 */
package app.ui.epg

import app.services.AppServices
import kotlinx.coroutines.CoroutineScope

suspend fun EpgViewModel.getListChannels() {
    liveData.value = EpgRequestData.OnChannelsData(
        AppServices.channelCache.getChannels()
    )
}

class GetListChannelsContinuation(private val viewModel: EpgViewModel) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = viewModel.getListChannels()
}

/*
 * The setup request and the trace both go out through the shared api service, and their answers
 * return to the page as events on one LiveData, which the page's observer acts on. A success is
 * tagged with the requested content before it is posted; a failure with attempts left goes to a
 * timer instead of being posted.
 */
package uy.com.bralezo.app.ui.player

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.dto.Result
import app.repository.models.Content
import app.services.AppServices
import app.ui.base.IStateEvent
import app.ui.epg.BaseViewModel
import kotlinx.coroutines.launch
import player.events.PlayerRequest
import player.events.ReloadSetupTimer

/**
 * Requests the setup of a channel, retrying a failed request after a second, and sends the
 * playback traces.
 */
class PlayerViewModel(application: Application) : BaseViewModel(application) {
    val liveData = MutableLiveData<IStateEvent>()

    @JvmField
    var reloadAttempts = RELOAD_ATTEMPTS

    fun requestSetup(content: Content) {
        // Each new request restarts the attempt count, so failures on an earlier channel do not
        // use up this channel's retries.
        reloadAttempts = RELOAD_ATTEMPTS
        retrySetup(content)
    }

    fun retrySetup(content: Content) {
        viewModelScope.launch {
            val result = AppServices.apiService.getSetupUrl(content.publicId)
            if (result is Result.Success) result.data.content = content
            if (result is Result.Failure && reloadAttempts > 0) {
                ReloadSetupTimer(this@PlayerViewModel, content).start()
            } else {
                liveData.value = PlayerRequest.SetupRequest(result)
            }
        }
    }

    fun sendTrace(action: String, traceData: Map<String, String>) {
        viewModelScope.launch {
            AppServices.apiService.sendPlaybackEvent(action, traceData)
            // The pause trace of the page left behind lets the shown page load its setup.
            if (action == "pause") liveData.value = PlayerRequest.TraceCompleteRequest(true)
        }
    }

    companion object {
        const val RELOAD_ATTEMPTS = 3
    }
}

/*
 * The screen is driven by two LiveData streams of its PreviewViewModel, one for the channel and
 * its guide and one for playback events, each read by an observer that holds this activity.
 * Creation turns both loaders on and fetches the channel by id, posting it as channel data when it
 * arrives. Play posts a loading event and then a play event, and a fetched setup goes on to the
 * inherited onPlayChannel.
 */
package uy.com.bralezo.app.ui.preview

import android.os.Bundle
import androidx.activity.viewModels
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import app.dto.Result
import app.network.CdsManager
import app.repository.models.Content
import app.repository.models.ContentSetup
import app.services.AppServices
import app.ui.binding.ActivityVelvaTiaBinding
import app.ui.epg.EpgRequestData
import app.velvatia.ui.AppBarOffsetListener
import app.velvatia.ui.ChannelEpgLoader
import app.velvatia.ui.PreviewEventObserver
import app.velvatia.ui.PreviewHandler
import app.velvatia.ui.PreviewRequestState
import app.velvatia.ui.PreviewStateObserver
import app.velvatia.ui.PreviewViewModel
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.CastState
import com.google.android.gms.cast.framework.CastStateListener
import kotlinx.coroutines.launch
import player.events.PlayerRequest
import uy.com.bralezo.app.R
import uy.com.bralezo.app.ui.base.SetupHelperActivity
import java.util.Calendar
import java.util.Date

/**
 * Channel preview: the channel's cover, its programmes for four days from today and the play
 * button that requests the channel's setup. Started with the channel's public id as "channelId".
 */
class VelvaTiaActivity : SetupHelperActivity(), PreviewHandler {

    lateinit var binding: ActivityVelvaTiaBinding

    @JvmField
    var channel: Content? = null

    /** Today at 00:00, the date of the first day tab. */
    @JvmField
    val originDate: Date = Calendar.getInstance().apply {
        set(Calendar.HOUR_OF_DAY, 0)
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
    }.time

    @JvmField
    val offsetChangedListener = AppBarOffsetListener(this)

    /**
     * Any listener stored here is removed from the shared cast context in onDestroy, before the
     * superclass teardown.
     */
    @JvmField
    var castStateListener: CastStateListener? = null

    private val viewModel: PreviewViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_channel_preview)
        setUpToolbar(binding.toolbar, "", true)
        viewModel.epgsLiveData.observe(this, PreviewStateObserver(this))
        viewModel.liveData.observe(this, PreviewEventObserver(this))
        setContentLoading(true)
        setEpgLoading(true)
        // Without a channel id, creation stops here with both loaders on, so the screen stays
        // loading.
        val channelId = intent.getStringExtra("channelId") ?: return
        // The shared api service is cast to CdsManager; a null channel posts nothing, so the
        // loaders stay on.
        viewModel.viewModelScope.launch {
            (AppServices.apiService as CdsManager).getChannel(channelId)?.let {
                viewModel.epgsLiveData.value = EpgRequestData.OnChannelData(it)
            }
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }

    override fun onDestroy() {
        castStateListener?.let { CastContext.getSharedInstance(this).removeCastStateListener(it) }
        super.onDestroy()
    }

    fun setContentLoading(loading: Boolean) {
        binding.playerControls.setLoading(loading)
    }

    fun setEpgLoading(loading: Boolean) {
        binding.setLoading(loading)
    }

    /** Shows the day's programmes of the channel, from [date] 00:00, that have not ended yet. */
    fun loadEpg(channelId: Int, date: Date) {
        // Posted synchronously first, so the observer shows the loading state before anything the
        // loader posts for the new date.
        viewModel.epgsLiveData.value = PreviewRequestState.LoadingState.instance
        // Runs on the view model's scope, so a load in progress survives the activity being
        // recreated.
        viewModel.viewModelScope.launch { ChannelEpgLoader(channelId, date, viewModel).load() }
    }

    /** The channel is shown: the play button unless a cast device waits to be connected. */
    fun onChannelReady() {
        // Example: devices are found but none is connected, which gives NOT_CONNECTED, so the
        // status text shows and play is hidden. With no devices, or while connecting or connected,
        // play shows.
        val castText = CastContext.getSharedInstance(this).castState == CastState.NOT_CONNECTED
        binding.playerControls.setStatusVisible(castText)
        binding.playerControls.setPlayVisible(!castText)
    }

    /** Requests the setup of [content] and hands the result to the setup dialogs and [onFinish]. */
    fun requestContentSetup(content: Content, onFinish: (ContentSetup?) -> Unit) {
        // Runs on the lifecycle scope, so if the activity is destroyed first the request is
        // cancelled and onFinish never runs.
        lifecycleScope.launch {
            val result = (AppServices.apiService as CdsManager).getSetupUrl(content.publicId)
            // The player shows the page of this content and traces it.
            if (result is Result.Success) result.data.content = content
            onPlayChannel(result, onFinish)
        }
    }

    override fun onStartRequested() {
        // Setting LiveData twice on the main thread gives an active observer both events in order,
        // loading first; with no channel set, nothing is posted.
        channel?.let {
            viewModel.liveData.value = PlayerRequest.LoadingPlaybackRequest(true, 0)
            viewModel.liveData.value = PlayerRequest.Play(it)
        }
    }
}

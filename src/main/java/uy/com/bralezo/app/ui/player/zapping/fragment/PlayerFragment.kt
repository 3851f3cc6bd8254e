/*
 * A page is bound to its host in onAttach, listens to its own PlayerViewModel from onCreateView,
 * and reports itself as shown on resume. loadSetup waits on a debounce timer that holds this page.
 * onPause undoes it all: it cancels the timer, clears the flags and drops the player and its view,
 * so a page that returns starts over.
 */
package uy.com.bralezo.app.ui.player.zapping.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import app.player.bitmovin.PlayerHelper
import app.player.fragment.listeners.PlayerStateObserver
import app.player.fragment.listeners.ZappingDelayTimer
import app.repository.models.Content
import app.ui.base.ISetupHelperListener
import app.ui.binding.PlayerBinding
import com.bitmovin.player.BitmovinPlayer
import com.bitmovin.player.api.event.listener.OnPausedListener
import uy.com.bralezo.app.R
import uy.com.bralezo.app.ui.player.IPlayerActivityHelper
import uy.com.bralezo.app.ui.player.PlayerViewModel
import uy.com.bralezo.app.ui.player.zapping.IZappingHandler

/**
 * One zapping page: the channel's player, built when the page is shown and given the channel's
 * setup once the user stops swiping.
 */
class PlayerFragment : Fragment(), IZappingHandler {
    lateinit var listener: ISetupHelperListener
    lateinit var playerListener: IPlayerActivityHelper
    lateinit var binding: PlayerBinding
    lateinit var selectedContent: Content

    @JvmField
    val viewModelDelegate: Lazy<PlayerViewModel> = viewModels()
    @JvmField
    var playerHelper: PlayerHelper? = null
    /**
     * loadSetup returns early while this is true; onPause clears it, so a page shown again asks
     * for its setup again.
     */
    @JvmField
    var setupLoaded = false
    @JvmField
    var isSelected = false
    @JvmField
    var hasPlayerSetup = false
    @JvmField
    var readyToLoadSetup = false

    private val delayTimer = ZappingDelayTimer(this)
    /**
     * Marks a pause made by focus loss, so regaining focus resumes only that pause and never one
     * the user made.
     */
    private var pausedByFocusLoss = false

    companion object {
        /**
         * The content travels in the arguments, so a page the pager rebuilds still has it;
         * onAttach reads it back under the same key.
         */
        fun newInstance(content: Content) = PlayerFragment().apply {
            arguments = Bundle().apply { putSerializable("content", content) }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Both casts throw ClassCastException unless the host activity implements both interfaces.
        listener = context as ISetupHelperListener
        playerListener = context as IPlayerActivityHelper
        selectedContent = requireArguments().getSerializable("content") as Content
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_player, container, false)
        // Observed with the view's lifecycle, so a destroyed view gets no events and each new view
        // adds its own observer.
        viewModelDelegate.value.liveData.observe(viewLifecycleOwner, PlayerStateObserver(this))
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // ViewPager2 resumes only the shown page, so this reports the page the user landed on.
        playerListener.setCurrentFragment(this)
    }

    override fun onPause() {
        super.onPause()
        delayTimer.cancel()
        setupLoaded = false
        isSelected = false
        // A left page sends no pause trace after the one of this pause: its pause timer stops now
        // and once that trace is sent.
        playerHelper?.let { helper ->
            helper.togglePauseTimer(false)
            helper.getPlayer()?.addEventListener(OnPausedListener { helper.togglePauseTimer(false) })
        }
        playerHelper?.onPause()
        binding.videoContainer.removeAllViews()
        playerHelper = null
    }

    /**
     * Shows the loader and asks for the setup when no swipe followed within the debounce. A page
     * whose setup is loaded is not loaded again.
     */
    fun loadSetup() {
        if (setupLoaded) return
        binding.setLoaderVisible(true)
        // Restarting the timer makes each call during fast swiping push the request back again.
        delayTimer.cancel()
        delayTimer.start()
    }

    fun showError(show: Boolean) {
        if (show) Toast.makeText(requireContext(), R.string.generic_error, Toast.LENGTH_LONG).show()
    }

    fun addEventListener(player: BitmovinPlayer) {
        playerHelper?.addEventListeners(player)
    }

    /** Focus lost pauses the player, focus regained resumes it. */
    fun onAudioFocusChanged(gained: Boolean) {
        playerHelper?.getPlayer()?.let {
            // Example: losing focus while playing pauses the player and sets the flag, and
            // regaining focus plays again. If the user had paused first, the flag stays false and
            // the player stays paused.
            if (!gained && it.isPlaying) {
                it.pause()
                pausedByFocusLoss = true
            } else if (gained && it.isPaused && pausedByFocusLoss) {
                pausedByFocusLoss = false
                it.play()
            }
        }
    }

    override fun trace(action: String, traceData: Map<String, String>) {
        // While the player plays, leaving the page pauses it, and that pause trace lets the page
        // shown next load.
        readyToLoadSetup = action == "play"
        playerListener.sendTrace(action, traceData)
    }

    override fun onPlayPlayer() {
        binding.setLoaderVisible(false)
        playerListener.enabledZapping(true)
        playerListener.muteExternalSound()
    }

    override fun onFinishPlayer() {
        playerListener.onFinishPlayer()
    }

    override fun onLoading(loading: Boolean) {
        binding.setLoaderVisible(loading)
    }
}

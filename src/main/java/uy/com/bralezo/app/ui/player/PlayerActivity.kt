/*
 * Runs full-screen playback of the ContentSetup passed in the intent, with a pager of
 * PlayerFragment pages for switching channels. onCreate reads the setup, starts loading the
 * channel list, and observes EPG and player live data through the zapping and player-state
 * observers. When a page becomes current, setCurrentFragment gives it a new PlayerHelper whose
 * view goes into the shared video container. It then decides whether that page loads its setup.
 * Audio focus taken in muteExternalSound is released in onDestroy, and any touch keeps the toolbar
 * visible for five seconds.
 */
package uy.com.bralezo.app.ui.player

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.Menu
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import androidx.activity.viewModels
import androidx.databinding.DataBindingUtil
import com.bitmovin.player.cast.BitmovinCastManager
import uy.com.bralezo.app.R
import uy.com.bralezo.app.databinding.ActivityPlayerBinding
import app.repository.models.ContentSetup
import uy.com.bralezo.app.ui.base.SetupHelperActivity
import app.ui.epg.EpgViewModel
import app.ui.epg.getListChannels
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import player.events.HideActionBarRunnable
import player.events.PlayerStateObserver
import player.events.PlayerUiVisibilityListener
import player.events.ZappingSetupObserver
import uy.com.bralezo.app.ui.player.zapping.adapter.ZappingPageAdapter
import app.player.bitmovin.PlayerHelper
import uy.com.bralezo.app.ui.player.zapping.fragment.PlayerFragment
import app.util.ImageLoader

class PlayerActivity : SetupHelperActivity(), IPlayerActivityHelper, AudioManager.OnAudioFocusChangeListener {

    lateinit var binding: ActivityPlayerBinding

    /**
     * Exposed as a plain field for Java callers; null before the first page is selected and again
     * after back is pressed.
     */
    @JvmField
    var currentPlayerFragment: PlayerFragment? = null
    lateinit var currentSetup: ContentSetup
    /**
     * Set by onUserLeaveHint and reset by the next setCurrentFragment, which then always loads its
     * setup.
     */
    private var leftByUserHint: Boolean = false
    /** Set when the trace of the page left behind completed, so the shown page may load. */
    @JvmField
    var playerAttached: Boolean = false

    @JvmField
    var isZappingDragging: Boolean = false

    private val playerViewModel: PlayerViewModel by viewModels()

    private val epgViewModel: EpgViewModel by viewModels()

    /** Pager Adapter for Zapping */
    lateinit var zappingPageAdapter: ZappingPageAdapter

    /**
     * Only assigned on API 26 and above, so onDestroy can abandon the same request object; stays
     * null if muteExternalSound never ran.
     */
    private var builtFocusRequest: AudioFocusRequest? = null

    /**
     * The no-argument Handler uses the looper of the thread that builds the activity, so the hide
     * runnable runs on that thread.
     */
    private val timerHandler = Handler()
    private val runnableToolbarVisibility = HideActionBarRunnable(this)

    override fun sendTrace(action: String, traceData: Map<String, String>) {
        playerViewModel.sendTrace(action, traceData)
    }

    override fun muteExternalSound() {
        val audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val audioFocusRequest = AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
            audioFocusRequest.setAudioAttributes(
                    AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_MEDIA)
                            .setContentType(AudioAttributes.CONTENT_TYPE_MOVIE)
                            .build()
            )

            // With delayed gain allowed, focus may arrive later through onAudioFocusChange as
            // AUDIOFOCUS_GAIN.
            audioFocusRequest.setAcceptsDelayedFocusGain(true)
            audioFocusRequest.setOnAudioFocusChangeListener(this, Handler())

            val request = audioFocusRequest.build()
            builtFocusRequest = request
            audioManager.requestAudioFocus(request)
        } else {
            // The pre-26 path registers this activity as listener, which is why onDestroy abandons
            // focus through the listener for those versions.
            audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // Removing before posting leaves only one pending hide, so the bar hides 5000 ms after the
        // last touch-down. The event still goes on to super.
        if (ev != null && ev.action == MotionEvent.ACTION_DOWN) {
            supportActionBar?.show()
            toggleToolbarVisibilityTimer(false)
            toggleToolbarVisibilityTimer(true)
        }

        return super.dispatchTouchEvent(ev)
    }

    override fun setCurrentFragment(fragment: PlayerFragment) {
        var shouldLoadPlayerSetup = true
        // While a cast session is connected, every selected page loads its setup. Example: on the
        // first page currentPlayerFragment is null, so null != true gives true.
        if (BitmovinCastManager.getInstance().isConnected.not()) {
            shouldLoadPlayerSetup = if (leftByUserHint) {
                leftByUserHint = false
                true
            } else {
                /**
                 * Condition to determine if we should load the player setup or not.
                 *
                 * The player setup needs to be loaded ONLY when there is NOT already a player set-up .
                 */
                currentPlayerFragment?.readyToLoadSetup != true
            }
        }

        // readyToLoadSetup is reset on the new page, so the next switch reloads only if something
        // sets it again.
        currentPlayerFragment = fragment
        fragment.apply {
            isSelected = true
            hasPlayerSetup = shouldLoadPlayerSetup
            readyToLoadSetup = false

            playerHelper = PlayerHelper(requireContext(), this)
            // Every selection adds the new helper's view to the one video container shared by all
            // pages.
            binding.videoContainer.addView(playerHelper?.getView())
            // The event listener is attached only when the helper returns a player.
            playerHelper?.getPlayer()?.let {
                addEventListener(it)
            }
            if (hasPlayerSetup) loadSetup()
        }
        // The pager is shown only once a page has become current.
        binding.viewPager.visibility = View.VISIBLE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_player)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        // Points the cast manager at this activity for the session.
        BitmovinCastManager.getInstance().updateContext(this)

        // Setup new Toolbar

        setUpToolbar(binding.appBarContainer.toolbar)

        binding.appBarContainer.appBar.bringToFront()

        supportActionBar?.setBackgroundDrawable(getDrawable(R.drawable.toolbar_gradient))
        toggleToolbarVisibilityTimer(true)

        // Both observers are bound to this activity's lifecycle, so they stop receiving updates
        // after it is destroyed.
        epgViewModel.liveData.observe(this, ZappingSetupObserver(this))
        playerViewModel.liveData.observe(this, PlayerStateObserver(this))

        // The extra must hold a serialized ContentSetup. Without it the activity leaves at once.
        if (intent.hasExtra("setup")) {
            currentSetup = intent.getSerializableExtra("setup") as ContentSetup
            ImageLoader.loadBackground(
                    currentSetup.content?.imageUrl,
                    binding.playerContainer,
                    false
            )
            // Runs in lifecycleScope, so loading the channel list is cancelled if the activity is
            // destroyed.
            lifecycleScope.launch { epgViewModel.getListChannels() }
        } else {
            onBackPressed()
        }

        // Hands system UI visibility changes to PlayerUiVisibilityListener.
        window.decorView.setOnSystemUiVisibilityChangeListener(PlayerUiVisibilityListener(this))
    }

    override fun onDestroy() {
        super.onDestroy()

        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        val audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // Focus is released with the API that matches how muteExternalSound requested it: by
        // listener before API 26, by request object after.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            audioManager.abandonAudioFocus(this)
        } else {
            builtFocusRequest?.let { audioManager.abandonAudioFocusRequest(it) }
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)

        /*
        Hide Status Bar and Navigation Buttons
         */
        if (hasFocus) {
            // Immersive sticky mode is set again each time the window regains focus, because
            // losing focus can bring the bars back.
            window.decorView.systemUiVisibility =
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                            View.SYSTEM_UI_FLAG_FULLSCREEN or
                            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        }
    }

    override fun onFinishPlayer() {
        // Finishing playback goes through onBackPressed, which also clears currentPlayerFragment.
        onBackPressed()
    }

    override fun enabledZapping(enabled: Boolean) {
        // When false, swiping between channel pages is blocked.
        binding.viewPager.isUserInputEnabled = enabled
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        setUpMenu(menu, false)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onUserLeaveHint() {
        super.onUserLeaveHint()
        leftByUserHint = true
    }

    /**
     * Toggle Toolbar visibility timer
     */
    fun toggleToolbarVisibilityTimer(status: Boolean) {
        if (status) {
            // Posts the hide runnable to run 5000 ms from now.
            timerHandler.postDelayed(runnableToolbarVisibility, 5000)
        } else {
            timerHandler.removeCallbacks(runnableToolbarVisibility)
        }
    }

    override fun onAudioFocusChange(focusChange: Int) {
        // Transient and permanent loss are treated alike. Other focus values, such as loss with
        // ducking, are ignored.
        when (focusChange) {
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> {
                currentPlayerFragment?.onAudioFocusChanged(false)
            }

            AudioManager.AUDIOFOCUS_LOSS -> {
                currentPlayerFragment?.onAudioFocusChanged(false)
            }

            AudioManager.AUDIOFOCUS_GAIN -> {
                currentPlayerFragment?.onAudioFocusChanged(true)
            }
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Cleared after super, so a later setCurrentFragment sees no previous page and loads its
        // setup.
        currentPlayerFragment = null
    }
}

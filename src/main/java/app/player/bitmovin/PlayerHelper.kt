/*
 * Wraps a Bitmovin player view, builds its player configuration from a ContentSetup, and reports
 * trace actions to the zapping handler. loadConfiguration stores the setup and turns tracing on.
 * Only after that does sendTrace forward anything, rebuilding trace data each time from the stored
 * setup and the current playbackPosition. addEventListeners attaches the listener objects, each
 * built around this helper, to a given player, and togglePauseTimer starts or stops a repeating
 * pause trace on a Handler.
 */
package app.player.bitmovin

import android.content.Context
import android.os.Handler
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import com.bitmovin.player.BitmovinPlayer
import com.bitmovin.player.BitmovinPlayerView
import com.bitmovin.player.api.event.listener.OnAudioChangedListener
import com.bitmovin.player.api.event.listener.OnCastStoppedListener
import com.bitmovin.player.api.event.listener.OnPausedListener
import com.bitmovin.player.api.event.listener.OnPlayListener
import com.bitmovin.player.api.event.listener.OnPlaybackFinishedListener
import com.bitmovin.player.api.event.listener.OnReadyListener
import com.bitmovin.player.api.event.listener.OnSeekedListener
import com.bitmovin.player.api.event.listener.OnSubtitleChangedListener
import com.bitmovin.player.api.event.listener.OnTimeChangedListener
import com.bitmovin.player.cast.BitmovinCastManager
import com.bitmovin.player.config.PlaybackConfiguration
import com.bitmovin.player.config.PlayerConfiguration
import com.bitmovin.player.config.StyleConfiguration
import com.bitmovin.player.config.drm.DRMConfiguration
import com.bitmovin.player.config.drm.DRMSystems
import com.bitmovin.player.config.drm.WidevineConfiguration
import com.bitmovin.player.config.media.SourceConfiguration
import app.repository.models.ContentSetup
import app.repository.trace.CdsTraceManager
import uy.com.bralezo.app.ui.player.zapping.IZappingHandler
import uy.com.bralezo.app.util.model.TracedSourceItem
import uy.com.bralezo.app.R

class PlayerHelper(@JvmField val context: Context, @JvmField val listener: IZappingHandler) {

    /**
     * Inflated with a null root, so no parent layout params are applied; the view lives as long as
     * the helper, and getPlayer reads the player from it.
     */
    private val mBitmovinPlayerView: BitmovinPlayerView = LayoutInflater.from(context).inflate(
        R.layout.layout_bitmovin, null, false) as BitmovinPlayerView

    /**
     * Listener instances are created once, so every addEventListeners call registers these same
     * objects.
     */
    private val onPausedListener: OnPausedListener = PausedListener(this)
    private val onPlayListener: OnPlayListener = PlayListener(this)
    private val onFinishListener: OnPlaybackFinishedListener = PlaybackFinishedListener(this)
    private val onTimeListener: OnTimeChangedListener = TimeChangedListener(this)
    private val onSeekListener: OnSeekedListener = SeekedListener(this)
    private val onAudioListener: OnAudioChangedListener = AudioChangedListener(this)
    private val onSubtitleListener: OnSubtitleChangedListener = SubtitleChangedListener(this)
    private val onReadyListener: OnReadyListener = ReadyListener(this)
    private val onCastStoppedListener: OnCastStoppedListener = CastStoppedListener(this)

    private var contentSetup: ContentSetup? = null

    /**
     * Read by CdsTraceManager.getTraceData in both loadConfiguration and sendTrace, so trace data
     * reflects whatever value it holds at that moment.
     */
    @JvmField
    var playbackPosition = 0

    /**
     * Stays false until loadConfiguration runs, so traces requested before any content is loaded
     * are dropped.
     */
    private var isTracingEnabled = false
    @JvmField
    var playEventLastMillis = 0L

    /**
     * The no-argument Handler binds to the Looper of the constructing thread, so the helper must
     * be created on a thread that has one.
     */
    private val timerHandler = Handler()
    // Sends a pause trace and reschedules itself every 10 seconds
    private val runnablePausedTrace = object : Runnable {
        override fun run() {
            sendTrace("pause")
            // Posting this same instance keeps the chain going until removeCallbacks in
            // togglePauseTimer cancels the pending post.
            timerHandler.postDelayed(this, 10000)
        }
    }

    /**
     * loadConfiguration does not call this, so listeners must be attached separately for events to
     * reach the helper.
     */
    fun addEventListeners(player: BitmovinPlayer) {
        player.addEventListener(onPausedListener)
        player.addEventListener(onPlayListener)
        player.addEventListener(onFinishListener)
        player.addEventListener(onTimeListener)
        player.addEventListener(onSeekListener)
        player.addEventListener(onAudioListener)
        player.addEventListener(onSubtitleListener)
        player.addEventListener(onReadyListener)
        player.addEventListener(onCastStoppedListener)
    }

    fun loadConfiguration(setup: ContentSetup) {
        contentSetup = setup
        isTracingEnabled = true

        // Get the player configuration
        val playerConfig = PlayerConfiguration()

        // Setup Source configuration
        val sourceConfig = SourceConfiguration()
        // Source item with trace data
        val sourceItem = TracedSourceItem(setup.url)
        // Metadata is captured once at load time, using the playbackPosition current then, for
        // example 0 on a fresh helper.
        sourceItem.metadata = CdsTraceManager.getTraceData(setup, playbackPosition)

        if (setup.drmEnabled) {
            // Widevine requests carry the setup's token in the x-dt-auth-token header, and the
            // license callback is attached to the built configuration.
            val builder = DRMConfiguration.Builder()
                .uuid(WidevineConfiguration.UUID)
                .licenseUrl(setup.licenseUrl)
                .putHttpHeader("x-dt-auth-token", setup.drmToken)
            // The cast relies on the builder returning a WidevineConfiguration for the Widevine
            // UUID; any other type throws ClassCastException here.
            val drmConfig = builder.build() as WidevineConfiguration
            drmConfig.prepareLicenseCallback = LicenseCallback.instance
            sourceItem.addDRMConfiguration(drmConfig)
            sourceItem.addDRMConfiguration(DRMSystems.WIDEVINE_UUID, setup.licenseUrl)
        }

        if (!TextUtils.isEmpty(setup.thumbnailUrl)) {
            sourceItem.setThumbnailTrack(setup.thumbnailUrl)
        }

        // A null content gives an empty title and an empty poster URL rather than skipping them.
        val title = setup.content?.name ?: ""
        sourceItem.title = title

        val poster = setup.content?.imageUrl ?: ""
        sourceItem.setPosterImage(poster, false)

        // Add source config to player
        sourceConfig.addSourceItem(sourceItem)

        // Setup ui styling
        val uiStyleConfig = StyleConfiguration()
        uiStyleConfig.isUiEnabled = true
        uiStyleConfig.playerUiCss = "file:///android_asset/bitmovinplayer-ui.css";
        uiStyleConfig.playerUiJs = "file:///android_asset/bitmovinplayer-ui.js";
        playerConfig.styleConfiguration = uiStyleConfig

        // Set autoplay
        val playbackConfig = PlaybackConfiguration()
        // Autoplay is off while a cast session is connected, so the local player does not start
        // alongside remote playback.
        playbackConfig.isAutoplayEnabled = !BitmovinCastManager.getInstance().isConnected
        // Enable time shift
        playbackConfig.isTimeShiftEnabled = true
        playerConfig.playbackConfiguration = playbackConfig

        // Set source to player configuration
        playerConfig.sourceConfiguration = sourceConfig

        // Load configuration in player (it holds the source configuration)
        getPlayer()?.setup(playerConfig)
    }

    fun sendTrace(action: String) {
        if (!isTracingEnabled) return
        contentSetup?.let {
            val trace = CdsTraceManager.getTraceData(it, playbackPosition)
            listener.trace(action, trace)
        }
    }

    fun getPlayer(): BitmovinPlayer? = mBitmovinPlayerView.player

    fun getView(): View = mBitmovinPlayerView

    /**
     * The view is always paused, but the player is paused only when not casting, so remote
     * playback keeps running.
     */
    fun onPause() {
        mBitmovinPlayerView.onPause()
        if (!BitmovinCastManager.getInstance().isConnected) {
            getPlayer()?.pause()
        }
    }

    /**
     * Each true call posts another pending run, and a single false call removes every pending post
     * of the runnable.
     */
    fun togglePauseTimer(status: Boolean) {
        if (status) {
            timerHandler.postDelayed(runnablePausedTrace, 10000)
        } else {
            timerHandler.removeCallbacks(runnablePausedTrace)
        }
    }
}

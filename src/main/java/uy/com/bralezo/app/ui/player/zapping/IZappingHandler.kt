/*
 * PlayerFragment implements it and passes these calls on to the host's IPlayerActivityHelper.
 */
package uy.com.bralezo.app.ui.player.zapping

/**
 * Receives the player's traces and state changes of one zapping page.
 */
interface IZappingHandler {
    fun trace(action: String, traceData: Map<String, String>)
    fun onPlayPlayer()
    fun onFinishPlayer()
    fun onLoading(loading: Boolean)
}

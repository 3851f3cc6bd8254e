/*
 * PlayerFragment casts its host activity to this type in onAttach, so any activity that shows
 * player pages must implement it.
 */
package uy.com.bralezo.app.ui.player

import uy.com.bralezo.app.ui.player.zapping.fragment.PlayerFragment

/**
 * What the player pages ask of the player screen: traces, audio focus, the shown page, closing
 * and locking the zapping pager.
 */
interface IPlayerActivityHelper {
    fun sendTrace(action: String, traceData: Map<String, String>)
    fun muteExternalSound()
    fun setCurrentFragment(fragment: PlayerFragment)
    fun onFinishPlayer()
    fun enabledZapping(enabled: Boolean)
}

/*
 * Helpers for screen tests that run the main looper from the test thread until asynchronous work
 * has produced what a test needs.
 */
package uy.com.bralezo.app

import android.os.Looper
import kotlinx.coroutines.sync.Mutex
import org.robolectric.Shadows.shadowOf
import uy.com.tordevel.cds.CdsRequestHandler

/** The screens' tests: the main looper run until a screen is ready. */
object TestApp {
    /** Runs the main looper until [done] holds or 15 s pass. */
    fun until(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 15000
        // done is checked before each idle. After 15 s the method returns without failing, leaving
        // the caller's assertions to report a screen that never became ready.
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    /**
     * Runs the main looper until the content requests that the test's screens started have ended. A request holds the
     * client's request lock until it is back on the main thread, and the main looper's queue is dropped between tests:
     * one left running would hold the lock for all later tests.
     */
    @JvmStatic
    fun requestsEnded() {
        // Reads the static private field named mutex by reflection; get(null) is used because the
        // field belongs to no instance.
        val lock = CdsRequestHandler::class.java.getDeclaredField("mutex").apply { isAccessible = true }.get(null) as Mutex
        until { !lock.isLocked }
    }
}

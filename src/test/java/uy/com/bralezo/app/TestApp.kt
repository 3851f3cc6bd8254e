package uy.com.bralezo.app

import android.os.Looper
import org.robolectric.Shadows.shadowOf

/** The screens' tests: the main looper run until a screen is ready. */
object TestApp {
    /** Runs the main looper until [done] holds or 5 s pass. */
    fun until(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 15000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }
}

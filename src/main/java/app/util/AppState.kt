/*
 * A process-wide ready flag, false at start, which Java code sees as the static field
 * AppState.ready.
 */
package app.util

object AppState {
    @JvmField
    var ready = false
}

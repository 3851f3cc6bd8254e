package uy.com.hg.epgboard

/**
 * Milliseconds as scroll steps of one minute each; the board draws 9 px per step.
 */
fun Long.toScrollSteps(): Long = this / 60_000

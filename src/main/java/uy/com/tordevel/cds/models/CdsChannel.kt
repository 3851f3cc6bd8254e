/*
 * Channel content; epg holds its guide entries and stays null when they are absent.
 */
package uy.com.tordevel.cds.models

/**
 * A channel with its programme guide; every other key is read by [CdsContent].
 */
class CdsChannel : CdsContent() {
    var epg: List<CdsEpg>? = null
}

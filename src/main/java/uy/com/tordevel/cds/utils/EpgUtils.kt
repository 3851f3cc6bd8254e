package uy.com.tordevel.cds.utils

import uy.com.tordevel.cds.extensions.toDate
import uy.com.tordevel.cds.models.CdsChannel
import uy.com.tordevel.cds.models.CdsEpg
import java.util.ArrayList
import java.util.Date

object EpgUtils {

    /**
     * Genera programas EPG del tipo EMPTY para un array de [CdsChannel].
     * @param startsAt Precondición la fecha desde la cuál se va a utilizar el programa EMPTY
     * @param endsAt Precondición la fecha hasta la cuál se va a utilizar el programa EMPTY
     * @param channels Canales a los cuáles se les van a completar los huecos de EPG con programas vacíos.
     */
    fun fillChannelGaps(startsAt: Date?, endsAt: Date?, channels: Array<CdsChannel>?): Array<CdsChannel>? {
        // Without both bounds no gap can be measured, so the channels are returned untouched.
        if (startsAt == null || endsAt == null) return channels
        return channels?.map { channel ->
            channel.epg = fillGaps(startsAt, endsAt, channel.epg?.toTypedArray(),channel.id)?.toList()
            channel
        }?.toTypedArray()
    }

    /**
     * Genera programas EPG del tipo EMPTY en caso de que el proveedor de contenidos no envíe la guía de programación completa.
     * @param startsAt Precondición la fecha desde la cuál se va a utilizar el programa EMPTY
     * @param endsAt Precondición la fecha hasta la cuál se va a utilizar el programa EMPTY
     * @param epgs programación EPG del canal.
     */
    fun fillGaps(startsAt: Date?, endsAt: Date?, epgs: Array<CdsEpg>?, channelId: Int): Array<CdsEpg>? {
        if (startsAt == null || endsAt == null) return epgs
        // A channel with no programmes gets one empty programme covering the whole window.
        if (epgs == null || epgs.isEmpty()) return arrayOf(CdsEpg.empty(channelId, startsAt, endsAt))
        val toReturn: ArrayList<CdsEpg> = arrayListOf()
        // Programmes are assumed sorted by start; gaps are only checked against the next entry, so
        // overlaps or unordered input pass through unchanged.
        epgs.forEachIndexed { index, programation ->
            var date: Date?
            when (index) {
                // With a single programme, index 0 matches this branch first, so no trailing
                // filler is added after it.
                0 -> {
                    date = programation.startDate?.toDate()
                    // A programme starting after the window start gets a leading filler, e.g.
                    // window 10:00, first show at 10:30 gives an empty 10:00 to 10:30.
                    if (date?.after(startsAt) == true) {
                        toReturn.add(CdsEpg.empty(programation.channelId, startsAt, date))
                    }
                    toReturn.add(programation)
                    val nextStart = if (epgs.size > 1) epgs[1].startDate?.toDate() else null
                    val firstEnd = programation.endDate?.toDate()
                    if (nextStart != null && firstEnd != null && nextStart.after(firstEnd)) {
                        toReturn.add(CdsEpg.empty(programation.channelId, firstEnd, nextStart))
                    }
                }
                epgs.size - 1 -> {
                    toReturn.add(programation)
                    date = programation.endDate?.toDate()
                    // A last programme ending before the window end gets a trailing filler up to
                    // endsAt.
                    if (date?.before(endsAt) == true) {
                        toReturn.add(CdsEpg.empty(programation.channelId, date, endsAt))
                    }
                }
                else -> {
                    toReturn.add(programation)
                    val startDate = epgs[index + 1].startDate?.toDate()
                    val endDate = programation.endDate?.toDate()
                    // A filler is added only when the next start is strictly after this end; a
                    // missing or unparsable date skips it. The gap between the first and second
                    // programme is checked in the first branch.
                    if (startDate != null && endDate != null && startDate.after(endDate)) {
                        toReturn.add(CdsEpg.empty(programation.channelId, endDate, startDate))
                    }
                }
            }
        }
        return toReturn.toTypedArray()
    }

}

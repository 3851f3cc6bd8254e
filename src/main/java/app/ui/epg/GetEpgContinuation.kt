/*
 * Fetches the guide for one date and turns it into the board's model. Loading is posted first,
 * then one EpgLine per returned channel, with each programme as a Channel. The programme's start
 * and end are parsed from the API's 14-digit form and reformatted for the board.
 */
package app.ui.epg

import app.epg.util.DateUtils2
import app.services.AppServices
import app.util.DateParser
import java.util.Date
import uy.com.hg.epgboard.model.Channel
import uy.com.hg.epgboard.model.EpgLine

/**
 * Posts the guide of the day: each channel of the day's EPG as a board line, its programmes as
 * cells in the board's time format.
 */
suspend fun EpgViewModel.getEpg(date: Date) {
    liveData.value = EpgRequestData.Loading()
    // The fetch runs after Loading has been posted. If getEpg throws, observers are left at
    // Loading and the exception reaches the caller.
    liveData.value = EpgRequestData.EpgData(AppServices.apiService.getEpg(date).map { channel ->
        EpgLine(channel.publicId, channel.name.orEmpty(), channel.epg.map {
            Channel(it.name.orEmpty(), boardTime(it.startTime), boardTime(it.endTime), it.channelId, false)
        })
    })
}

private fun boardTime(time: String) = DateUtils2.fullFormat.format(DateParser.parse(time))

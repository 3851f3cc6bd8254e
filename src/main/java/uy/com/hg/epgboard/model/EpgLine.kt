package uy.com.hg.epgboard.model

/**
 * One row of the board: a channel and its programmes for the board's day, in start order.
 */
class EpgLine(val channelId: String, val name: String, val programs: List<Channel>?)

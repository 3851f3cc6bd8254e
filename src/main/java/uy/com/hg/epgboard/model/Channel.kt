package uy.com.hg.epgboard.model

/**
 * One cell of a row: a programme, or a filler when channelFlag is set. Times use DateUtils2.fullFormat.
 */
class Channel(val title: String, val start: String, val end: String, val groupId: Int, @JvmField val channelFlag: Boolean)

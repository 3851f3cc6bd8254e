package uy.com.hg.epgboard.model

/**
 * One entry of the channel column.
 */
class Program(@JvmField val channelId: String, val name: String)

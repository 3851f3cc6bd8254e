/*
 * Contract for items shown as events: identity, name, category, image, and their begin and end
 * times.
 */
package uy.com.tordevel.cds.interfaces

import java.util.Date

interface IEventContent {
    fun eventId(): Int
    fun eventName(): String
    fun getCategoryDescription(): String?
    fun eventPublicId(): String
    fun eventImage(): String
    fun beginsAt(): Date?
    fun endsAt(): Date?
    fun isNow(): Boolean
    fun isEnded(): Boolean
}

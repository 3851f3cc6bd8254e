/*
 * Parsers for the two date shapes the guide API uses. Both read in the device's default time zone,
 * and parse throws ParseException on text that does not begin with the 14-digit form.
 */
package app.util

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object DateParser {
    // The day a programme-guide request asks for.
    @JvmField
    val formatFilter = SimpleDateFormat("yyyy-MM-dd", Locale.US)

    // Programme start and end times, YYYYMMDDhhmmss.
    private val format = SimpleDateFormat("yyyyMMddHHmmss", Locale.US)

    fun parse(date: String): Date = format.parse(date)!!
}

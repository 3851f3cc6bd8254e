/*
 * Null check, hex and date helpers. Every date call uses Locale.US and creates a new
 * SimpleDateFormat, a class that is not thread-safe.
 */
package uy.com.tordevel.cds.extensions

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

private const val EPG_DATE = "yyyyMMddHHmmss"

fun isNull(value: Any?): Boolean = value == null

/**
 * Each byte becomes two lowercase hex digits, with negative bytes shown unsigned: -1 gives "ff"
 * and 10 gives "0a".
 */
fun toHex(bytes: ByteArray): String = bytes.joinToString("") { "%02x".format(it) }

/**
 * Reads an EPG date ("yyyyMMddHHmmss"); null when missing or unparseable.
 */
fun String?.toDate(): Date? = try {
    this?.let { SimpleDateFormat(EPG_DATE, Locale.US).parse(it) }
} catch (e: Exception) {
    null
}

fun Date.toYYYYMMDDHHMMSS(): String = SimpleDateFormat(EPG_DATE, Locale.US).format(this)

/**
 * Filter date ("yyyy-MM-dd"); "" for null, which the filter then leaves out.
 */
fun Date?.toSimpleString(): String = this?.let { SimpleDateFormat("yyyy-MM-dd", Locale.US).format(it) } ?: ""

/**
 * Needed because the extension above compiles to the same JVM signature; Java calls this one as
 * simpleStringOf.
 */
@JvmName("simpleStringOf")
fun toSimpleString(date: Date?): String = date.toSimpleString()

fun toCompleteString(date: Date): String = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(date)

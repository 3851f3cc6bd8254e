/*
 * Wraps a paged result (count, limit, offset and an optional array of items) that can be
 * serialized to JSON with Gson and compared by array contents.
 */
package uy.com.tordevel.cds.models

import com.google.gson.Gson

import java.io.Serializable

data class DataResponse<T>(
    val count: Int = 0,
    val limit: Int = 0,
    val offset: Int = 0,
    var data: Array<T>? = null
) : Serializable {

    fun hasData() = data != null && data!!.isNotEmpty()

    @Suppress("UNCHECKED_CAST")
    fun <R> asListOf(): List<R> =
        if (hasData()) data!!.asList() as List<R>
        else listOf()

    fun serialize(): String =
        Gson().toJson(this)

    /**
     * Compares arrays by contents, not reference; a null array equals only another null array.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as DataResponse<*>

        if (count != other.count) return false
        if (limit != other.limit) return false
        if (offset != other.offset) return false
        if (data != null) {
            if (other.data == null) return false
            if (!data!!.contentEquals(other.data as Array<out T>?)) return false
        } else if (other.data != null) return false

        return true
    }

    /**
     * Combines fields with factor 31 and uses the array's content hash, so it agrees with equals.
     */
    override fun hashCode(): Int {
        var result = count
        result = 31 * result + limit
        result = 31 * result + offset
        result = 31 * result + (data?.contentHashCode() ?: 0)
        return result
    }
}

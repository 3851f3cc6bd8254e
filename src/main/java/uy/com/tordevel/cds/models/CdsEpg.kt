package uy.com.tordevel.cds.models

import com.google.gson.annotations.SerializedName

import uy.com.tordevel.cds.extensions.toDate
import uy.com.tordevel.cds.extensions.toYYYYMMDDHHMMSS
import uy.com.tordevel.cds.interfaces.IEventContent

import java.util.Calendar
import java.util.Date

/**
 * Contenido que se emite/podría emitir en un canal de TV
 *
 * @property channelId [Int] ID del canal
 * @property showName [String] Nombre de la programa
 * @property startDate [String] Fecha y hora de inicio en formato YYYYMMDDhhmmss
 * @property endDate [String] Fecha y hora de fin en formato YYYYMMDDhhmmss
 */
data class CdsEpg(
    @SerializedName("id_canal") val channelId: Int = 0,
    @SerializedName("nombre_programa") val showName: String?,
    @SerializedName("fecha_hora_inicio") val startDate: String?,
    @SerializedName("fecha_hora_fin") val endDate: String?
) : CdsContent(), IEventContent {

    /**
     * True only for placeholders built by empty(), which fill a channel's time gap with no real
     * programme.
     */
    var isEmpty: Boolean = false
    var channelName: String? = ""

    override fun eventId(): Int = id

    override fun eventName(): String = fantasyName

    override fun getCategoryDescription(): String? = channelName

    override fun eventPublicId(): String =
        publicId ?: ""

    override fun eventImage(): String =
        horizontalImage ?: ""

    /**
     * Prefers the catalogue name from CdsContent and falls back to the EPG programme name, or ""
     * when both are missing.
     */
    val epgName: String
        get() =
            if (fantasyName.isNotEmpty()) fantasyName
            else showName ?: ""

    /**
     * Null when the feed gives no start time; the string must be in YYYYMMDDhhmmss form for
     * toDate.
     */
    override fun beginsAt(): Date? =
        startDate?.let {
            this.startDate.toDate()
        }

    override fun endsAt(): Date? =
        endDate?.let {
            this.endDate.toDate()
        }

    /**
     * Both bounds are exclusive: at the exact start or end instant this returns false.
     */
    override fun isNow(): Boolean {
        val current = Calendar.getInstance().time
        val begins = this.beginsAt() ?: return false
        val ends = this.endsAt() ?: return false

        return current.after(begins) && current.before(ends)
    }

    /**
     * Compares against the device clock, so a wrong local time shifts the result.
     */
    override fun isEnded(): Boolean = endsAt()?.let { Calendar.getInstance().time.after(it) } ?: false

    companion object {
        // Dates are written back as YYYYMMDDhhmmss strings so beginsAt and endsAt parse them like
        // feed data.
        fun empty(channel: Int, start: Date, end: Date): CdsEpg =
            CdsEpg(
                channel,
                "",
                start.toYYYYMMDDHHMMSS(),
                end.toYYYYMMDDHHMMSS()
            ).apply {
                isEmpty = true
            }
    }
}

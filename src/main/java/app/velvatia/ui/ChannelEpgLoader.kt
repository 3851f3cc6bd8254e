package app.velvatia.ui

import app.network.CdsManager
import app.services.AppServices
import app.util.DateParser
import java.util.Date

/**
 * Carga los EPGs de un canal para una fecha específica y publica en el ViewModel
 * únicamente los programas que todavía no terminaron.
 *
 * @property channelId ID del canal
 * @property date Fecha del día que se quiere consultar
 * @property epgState ViewModel que mantiene el estado de la UI
 */
internal class ChannelEpgLoader(
    private val channelId: Int,
    private val date: Date,
    private val epgState: PreviewViewModel
) {

    /**
     * Obtiene los EPGs del canal para la fecha especificada.
     *
     * Flujo:
     * 1. Consulta a la API de CDS para obtener todos los EPGs del canal en esa fecha
     * 2. Conserva solo los programas cuya fecha de fin es posterior al momento actual
     * 3. Actualiza el ViewModel con la lista de EPGs válidos
     */
    suspend fun load() {
        // The cast throws if the registered API service is not a CdsManager.
        val cdsManager = AppServices.apiService as CdsManager
        val allEpgs = cdsManager.getEpgsByChannel(
            channelId,
            date
        )
        // An empty response, or one where every programme has ended, still publishes Loaded with
        // an empty list.
        val validEpgs = allEpgs.filter { epg ->
            // Incluir solo EPGs que terminan después de ahora
            val endDate = DateParser.parse(epg.endTime)
            // The current time is read again for each programme, so the cutoff moves slightly
            // during filtering.
            val now = Date()
            endDate.after(now)
        }
        // LiveData value assignment must run on the main thread.
        epgState.epgsLiveData.value = PreviewRequestState.EpgsLoaded(validEpgs)
    }
}

package uy.com.tordevel.cds.service

import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Header
import retrofit2.http.POST
import uy.com.tordevel.cds.extensions.toYYYYMMDDHHMMSS
import java.util.Date

/**
 * Headers carry the numeric system, service and frontend ids; the category, key, action and
 * timestamp go as form fields. Entries of additionalInfo are sent as further form fields beside
 * the named ones.
 */
interface TracingService {

    /**
     * Este servicio va a recibir los eventos que se disparen cuando un usuario ejecute una acción.
     * Para más información sobre los eventos, consulta la documentación asociada a cada parámetro.
     * Notas importantes:
     * - El servicio espera datos en formato [application/x-www-form-urlencoded]
     * @param system id del sistema que interactua con el servicio.
     * @param service id del servicio desde donde se realiza el request, como SDK, SmartTV, etc
     * @param frontendId id del frontend de donde se origina la acción.
     * @param cat categoría principal donde se da la acción. Constante. Ej. reproduccion
     * @param apiKey Llave única para acceder al servicio.
     * @param action la acción que el usuario está realizando. Ej. playerclose
     * @param datetime Fecha y hora en la que se realizó la acción
     * @param additionalInfo Un Mapa con información aditiva para el servicio de logging
     */
    @FormUrlEncoded
    @POST("/api/reproduccion")
    fun postPlaybackAction(
            @Header("x-system-id") system: Int,
            @Header("x-service-id") service: Int,
            @Header("x-frontend-id") frontendId: Int,
            @Field("categoria") cat: String = "reproduccion",
            @Field("api_key") apiKey: String,
            @Field("accion") action: String,
            @Field("report_date_time") datetime: String = Date().toYYYYMMDDHHMMSS(),
            @FieldMap additionalInfo: Map<String, String>
    ): Call<String>

}

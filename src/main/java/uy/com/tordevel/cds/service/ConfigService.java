package uy.com.tordevel.cds.service;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;

/**
 * Servicios para obtención de configuración de CDS
 */
public interface ConfigService {
    /**
     * Obtiene la configuración de frontend
     * @param systemId identificador del sistema, enviado en el header x-system-id
     * @param serviceId identificador del servicio, enviado en el header x-service-id
     * @param frontendId identificador del frontend, enviado en el header x-frontend-id
     * @param token token enviado como parámetro de consulta
     * @return configuración de frontEnd
     */
    @GET("/api-config/configuraciones")
    Call<String> getConfiguration(@Header("x-system-id") int systemId, @Header("x-service-id") int serviceId,
            @Header("x-frontend-id") int frontendId, @Query("token") String token);
}

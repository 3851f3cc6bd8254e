/*
 * Banner item with its texts, image and linked content; Gson maps the service's own key names onto
 * these fields.
 */
package uy.com.tordevel.cds.models

import com.google.gson.annotations.SerializedName

data class CdsBanner(
    @SerializedName("titulo") val title: String? = null,
    @SerializedName("subtitulo") val subtitle: String? = null,
    @SerializedName("imagen") val image: String? = null,
    @SerializedName("contenido") val content: CdsContent? = null
)

/*
 * Named category of videos; keys missing from the answer leave the defaults.
 */
package uy.com.tordevel.cds.models

import com.google.gson.annotations.SerializedName

data class CdsCategory(
    val id: Int = 0,
    @SerializedName("nombre") val name: String? = null,
    @SerializedName("videos") val videos: List<CdsVideo>? = null
)

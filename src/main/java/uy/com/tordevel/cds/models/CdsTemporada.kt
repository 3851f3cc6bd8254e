/*
 * Season of a series, with its id, name and episode contents.
 */
package uy.com.tordevel.cds.models

import com.google.gson.annotations.SerializedName

data class CdsTemporada(
    val id: Int = 0,
    @SerializedName("nombre") val name: String? = null,
    @SerializedName("episodios") val episodes: List<CdsContent>? = null
)

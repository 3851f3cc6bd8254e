/*
 * Series content whose seasons Gson fills from the temporadas key.
 */
package uy.com.tordevel.cds.models

import com.google.gson.annotations.SerializedName

class CdsSerie : CdsContent() {
    @SerializedName("temporadas")
    val seasons: List<CdsTemporada>? = null
}

/*
 * Named list with its id and contents, as the user-list calls return it.
 */
package uy.com.tordevel.cds.models

import com.google.gson.annotations.SerializedName

data class CdsList(
    val id: Int = 0,
    @SerializedName("nombre") val name: String? = null,
    @SerializedName("contenidos") val contents: Array<CdsContent>? = null
)

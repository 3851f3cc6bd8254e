/*
 * A package reference: its id and name.
 */
package uy.com.tordevel.cds.models

import com.google.gson.annotations.SerializedName

data class CdsPackage(val id: Int = 0, @SerializedName("nombre") val name: String? = null)

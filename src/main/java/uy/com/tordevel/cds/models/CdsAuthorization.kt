/*
 * An authorisation of the user: its id and organisation.
 */
package uy.com.tordevel.cds.models

import com.google.gson.annotations.SerializedName

data class CdsAuthorization(
    val id: String? = null,
    @SerializedName("organizacion") val organization: String? = null
)

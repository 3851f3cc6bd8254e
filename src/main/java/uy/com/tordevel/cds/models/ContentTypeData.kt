/*
 * Type-specific details of a content; every field is nullable, so a missing key stays null rather
 * than zero.
 */
package uy.com.tordevel.cds.models

data class ContentTypeData(
    val hasTrailer: Int? = null,
    val seasonQuantity: Int? = null,
    val year: String? = null,
    val billingId: String? = null,
    val videoBillingId: String? = null,
    val subtype: String? = null,
    val length: Int? = null,
    val videoLength: Int? = null
)

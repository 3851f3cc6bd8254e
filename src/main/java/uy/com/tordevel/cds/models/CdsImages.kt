/*
 * Image set of a content, holding only the circular image.
 */
package uy.com.tordevel.cds.models

data class CdsImages(val circular: String? = null)

/*
 * A tag's name and state, both optional.
 */
package uy.com.tordevel.cds.models

data class CdsTags(val name: String? = null, val state: String? = null)

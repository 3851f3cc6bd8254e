/*
 * Contents configuration as a flat key-to-value map, null when absent.
 */
package uy.com.tordevel.cds.models

data class CdsContentsConfig(val data: Map<String, String>? = null)

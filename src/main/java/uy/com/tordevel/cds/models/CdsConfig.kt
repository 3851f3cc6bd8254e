/*
 * One configuration property and its value, both empty by default.
 */
package uy.com.tordevel.cds.models

data class CdsConfig(val property: String = "", val value: String = "")

/*
 * Monetisation kinds of a content, identified only by their constant names.
 */
package uy.com.tordevel.cds.enums

enum class MonetizationType {
    NONE, SVOD, TVOD, TLIVE, SLIVE, FLIVE
}

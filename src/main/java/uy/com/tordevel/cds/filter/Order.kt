/*
 * Sort directions, with the lower-case strings that requests carry.
 */
package uy.com.tordevel.cds.filter

enum class Order(val value: String) {
    ASC("asc"),
    DESC("desc")
}

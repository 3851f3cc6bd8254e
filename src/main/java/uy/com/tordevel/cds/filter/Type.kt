/*
 * Yes/no flag, sent as the integer 1 or 0.
 */
package uy.com.tordevel.cds.filter

enum class Type(val value: Int) {
    YES(1),
    NO(0)
}

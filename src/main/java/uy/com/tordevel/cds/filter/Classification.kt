/*
 * Age classifications a content filter can use, by constant name.
 */
package uy.com.tordevel.cds.filter

enum class Classification {
    ATP, M13, M16, M18
}

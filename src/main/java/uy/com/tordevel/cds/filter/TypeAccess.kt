/*
 * Access kinds a content filter can ask for, by constant name.
 */
package uy.com.tordevel.cds.filter

enum class TypeAccess {
    GRATUITO, PAGO
}

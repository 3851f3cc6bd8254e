/*
 * Session kinds and the strings that Session.typeOfSession holds for them.
 */
package uy.com.tordevel.cds.enums

enum class TypeOfSession(val value: String) {
    ANONYMOUS("anonima"),
    USER("usuario")
}

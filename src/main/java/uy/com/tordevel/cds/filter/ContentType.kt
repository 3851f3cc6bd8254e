/*
 * Content kinds; several values differ from the constant names, so compare by value.
 */
package uy.com.tordevel.cds.filter

/**
 * Values of the content's "tipo_contenido".
 */
enum class ContentType(val value: String) {
    SERIE("SERIE"),
    VIDEO("VIDEO"),
    EVENT("EVENTO"),
    CHANNEL("CANAL"),
    GROUP("GRUPO")
}

/*
 * Publication states of a content, carried only by constant name.
 */
package uy.com.tordevel.cds.filter

enum class State {
    PUBLICADO, DESPUBLICADO
}

/*
 * Fields that contents can be sorted by, as the service names them.
 */
package uy.com.tordevel.cds.filter

enum class ContentOrders(val value: String) {
    NAME("nombre_fantasia"),
    CREATED("fecha_creado"),
    POSITION("posicion")
}

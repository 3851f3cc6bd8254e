/*
 * Single window value, taken from the shared ConstantApiContent.WINDOW constant.
 */
package uy.com.tordevel.cds.filter

import uy.com.tordevel.cds.constants.ConstantApiContent

enum class Window(val value: String) {
    LICENSE(ConstantApiContent.WINDOW)
}

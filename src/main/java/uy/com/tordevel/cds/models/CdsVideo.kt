/*
 * Video content that adds its length in seconds, 0 when absent.
 */
package uy.com.tordevel.cds.models

class CdsVideo : CdsContent() {
    val length_seconds: Int = 0
}

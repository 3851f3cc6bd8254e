/*
 * Stream address with its DRM data; it is Serializable so it can travel in an Intent or Bundle.
 */
package uy.com.tordevel.cds.models

import java.io.Serializable

data class CdsUrl(
    val url: String? = null,
    val isDRM: Boolean = false,
    val upfrontToken: String? = null,
    val widevineServer: String? = null
) : Serializable

/*
 * Playback answer: the tokens, reference IP and user id, plus the stream url and a preview.
 */
package uy.com.tordevel.cds.models

data class CdsPlaybackUrl(
    val tokenPlayback: String? = null,
    val referenceIp: String? = null,
    val tokenSession: String? = null,
    val userId: Int = 0,
    val url: CdsUrl? = null,
    val preview: String? = null
)

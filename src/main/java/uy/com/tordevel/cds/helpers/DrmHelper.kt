/*
 * Asks the device's Widevine DRM module for its HDCP level, so callers can tell whether protected
 * output is available.
 */
package uy.com.tordevel.cds.helpers

import android.media.MediaDrm
import java.util.UUID

val WIDEVINE_UUID: UUID = UUID.fromString("edef8ba9-79d6-4ace-a3c8-27dcd51d21ed")

/**
 * True when the Widevine module reports an HDCP level; false when it can't be read.
 */
fun hasHDCPSupport(): Boolean = try {
    val drm = MediaDrm(WIDEVINE_UUID)
    val level = drm.getPropertyString("hdcpLevel")
    drm.close()
    // An empty level, or one containing "No" in any case, counts as unsupported.
    level.isNotEmpty() && !level.contains("No", true)
} catch (e: Exception) {
    false
}

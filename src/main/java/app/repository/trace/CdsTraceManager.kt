/*
 * Builds the string map of trace values for a playback event. It starts from the position and the
 * device, adds the setup's content and the session's organization when they are present, then lays
 * the setup's own values over the result.
 */
package app.repository.trace

import app.authorization.ISessionHandler
import app.repository.models.ContentSetup
import app.util.DeviceInfo
import uy.com.tordevel.cds.filter.TraceParam

/**
 * The trace values of a playback: the device, the content, the user's organization and the
 * position, with the values of the setup (tokens, playback URL, DRM) over them.
 */
object CdsTraceManager {
    /**
     * While this is null, the customer domain is left out of every map.
     */
    @JvmField
    var sessionHandler: ISessionHandler? = null

    fun getTraceData(setup: ContentSetup, position: Int): MutableMap<String, String> {
        val builder = TraceParam.Builder()
            .playbackPosition(position)
            .device(DeviceInfo.model)
            .operatingSystem(DeviceInfo.os)
        // With no content set, the id, name, type and provider are omitted. A null name is sent as
        // an empty string.
        setup.content?.let {
            builder.contentId(it.id).contentName(it.name ?: "").contentType(it.contentType).providerId(it.providerId)
        }
        sessionHandler?.getOrganization()?.let { builder.customerDomain(it) }
        // putAll runs last, so any key that traceData shares with the built map keeps the setup's
        // value.
        return builder.build().toMutableMap().apply { putAll(setup.traceData) }
    }
}

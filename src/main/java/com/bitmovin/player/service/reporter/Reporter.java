/*
 * Gives components the wall-clock time at boot, so elapsed-realtime readings can be placed in UTC.
 */
package com.bitmovin.player.service.reporter;

import com.bitmovin.player.core.Component;

public interface Reporter extends Component {
    /**
     * UTC time in milliseconds at elapsed realtime 0, the offset live timing is measured with.
     */
    long getUtcTimestampMs();
}

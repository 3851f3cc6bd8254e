/*
 * A Component whose only added member is the thumbnail lookup by playback time.
 */
package com.bitmovin.player.thumbnail;

import com.bitmovin.player.config.Thumbnail;
import com.bitmovin.player.core.Component;

public interface NetworkMonitor extends Component {
    /**
     * The thumbnail of the loaded thumbnail track for the given time in seconds, or null.
     */
    Thumbnail getThumbnail(double time);
}

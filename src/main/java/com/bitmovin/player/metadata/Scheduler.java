package com.bitmovin.player.metadata;

import com.bitmovin.player.core.Component;

/**
 * Turns the source's timed metadata into metadata events at their time.
 */
public interface Scheduler extends Component {
}

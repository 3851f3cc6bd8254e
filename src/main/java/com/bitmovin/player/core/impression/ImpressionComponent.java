/*
 * Marker component type for impression tracking; it adds no members to Component.
 */
package com.bitmovin.player.core.impression;

import com.bitmovin.player.core.Component;

public interface ImpressionComponent extends Component {
}

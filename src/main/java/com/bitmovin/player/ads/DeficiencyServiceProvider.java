/*
 * Returns the given component only while it reports running, so callers can test for null instead
 * of checking the component's state themselves.
 */
package com.bitmovin.player.ads;

import com.bitmovin.player.core.Component;

public final class DeficiencyServiceProvider {
    private DeficiencyServiceProvider() {
    }

    /**
     * The component while it is running, else null.
     */
    public static <T extends Component> T getOrNull(T component) {
        return component != null && component.isRunning() ? component : null;
    }
}

/*
 * Contract for a component that sends method calls and a receiver configuration to a cast receiver
 * and relays its events to listeners.
 */
package com.bitmovin.player.component.cast;

import com.bitmovin.player.api.event.listener.EventListener;
import com.bitmovin.player.core.Component;

public interface CastChannel extends Component {

    void callMethod(String method, Object... args);

    void addEventListener(EventListener listener);

    void sendCustomReceiverConfig();

    void removeEventListener(EventListener listener);
}

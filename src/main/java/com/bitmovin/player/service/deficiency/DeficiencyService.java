/*
 * Reports numbered errors and warnings to the player's listeners. A message can be given
 * explicitly or built from the code and its arguments. onError also attaches the causing
 * throwable.
 */
package com.bitmovin.player.service.deficiency;

import com.bitmovin.player.api.event.data.WarningEvent;
import com.bitmovin.player.core.Component;

/**
 * Turns the player's errors and warnings into ErrorEvents and WarningEvents for its listeners.
 */
public interface DeficiencyService extends Component {
    void emitError(int code, String message, String[] args);

    void emitWarning(WarningEvent warning);

    /**
     * Errors (codes below 5000) as ErrorEvents, warnings as WarningEvents.
     */
    void report(int code, String[] args);

    void onError(int code, Throwable throwable);

    void onError(int code, Throwable throwable, String message);

    String getErrorMessage(int code, String... args);
}

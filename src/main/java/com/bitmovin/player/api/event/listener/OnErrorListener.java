/*
 * Callback contract for ErrorEvent, one call per delivered event.
 */
package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.ErrorEvent;

public interface OnErrorListener extends EventListener<ErrorEvent> {
    void onError(ErrorEvent event);
}

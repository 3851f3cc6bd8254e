/*
 * Callback contract for TimeShiftedEvent, one call per delivered event.
 */
package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.TimeShiftedEvent;

public interface OnTimeShiftedListener extends EventListener<TimeShiftedEvent> {
    void onTimeShifted(TimeShiftedEvent event);
}

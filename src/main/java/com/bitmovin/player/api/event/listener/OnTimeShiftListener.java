/*
 * Callback contract for TimeShiftEvent, one call per delivered event.
 */
package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.TimeShiftEvent;

public interface OnTimeShiftListener extends EventListener<TimeShiftEvent> {
    void onTimeShift(TimeShiftEvent event);
}

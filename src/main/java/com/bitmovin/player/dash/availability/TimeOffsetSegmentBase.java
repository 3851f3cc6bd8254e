/*
 * Counterpart of TimeOffsetRepresentation for segment bases, with one getter of the offset.
 */
package com.bitmovin.player.dash.availability;

/**
 * A segment base that carries the availability time offset, in microseconds, of its manifest scope.
 * C.TIME_UNSET means none.
 */
public interface TimeOffsetSegmentBase {

    long getTimeOffsetUs();

}

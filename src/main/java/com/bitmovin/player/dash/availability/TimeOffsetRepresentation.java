/*
 * Same unit and unset value as TimeOffsetSegmentBase, for the representation level.
 */
package com.bitmovin.player.dash.availability;

/**
 * A representation that carries its availability time offset, in microseconds. C.TIME_UNSET means none.
 */
public interface TimeOffsetRepresentation {

    long getTimeOffsetUs();

}

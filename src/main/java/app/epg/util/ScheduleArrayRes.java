/*
 * Holds a single compile-time int constant, scheduleArray, for callers.
 */
package app.epg.util;

public final class ScheduleArrayRes {
    public static final int scheduleArray = 2130903042;
}

/*
 * Private text constants: an episode name pattern and a genre delimiter.
 */
package uy.com.tordevel.cds.models;

public final class CdsContentKt {
    /**
     * Three %s slots filled in order, e.g. 2, 5, "Pilot" give "T2:E5 - Pilot".
     */
    private static final java.lang.String episodeNameFormat = "T%s:E%s - %s";
    private static final java.lang.String STRING_GENRE_DELIMITER = ",";
}

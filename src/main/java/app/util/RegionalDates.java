/*
 * Holds the Spanish-Uruguay locale that the preview's programme times are formatted in.
 */
package app.util;

import java.util.Locale;

/**
 * The locale dates are shown in.
 */
public final class RegionalDates {
    public static final Locale LOCALE_UY = new Locale("es", "UY");

    private RegionalDates() {
    }
}

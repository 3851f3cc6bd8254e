/*
 * Date helpers holding shared formatters and a lenient parse of full timestamps that logs failures
 * instead of throwing.
 */
package app.epg.util;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class DateUtils2 {
    public static final SimpleDateFormat hourFormat;
    public static final String tag;
    public static final SimpleDateFormat fullFormat;

    static {
        hourFormat = new SimpleDateFormat("HH:mm");
        tag = DateUtils2.class.getSimpleName();
        // Locale.US fixes the digits and symbols used for parsing, whatever the device locale is.
        // hourFormat uses the default locale.
        fullFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
    }

    /**
     * Returns null when the string does not match yyyy-MM-dd HH:mm:ss, so callers must handle
     * null.
     */
    public static final Date parseDate(String strDate) {
        Date date = null;
        try {
            date = fullFormat.parse(strDate);
        } catch (ParseException ex) {
            Log.e(tag, strDate + " error parseando fecha " + ex.getMessage());
        }

        return date;
    }
}

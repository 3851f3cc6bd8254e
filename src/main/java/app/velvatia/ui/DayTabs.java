/*
 * Neither helper keeps state. addDays does calendar arithmetic in the default time zone and keeps
 * the time of day; setTypeface restyles the label views already inside a tab.
 */
package app.velvatia.ui;

import android.graphics.Typeface;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

import java.util.Calendar;
import java.util.Date;

/**
 * Helpers of the preview's day tabs: the date of a tab and the typeface of its label.
 */
public final class DayTabs {

    private DayTabs() {
    }

    /** The date the given number of days after date. */
    public static Date addDays(Date date, int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Adds whole days and rolls over months and years. Adding 1 to the 31st of a 31-day month
        // gives the 1st of the next month, and negative values go back.
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return calendar.getTime();
    }

    /** Draws the tab's label in the typeface. */
    public static void setTypeface(TabLayout tabLayout, TabLayout.Tab tab, Typeface typeface) {
        ViewGroup tabView = tab.view;
        // Looks only at the tab view's direct children; a label nested deeper keeps its typeface.
        for (int i = 0; i < tabView.getChildCount(); i++) {
            if (tabView.getChildAt(i) instanceof TextView) {
                ((TextView) tabView.getChildAt(i)).setTypeface(typeface);
            }
        }
    }
}

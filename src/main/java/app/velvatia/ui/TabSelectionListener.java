/*
 * Keeps the day tabs and the loaded schedule in step. Selecting a tab loads the channel's schedule
 * for that tab's day and bolds the tab, while unselecting returns it to the regular typeface.
 */
package app.velvatia.ui;

import android.graphics.Typeface;

import com.google.android.material.tabs.TabLayout;

import java.util.Date;

import app.repository.models.Content;
import uy.com.bralezo.app.ui.preview.VelvaTiaActivity;

public final class TabSelectionListener implements com.google.android.material.tabs.TabLayout.OnTabSelectedListener {
    public final VelvaTiaActivity activity;
    public final Content channel;
    public final TabLayout tabLayout;
    
    @java.lang.Override()
    public void onTabSelected(@org.jetbrains.annotations.NotNull()
    com.google.android.material.tabs.TabLayout.Tab tab) {
        // Uses the channel captured when the tabs were built, not activity.channel.
        int channelId = channel.id;
        Date originDate = activity.originDate;
        // Example: tab 2 loads DayTabs.addDays(originDate, 2), the same date PreviewStateObserver
        // used to label that tab.
        activity.loadEpg(channelId, DayTabs.addDays(originDate, tab.getPosition()));
        DayTabs.setTypeface(tabLayout, tab, Typeface.DEFAULT_BOLD);
    }
    
    /**
     * Reselecting the current day neither reloads the schedule nor changes its typeface.
     */
    @java.lang.Override()
    public void onTabReselected(@org.jetbrains.annotations.NotNull()
    com.google.android.material.tabs.TabLayout.Tab tab) {
    }
    
    @java.lang.Override()
    public void onTabUnselected(@org.jetbrains.annotations.NotNull()
    com.google.android.material.tabs.TabLayout.Tab tab) {
        DayTabs.setTypeface(tabLayout, tab, Typeface.DEFAULT);
    }
    
    public TabSelectionListener(uy.com.bralezo.app.ui.preview.VelvaTiaActivity activity, app.repository.models.Content channel, com.google.android.material.tabs.TabLayout tabLayout) {
        this.activity = activity;
        this.channel = channel;
        this.tabLayout = tabLayout;
    }
}

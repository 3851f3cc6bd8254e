/*
 * Updates the preview screen from state events. A channel event stores the channel, requests the
 * origin date's schedule and fills the channel cover. It then registers the app bar and cast
 * listeners, rebuilds the day tabs and finally calls onChannelReady. Schedule events switch
 * schedule loading on or off and show either the empty state or a list of programmes. Later day
 * changes come through the TabSelectionListener attached here, which calls activity.loadEpg with
 * the selected day.
 */
package app.velvatia.ui;

import android.graphics.Typeface;
import android.text.format.DateUtils;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.android.gms.cast.framework.CastContext;
import com.google.android.material.tabs.TabLayout;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import app.repository.models.Content;
import app.repository.models.EpgContent;
import app.ui.base.IStateEvent;
import app.ui.epg.EpgRequestData;
import app.util.ImageLoader;
import app.util.RegionalDates;
import kotlin.text.StringsKt;
import uy.com.bralezo.app.R;
import uy.com.bralezo.app.ui.preview.VelvaTiaActivity;

public final class PreviewStateObserver implements Observer {
    public final VelvaTiaActivity activity;

    @java.lang.Override()
    public final void onChanged(@org.jetbrains.annotations.Nullable()
    java.lang.Object t) {
        VelvaTiaActivity activity = this.activity;
        // A null value or an event of any other type matches no branch and leaves the screen
        // unchanged.
        IStateEvent event = (IStateEvent) t;
        // Channel setup runs once per loaded channel: a repeated event replaces the cast listener
        // and the tabs instead of adding more.
        if (event instanceof EpgRequestData.OnChannelData) {
            Content loadedChannel = ((EpgRequestData.OnChannelData) event).channel;
            activity.channel = loadedChannel;
            // The channel is stored before this check, so a null channel is already written to the
            // activity when the exception is thrown.
            Objects.requireNonNull(loadedChannel);
            // The first schedule is the one of tab 0, the origin date.
            activity.loadEpg(loadedChannel.id, activity.originDate);
            Content channel = activity.channel;
            Objects.requireNonNull(channel);
            activity.setContentLoading(false);
            activity.setEpgLoading(false);
            activity.binding.playerControls.setStatusVisible(true);
            activity.binding.playerControls.setChannel(activity);
            activity.binding.appBar.addOnOffsetChangedListener(activity.offsetChangedListener);
            // Removing the previous listener from the shared CastContext keeps a single
            // CastStatusListener registered even when channel data arrives again.
            if (activity.castStateListener != null) {
                CastContext.getSharedInstance(activity).removeCastStateListener(activity.castStateListener);
            }
            activity.castStateListener = new CastStatusListener(activity);
            CastContext.getSharedInstance(activity).addCastStateListener(activity.castStateListener);
            ImageLoader imageLoader = ImageLoader.INSTANCE;
            ImageView coverImage = activity.binding.playerControls.channelCover;
            imageLoader.loadImage(channel.imageUrl, coverImage, 10);
            ConstraintLayout container = activity.binding.playerControls.container;
            imageLoader.loadBackground(channel.imageUrl, container, true);
            activity.binding.playerControls.channelTitle.setText(channel.name);
            activity.binding.playerControls.description.setText(channel.description);
            TabLayout tabs = activity.binding.tabs;
            // Listeners are cleared first, so none of the tab changes below reach a previous
            // TabSelectionListener.
            tabs.clearOnTabSelectedListeners();
            tabs.removeAllTabs();
            // One tab per day, starting at the origin date
            for (int day = 0; day < 4; day++) {
                TabLayout.Tab newTab = tabs.newTab();
                Date date = DayTabs.addDays(activity.originDate, day);
                String label;
                // If the origin date is today, tab 0 shows the today string. Each later tab shows
                // its full weekday name, formatted in RegionalDates.LOCALE_UY and capitalized.
                if (DateUtils.isToday(date.getTime())) {
                    label = activity.getString(R.string.epg_label_today);
                } else {
                    Locale locale = RegionalDates.LOCALE_UY;
                    String dayName = new SimpleDateFormat("EEEE", locale).format(date);
                    label = StringsKt.capitalize(dayName);
                }
                TabLayout.Tab tab = newTab.setText(label);
                tabs.addTab(tab);
                Typeface typeface;
                // TabLayout selects the first tab added to an empty layout, so only day 0 starts
                // bold.
                if (tab.isSelected()) {
                    typeface = Typeface.DEFAULT_BOLD;
                } else {
                    typeface = Typeface.DEFAULT;
                }
                DayTabs.setTypeface(tabs, tab, typeface);
            }
            // Added only after the loop, so the automatic selection of tab 0 does not call loadEpg
            // a second time for the origin date.
            tabs.addOnTabSelectedListener(new TabSelectionListener(activity, channel, tabs));
            // Called once the cover, listeners and tabs are all set up.
            activity.onChannelReady();
        } else if (event instanceof PreviewRequestState.EpgsLoaded) {
            List<EpgContent> epgs = ((PreviewRequestState.EpgsLoaded) event).epgs;
            activity.setEpgLoading(false);
            if (epgs.isEmpty()) {
                activity.binding.setEmpty(true);
                activity.binding.setListVisible(false);
            } else {
                activity.binding.setEmpty(false);
                activity.binding.setListVisible(true);
                // Each non-empty result gets a new layout manager and EpgAdapter, which replace
                // the previous day's list.
                activity.binding.channelList.setLayoutManager(new LinearLayoutManager(activity));
                activity.binding.channelList.setAdapter(new EpgAdapter(epgs, activity));
            }
        } else if (event instanceof PreviewRequestState.LoadingState) {
            // Turned off again by EpgsLoaded, or by the next channel event.
            activity.setEpgLoading(true);
        }
    }

    public PreviewStateObserver(VelvaTiaActivity activity) {
        this.activity = activity;
    }
}

/*
 * Maps Android layout resource ids to the generated binding classes for the app's data-binding
 * layouts, and maps binding tags and variable ids back to names. A layout id is first translated
 * through INTERNAL_LAYOUT_ID_LOOKUP into a small local number, which selects a switch case in
 * getDataBinder, and that case checks the root view's tag before constructing the binding.
 * getLayoutId goes the other way, from tag string to resource id, through InnerLayoutIdLookup.
 * convertBrIdToString turns a variable id into its name through InnerBrLookup. All three tables
 * are filled in static initializers.
 */
package uy.com.bralezo.app;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.ui.binding.ActivityVelvaTiaBinding;
import app.ui.binding.ActivityDeprecatedWarningBinding;
import app.ui.binding.ActivityEpgBinding;
import app.ui.binding.ButtonPanelBindingImpl;
import app.ui.binding.ClearButtonBindingImpl;
import app.ui.binding.ContentRecyclerBindingImpl;
import app.ui.binding.FragmentEpgBinding;
import app.ui.binding.FragmentPlayerBinding;
import app.ui.binding.ItemChannelContentBinding;
import app.ui.binding.ItemViewHolder;
import app.ui.binding.LayoutAppbarToolbarBinding;
import app.ui.binding.LoadingBindingImpl;
import app.ui.binding.PagerLayoutBindingImpl;
import app.ui.binding.ProfileBindingImpl;
import app.ui.binding.ProgressOnlyBindingImpl;
import app.ui.binding.TabbedContentBindingImpl;
import app.ui.binding.BannerFragmentLayoutBinding;

/**
 * Three places must stay in step: each entry in INTERNAL_LAYOUT_ID_LOOKUP needs a switch case in
 * getDataBinder, and each tag string checked there needs the same key in InnerLayoutIdLookup, so
 * adding a layout means touching all three.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local numbers start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 is kept
   * free to mean "not one of these layouts"; the numbers must stay distinct, but their declaration
   * order does not matter, as LOGIN (5) and PLAYER (6) show.
   */
  private static final int LAYOUT_ACTIVITYCHANNELPREVIEW = 1;

  private static final int LAYOUT_ACTIVITYDEPRECATEDWARNING = 2;

  private static final int LAYOUT_ACTIVITYEPG = 3;

  private static final int LAYOUT_ACTIVITYHOME = 4;

  private static final int LAYOUT_ACTIVITYPLAYER = 6;

  private static final int LAYOUT_ACTIVITYLOGIN = 5;

  private static final int LAYOUT_ACTIVITYSETTING = 7;

  private static final int LAYOUT_ACTIVITYSIGNOUT = 8;

  private static final int LAYOUT_ACTIVITYSTORAGE = 9;

  private static final int LAYOUT_BANNERFRAGMENTLAYOUT = 10;

  private static final int LAYOUT_CONTENTRECYCLER = 11;

  private static final int LAYOUT_FRAGMENTEPG = 12;

  private static final int LAYOUT_FRAGMENTPLAYER = 13;

  private static final int LAYOUT_ITEMCHANNELCONTENT = 14;

  private static final int LAYOUT_LAYOUTAPPBARTOOLBAR = 15;

  private static final int LAYOUT_LAYOUTCOVERCHANNEL = 16;

  private static final int LAYOUT_LAYOUTPROGRESSOVERLAY = 17;

  /**
   * Keyed by R.layout resource id and valued by the local numbers above; the initial capacity of
   * 17 equals the number of entries put below.
   */
  public static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(17);

  static {
    // A layout left out of these puts makes getDataBinder return null for it, even if a switch
    // case exists.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_channel_preview, LAYOUT_ACTIVITYCHANNELPREVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_deprecated_warning, LAYOUT_ACTIVITYDEPRECATEDWARNING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_epg, LAYOUT_ACTIVITYEPG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_home, LAYOUT_ACTIVITYHOME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_login, LAYOUT_ACTIVITYLOGIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_player, LAYOUT_ACTIVITYPLAYER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_setting, LAYOUT_ACTIVITYSETTING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_signout, LAYOUT_ACTIVITYSIGNOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_storage, LAYOUT_ACTIVITYSTORAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.banner_fragment_layout, LAYOUT_BANNERFRAGMENTLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.content_recycler, LAYOUT_CONTENTRECYCLER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_epg, LAYOUT_FRAGMENTEPG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_player, LAYOUT_FRAGMENTPLAYER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_channel_content, LAYOUT_ITEMCHANNELCONTENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_appbar_toolbar, LAYOUT_LAYOUTAPPBARTOOLBAR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_cover_channel, LAYOUT_LAYOUTCOVERCHANNEL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_progress_overlay, LAYOUT_LAYOUTPROGRESSOVERLAY);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // Unknown ids come back as 0, which skips the whole block and reaches the final return null,
    // so a layout that is not in the table yields null rather than an exception.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is read only for known layouts, so a view without a tag throws RuntimeException
      // only when its layout id is in the table.
      Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case compares the tag to the literal "layout/<name>_0" with equals, so a tag that is
      // not that exact string gets the IllegalArgumentException naming what was received. For
      // example R.layout.activity_epg maps to 3, and the view must carry "layout/activity_epg_0"
      // to get an ActivityEpgBinding.
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYCHANNELPREVIEW: {
          if("layout/activity_channel_preview_0".equals(tag)) {
            return new ActivityVelvaTiaBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_channel_preview is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYDEPRECATEDWARNING: {
          if("layout/activity_deprecated_warning_0".equals(tag)) {
            return new ActivityDeprecatedWarningBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_deprecated_warning is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYEPG: {
          if("layout/activity_epg_0".equals(tag)) {
            return new ActivityEpgBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_epg is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYHOME: {
          if("layout/activity_home_0".equals(tag)) {
            return new TabbedContentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_home is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYLOGIN: {
          if("layout/activity_login_0".equals(tag)) {
            return new ButtonPanelBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_login is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYPLAYER: {
          if("layout/activity_player_0".equals(tag)) {
            return new PagerLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_player is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSETTING: {
          if("layout/activity_setting_0".equals(tag)) {
            return new ProfileBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_setting is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSIGNOUT: {
          if("layout/activity_signout_0".equals(tag)) {
            return new ProgressOnlyBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_signout is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSTORAGE: {
          if("layout/activity_storage_0".equals(tag)) {
            return new ClearButtonBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_storage is invalid. Received: " + tag);
        }
        case  LAYOUT_BANNERFRAGMENTLAYOUT: {
          if("layout/banner_fragment_layout_0".equals(tag)) {
            return new BannerFragmentLayoutBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for banner_fragment_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_CONTENTRECYCLER: {
          if("layout/content_recycler_0".equals(tag)) {
            return new ContentRecyclerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for content_recycler is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTEPG: {
          if("layout/fragment_epg_0".equals(tag)) {
            return new FragmentEpgBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_epg is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPLAYER: {
          if("layout/fragment_player_0".equals(tag)) {
            return new FragmentPlayerBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_player is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMCHANNELCONTENT: {
          if("layout/item_channel_content_0".equals(tag)) {
            return new ItemChannelContentBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_channel_content is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTAPPBARTOOLBAR: {
          if("layout/layout_appbar_toolbar_0".equals(tag)) {
            return new LayoutAppbarToolbarBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_appbar_toolbar is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTCOVERCHANNEL: {
          if("layout/layout_cover_channel_0".equals(tag)) {
            return new ItemViewHolder(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_cover_channel is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTPROGRESSOVERLAY: {
          if("layout/layout_progress_overlay_0".equals(tag)) {
            return new LoadingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_progress_overlay is invalid. Received: " + tag);
        }
      }
    }
    // Reached for ids missing from the table, and also for any local number without a case, since
    // the switch has no default.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before any lookup, so views[0] below is never read out of
    // bounds.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag is answered with 0 instead of being looked up, the same value returned for an
    // unknown tag.
    if (tag == null) {
      return 0;
    }
    // For example "layout/fragment_player_0" gives R.layout.fragment_player; the tag must match
    // exactly, including the "_0" suffix, or the result is 0.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get yields null for an id with no entry, so callers get null rather than an
    // exception; for example 14 gives "title" and 17 gives null.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The list is sized for its single entry, the mapper from the androidx base adapters library.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Maps binding variable ids to their names, with 17 entries from 0 ("_all") to 16 ("viewModel");
   * the capacity of 17 is only a sizing hint for the SparseArray.
   */
  public static class InnerBrLookup {
    public static final SparseArray<String> sKeys = new SparseArray<String>(17);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "banner");
      sKeys.put(2, "channelLoading");
      sKeys.put(3, "emptyEpglist");
      sKeys.put(4, "handler");
      sKeys.put(5, "isLoading");
      sKeys.put(6, "isVisible");
      sKeys.put(7, "loading");
      sKeys.put(8, "showCastText");
      sKeys.put(9, "showList");
      sKeys.put(10, "showLoading");
      sKeys.put(11, "showLogo");
      sKeys.put(12, "showPlayButton");
      sKeys.put(13, "showProgressBar");
      sKeys.put(14, "title");
      sKeys.put(15, "updateMessage");
      sKeys.put(16, "viewModel");
    }
  }

  /**
   * Each key here is the exact tag string that getDataBinder expects for the layout it maps to, so
   * renaming a tag in one place needs the same change in the other.
   */
  public static class InnerLayoutIdLookup {
    public static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(17);

    static {
      sKeys.put("layout/activity_channel_preview_0", R.layout.activity_channel_preview);
      sKeys.put("layout/activity_deprecated_warning_0", R.layout.activity_deprecated_warning);
      sKeys.put("layout/activity_epg_0", R.layout.activity_epg);
      sKeys.put("layout/activity_home_0", R.layout.activity_home);
      sKeys.put("layout/activity_login_0", R.layout.activity_login);
      sKeys.put("layout/activity_player_0", R.layout.activity_player);
      sKeys.put("layout/activity_setting_0", R.layout.activity_setting);
      sKeys.put("layout/activity_signout_0", R.layout.activity_signout);
      sKeys.put("layout/activity_storage_0", R.layout.activity_storage);
      sKeys.put("layout/banner_fragment_layout_0", R.layout.banner_fragment_layout);
      sKeys.put("layout/content_recycler_0", R.layout.content_recycler);
      sKeys.put("layout/fragment_epg_0", R.layout.fragment_epg);
      sKeys.put("layout/fragment_player_0", R.layout.fragment_player);
      sKeys.put("layout/item_channel_content_0", R.layout.item_channel_content);
      sKeys.put("layout/layout_appbar_toolbar_0", R.layout.layout_appbar_toolbar);
      sKeys.put("layout/layout_cover_channel_0", R.layout.layout_cover_channel);
      sKeys.put("layout/layout_progress_overlay_0", R.layout.layout_progress_overlay);
    }
  }
}

/*
 * Holds named int constants, written in decimal rather than the hexadecimal used in IdRes, for
 * callers to use in place of literal numbers. As compile-time constants, their values are copied
 * into each class that reads them, so a change here requires rebuilding those classes.
 */
package app.epg.util;

/**
 * All members are static, so no instance is needed, and final prevents the class from being
 * extended.
 */
public final class StringRes {
    /**
     * The first two constants are kept apart from the sorted list below but share its number
     * range. 2131886198 falls between character_counter_pattern (2131886159) and
     * fab_transformation_scrim_behavior (2131886243). no_epg_message (2131886336) falls between
     * mtrl_chip_close_icon_content_description (2131886302) and
     * password_toggle_content_description (2131886345).
     */
    public static final int epg_item_duration_label = 2131886198;
    public static final int no_epg_message = 2131886336;

    /**
     * Values rise with the names but skip numbers, for example from 2131886107 to 2131886109, so
     * no constant can be computed from a neighbour. Every constant in the class is distinct.
     */
    public static final int abc_action_bar_home_description = 2131886081;
    public static final int abc_action_bar_up_description = 2131886082;
    public static final int abc_action_menu_overflow_description = 2131886083;
    public static final int abc_action_mode_done = 2131886084;
    public static final int abc_activity_chooser_view_see_all = 2131886085;
    public static final int abc_activitychooserview_choose_application = 2131886086;
    public static final int abc_capital_off = 2131886087;
    public static final int abc_capital_on = 2131886088;
    public static final int abc_menu_alt_shortcut_label = 2131886089;
    public static final int abc_menu_ctrl_shortcut_label = 2131886090;
    public static final int abc_menu_delete_shortcut_label = 2131886091;
    public static final int abc_menu_enter_shortcut_label = 2131886092;
    public static final int abc_menu_function_shortcut_label = 2131886093;
    public static final int abc_menu_meta_shortcut_label = 2131886094;
    public static final int abc_menu_shift_shortcut_label = 2131886095;
    public static final int abc_menu_space_shortcut_label = 2131886096;
    public static final int abc_menu_sym_shortcut_label = 2131886097;
    public static final int abc_prepend_shortcut_label = 2131886098;
    public static final int abc_search_hint = 2131886099;
    public static final int abc_searchview_description_clear = 2131886100;
    public static final int abc_searchview_description_query = 2131886101;
    public static final int abc_searchview_description_search = 2131886102;
    public static final int abc_searchview_description_submit = 2131886103;
    public static final int abc_searchview_description_voice = 2131886104;
    public static final int abc_shareactionprovider_share_with = 2131886105;
    public static final int abc_shareactionprovider_share_with_application = 2131886106;
    public static final int abc_toolbar_collapse_description = 2131886107;
    public static final int appbar_scrolling_view_behavior = 2131886109;
    public static final int bottom_sheet_behavior = 2131886111;
    public static final int character_counter_content_description = 2131886157;
    public static final int character_counter_pattern = 2131886159;
    public static final int fab_transformation_scrim_behavior = 2131886243;
    public static final int fab_transformation_sheet_behavior = 2131886244;
    public static final int hide_bottom_view_on_scroll_behavior = 2131886259;
    public static final int mtrl_chip_close_icon_content_description = 2131886302;
    public static final int password_toggle_content_description = 2131886345;
    public static final int path_password_eye = 2131886346;
    public static final int path_password_eye_mask_strike_through = 2131886347;
    public static final int path_password_eye_mask_visible = 2131886348;
    public static final int path_password_strike_through = 2131886349;
    public static final int search_menu_title = 2131886356;
    public static final int status_bar_notification_info_overflow = 2131886360;
}

/*
 * Defines named int identifier constants so that other code can refer to each value by name
 * instead of by literal number. The class holds only public static final int fields with literal
 * initializers, and it has no methods and no state that changes. Each field is a compile-time
 * constant, so the Java compiler copies its value into every class that reads it. A changed value
 * therefore reaches those classes only after they are recompiled. Every value in the class is
 * distinct, so the constants can serve as switch labels or map keys without colliding.
 */
package app.epg.util;

/**
 * Being final, the class cannot be subclassed. With no constructor declared, it still gets Java's
 * default public one, but no instance is needed because every member is static.
 */
public final class IdRes {
    /**
     * Values are written in hexadecimal and all share the upper digits 0x7f0a. Only the low four
     * hex digits differ from one constant to the next.
     */
    public static final int action_bar = 0x7f0a0031;
    public static final int action_bar_activity_content = 0x7f0a0032;
    public static final int action_bar_container = 0x7f0a0033;
    public static final int action_bar_root = 0x7f0a0034;
    public static final int action_bar_spinner = 0x7f0a0035;
    public static final int action_bar_subtitle = 0x7f0a0036;
    public static final int action_bar_title = 0x7f0a0037;
    public static final int action_container = 0x7f0a0038;
    public static final int action_context_bar = 0x7f0a0039;
    public static final int action_divider = 0x7f0a003a;
    public static final int action_image = 0x7f0a003b;
    public static final int action_menu_divider = 0x7f0a003c;
    public static final int action_menu_presenter = 0x7f0a003d;
    public static final int action_mode_bar = 0x7f0a003e;
    public static final int action_mode_bar_stub = 0x7f0a003f;
    public static final int action_mode_close_button = 0x7f0a0040;
    public static final int action_text = 0x7f0a0041;
    public static final int actions = 0x7f0a0042;
    public static final int activity_chooser_view_content = 0x7f0a0043;
    /**
     * Values are not contiguous: actions is 0x7f0a0042 and the next name, add, jumps to
     * 0x7f0a004b. Adding an offset to a neighbouring constant therefore does not yield another
     * constant.
     */
    public static final int add = 0x7f0a004b;
    public static final int alertTitle = 0x7f0a004e;
    public static final int async = 0x7f0a0059;
    public static final int auto = 0x7f0a005b;
    public static final int blocking = 0x7f0a0069;
    public static final int bottom = 0x7f0a006d;
    public static final int buttonPanel = 0x7f0a0075;
    public static final int center = 0x7f0a0090;
    public static final int checkbox = 0x7f0a0097;
    public static final int checked = 0x7f0a0098;
    public static final int chronometer = 0x7f0a009e;
    public static final int container = 0x7f0a00a6;
    public static final int content = 0x7f0a00aa;
    public static final int contentPanel = 0x7f0a00ab;
    public static final int coordinator = 0x7f0a00ad;
    public static final int custom = 0x7f0a00b0;
    public static final int customPanel = 0x7f0a00b1;
    public static final int decor_content_parent = 0x7f0a00b8;
    public static final int default_activity_button = 0x7f0a00b9;
    public static final int design_bottom_sheet = 0x7f0a00bc;
    public static final int design_menu_item_action_area = 0x7f0a00bd;
    public static final int design_menu_item_action_area_stub = 0x7f0a00be;
    public static final int design_menu_item_text = 0x7f0a00bf;
    public static final int design_navigation_view = 0x7f0a00c0;
    public static final int dialog_button = 0x7f0a00c1;
    public static final int edit_query = 0x7f0a00d3;
    public static final int end = 0x7f0a00d5;
    /**
     * At 0x7f0a00dc this falls between end (0x7f0a00d5) and expand_activities_button (0x7f0a00f7)
     * both by name and by value. Any new constant needs a value that no field uses, including the
     * unsorted group at the bottom.
     */
    public static final int epgContainer = 0x7f0a00dc;
    public static final int expand_activities_button = 0x7f0a00f7;
    public static final int expanded_menu = 0x7f0a00f9;
    public static final int fill = 0x7f0a00fb;
    public static final int filled = 0x7f0a00fe;
    public static final int fixed = 0x7f0a0101;
    public static final int forever = 0x7f0a0106;
    public static final int fragment_container_view_tag = 0x7f0a0107;
    public static final int ghost_view = 0x7f0a0108;
    public static final int glide_custom_view_target_tag = 0x7f0a010a;
    public static final int gone = 0x7f0a010b;
    public static final int group_divider = 0x7f0a010e;
    public static final int happy = 0x7f0a0110;
    public static final int home = 0x7f0a0112;
    public static final int icon = 0x7f0a0117;
    public static final int icon_group = 0x7f0a0118;
    public static final int image = 0x7f0a011e;
    public static final int info = 0x7f0a0122;
    public static final int invisible = 0x7f0a0123;
    public static final int italic = 0x7f0a0124;
    public static final int item_touch_helper_previous_elevation = 0x7f0a0126;
    public static final int labeled = 0x7f0a0129;
    public static final int largeLabel = 0x7f0a012a;
    public static final int left = 0x7f0a012d;
    /**
     * line1 and line3 take adjacent values, 0x7f0a012f and 0x7f0a0130, with nothing between them,
     * so a digit in a name says nothing about the spacing of values.
     */
    public static final int line1 = 0x7f0a012f;
    public static final int line3 = 0x7f0a0130;
    public static final int listMode = 0x7f0a0134;
    public static final int list_item = 0x7f0a0137;
    public static final int masked = 0x7f0a0144;
    public static final int message = 0x7f0a0147;
    public static final int mini = 0x7f0a014b;
    public static final int mtrl_child_content_container = 0x7f0a0191;
    public static final int mtrl_internal_children_alpha_tag = 0x7f0a0192;
    public static final int multiply = 0x7f0a019d;
    public static final int navigation_header_container = 0x7f0a019e;
    public static final int none = 0x7f0a01a2;
    public static final int normal = 0x7f0a01a3;
    public static final int notification_background = 0x7f0a01a4;
    public static final int notification_main_column = 0x7f0a01a5;
    public static final int notification_main_column_container = 0x7f0a01a6;
    public static final int off = 0x7f0a01a9;
    public static final int on = 0x7f0a01aa;
    public static final int outline = 0x7f0a01ae;
    public static final int packed = 0x7f0a01af;
    public static final int parallax = 0x7f0a01b1;
    public static final int parent = 0x7f0a01b2;
    public static final int parentPanel = 0x7f0a01b3;
    public static final int parent_matrix = 0x7f0a01b6;
    public static final int percent = 0x7f0a01bb;
    public static final int pin = 0x7f0a01bc;
    public static final int progress_circular = 0x7f0a01c9;
    public static final int progress_horizontal = 0x7f0a01ca;
    public static final int radio = 0x7f0a01cb;
    public static final int right = 0x7f0a01d0;
    public static final int right_icon = 0x7f0a01d1;
    public static final int right_side = 0x7f0a01d2;
    public static final int sad = 0x7f0a01d5;
    public static final int save_non_transition_alpha = 0x7f0a01d6;
    public static final int scheduleRecycler = 0x7f0a01da;
    public static final int screen = 0x7f0a01db;
    public static final int scrollIndicatorDown = 0x7f0a01dd;
    public static final int scrollIndicatorUp = 0x7f0a01de;
    public static final int scrollView = 0x7f0a01df;
    public static final int scrollable = 0x7f0a01e0;
    public static final int search_badge = 0x7f0a01e1;
    public static final int search_bar = 0x7f0a01e2;
    public static final int search_button = 0x7f0a01e3;
    public static final int search_close_btn = 0x7f0a01e4;
    public static final int search_edit_frame = 0x7f0a01e5;
    public static final int search_go_btn = 0x7f0a01e6;
    public static final int search_mag_icon = 0x7f0a01e7;
    public static final int search_plate = 0x7f0a01e8;
    public static final int search_src_text = 0x7f0a01e9;
    public static final int search_voice_btn = 0x7f0a01ea;
    public static final int select_dialog_listview = 0x7f0a01ed;
    public static final int selected = 0x7f0a01ee;
    public static final int shortcut = 0x7f0a01f1;
    public static final int smallLabel = 0x7f0a01f8;
    public static final int snackbar_action = 0x7f0a01f9;
    public static final int snackbar_text = 0x7f0a01fa;
    public static final int spacer = 0x7f0a01fd;
    public static final int split_action_bar = 0x7f0a0201;
    public static final int spread = 0x7f0a0202;
    public static final int spread_inside = 0x7f0a0203;
    public static final int src_atop = 0x7f0a0205;
    public static final int src_in = 0x7f0a0206;
    public static final int src_over = 0x7f0a0207;
    public static final int start = 0x7f0a0209;
    public static final int stretch = 0x7f0a0213;
    public static final int submenuarrow = 0x7f0a0214;
    public static final int submit_area = 0x7f0a0215;
    public static final int tabMode = 0x7f0a0219;
    public static final int tag_accessibility_actions = 0x7f0a021b;
    public static final int tag_accessibility_clickable_spans = 0x7f0a021c;
    public static final int tag_accessibility_heading = 0x7f0a021d;
    public static final int tag_accessibility_pane_title = 0x7f0a021e;
    /**
     * The value jumps from 0x7f0a021e to 0x7f0a0222 here, leaving three unused values between
     * tag_accessibility_pane_title and this constant.
     */
    public static final int tag_screen_reader_focusable = 0x7f0a0222;
    public static final int tag_transition_group = 0x7f0a0224;
    public static final int tag_unhandled_key_event_manager = 0x7f0a0225;
    public static final int tag_unhandled_key_listeners = 0x7f0a0226;
    public static final int text = 0x7f0a022c;
    public static final int text2 = 0x7f0a022d;
    public static final int textSpacerNoButtons = 0x7f0a022f;
    public static final int textSpacerNoTitle = 0x7f0a0230;
    public static final int textinput_counter = 0x7f0a0238;
    public static final int textinput_error = 0x7f0a0239;
    public static final int textinput_helper_text = 0x7f0a023a;
    public static final int time = 0x7f0a023f;
    public static final int title = 0x7f0a0240;
    public static final int titleDividerNoCustom = 0x7f0a0241;
    public static final int title_template = 0x7f0a0242;
    public static final int top = 0x7f0a0249;
    public static final int topPanel = 0x7f0a024a;
    public static final int touch_outside = 0x7f0a024b;
    public static final int transition_current_scene = 0x7f0a024e;
    public static final int transition_layout_save = 0x7f0a024f;
    public static final int transition_position = 0x7f0a0250;
    public static final int transition_scene_layoutid_cache = 0x7f0a0251;
    public static final int transition_transform = 0x7f0a0252;
    public static final int unchecked = 0x7f0a0256;
    public static final int uniform = 0x7f0a0257;
    public static final int unlabeled = 0x7f0a0258;
    public static final int up = 0x7f0a0259;
    public static final int view_offset_helper = 0x7f0a0261;
    public static final int visible = 0x7f0a0265;
    public static final int visible_removing_fragment_view_tag = 0x7f0a0266;
    public static final int wrap = 0x7f0a026c;
    public static final int wrap_content = 0x7f0a026d;
    /**
     * The accessibility_custom_action_N values follow the names in text order, not numeric order.
     * _0 is 0x7f0a0010 and _1 is 0x7f0a0011, then _10 is 0x7f0a0012, and _2 only comes at
     * 0x7f0a001c. Code that picks one of these by index n must look the constant up by name rather
     * than compute 0x7f0a0010 + n.
     */
    public static final int accessibility_custom_action_0 = 0x7f0a0010;
    public static final int accessibility_custom_action_1 = 0x7f0a0011;
    public static final int accessibility_custom_action_10 = 0x7f0a0012;
    public static final int accessibility_custom_action_11 = 0x7f0a0013;
    public static final int accessibility_custom_action_12 = 0x7f0a0014;
    public static final int accessibility_custom_action_13 = 0x7f0a0015;
    public static final int accessibility_custom_action_14 = 0x7f0a0016;
    public static final int accessibility_custom_action_15 = 0x7f0a0017;
    public static final int accessibility_custom_action_16 = 0x7f0a0018;
    public static final int accessibility_custom_action_17 = 0x7f0a0019;
    public static final int accessibility_custom_action_18 = 0x7f0a001a;
    public static final int accessibility_custom_action_19 = 0x7f0a001b;
    /**
     * For n = 2 the value is 0x7f0a001c, whereas 0x7f0a0010 + 2 gives 0x7f0a0012, which is
     * accessibility_custom_action_10.
     */
    public static final int accessibility_custom_action_2 = 0x7f0a001c;
    public static final int accessibility_custom_action_20 = 0x7f0a001d;
    public static final int accessibility_custom_action_21 = 0x7f0a001e;
    public static final int accessibility_custom_action_22 = 0x7f0a001f;
    public static final int accessibility_custom_action_23 = 0x7f0a0020;
    public static final int accessibility_custom_action_24 = 0x7f0a0021;
    public static final int accessibility_custom_action_25 = 0x7f0a0022;
    public static final int accessibility_custom_action_26 = 0x7f0a0023;
    public static final int accessibility_custom_action_27 = 0x7f0a0024;
    public static final int accessibility_custom_action_28 = 0x7f0a0025;
    public static final int accessibility_custom_action_29 = 0x7f0a0026;
    public static final int accessibility_custom_action_3 = 0x7f0a0027;
    public static final int accessibility_custom_action_30 = 0x7f0a0028;
    /**
     * The block covers indices 0 through 31, thirty-two constants in all. Their values fill
     * 0x7f0a0010 to 0x7f0a002f with no gaps.
     */
    public static final int accessibility_custom_action_31 = 0x7f0a0029;
    public static final int accessibility_custom_action_4 = 0x7f0a002a;
    public static final int accessibility_custom_action_5 = 0x7f0a002b;
    public static final int accessibility_custom_action_6 = 0x7f0a002c;
    public static final int accessibility_custom_action_7 = 0x7f0a002d;
    public static final int accessibility_custom_action_8 = 0x7f0a002e;
    public static final int accessibility_custom_action_9 = 0x7f0a002f;
    /**
     * Although listed after the custom-action block, this takes 0x7f0a000f, one below it and the
     * lowest value in the class.
     */
    public static final int accessibility_action_clickable_span = 0x7f0a000f;

    /**
     * The constants from here down are not in name order, and their values fill gaps in the sorted
     * list above. itemImage (0x7f0a0125) falls between italic (0x7f0a0124) and
     * item_touch_helper_previous_elevation (0x7f0a0126). lineContainer (0x7f0a0131) falls between
     * line3 (0x7f0a0130) and listMode (0x7f0a0134). A new value must be checked against both
     * groups to keep every constant distinct.
     */
    public static final int itemImage = 0x7f0a0125;
    public static final int circleMarker = 0x7f0a009f;
    public static final int dummyView = 0x7f0a00cf;
    public static final int hzScrollView = 0x7f0a0116;
    public static final int imageContainer = 0x7f0a011f;
    public static final int imageRecycler = 0x7f0a0120;
    public static final int lineContainer = 0x7f0a0131;
    public static final int no_content = 0x7f0a01a1;
    /**
     * At 0x7f0a01a8 this sits between notification_main_column_container (0x7f0a01a6) and off
     * (0x7f0a01a9).
     */
    public static final int nowMarker = 0x7f0a01a8;
    /**
     * programItemBg, programSchedule and programTitle take three consecutive values, 0x7f0a01c3 to
     * 0x7f0a01c5, just below progress_circular at 0x7f0a01c9.
     */
    public static final int programItemBg = 0x7f0a01c3;
    public static final int programSchedule = 0x7f0a01c4;
    public static final int programTitle = 0x7f0a01c5;
}

/*
 * Declares a table of int constants in the Android resource id layout 0xPPTTEEEE, where every
 * value has package byte 0x7f, type byte 0x09 and a 16-bit entry index in the low half. The 945
 * entries run without gaps from index 0x0000 to 0x03b0, in the order their names sort by character
 * code: uppercase letters first, then digits below letters, then underscore below lowercase. Every
 * field is a static final int set from a literal, so each is a compile-time constant and can only
 * be read. Because javac copies such values into every class that reads them, a changed value here
 * reaches other classes only after those classes are recompiled.
 */
package com.dc.bm6_intact;

/**
 * Final with only static members, so it cannot be subclassed and carries no instance state. Java
 * accepts the dollar sign as an ordinary identifier character, so the class is named exactly as
 * spelled, for example R$id.year to read 0x7f0903b0. Reading a constant does not run class
 * initialization, because the compiler substitutes the literal at the use site.
 */
public final class R$id {
    /**
     * The first entry, index 0. Splitting the value shows the layout shared by the whole table:
     * 0x7f090000 >>> 24 gives the package byte 0x7f, (0x7f090000 >>> 16) & 0xff gives the type
     * byte 0x09, and 0x7f090000 & 0xffff gives the entry index 0. The top byte is below 0x80, so
     * every value in the table is a positive int. No value is zero.
     */
    public static final int ALT = 0x7f090000;
    public static final int BOTTOM_END = 0x7f090001;
    public static final int BOTTOM_START = 0x7f090002;
    /**
     * Sorts after BOTTOM_START because the comparison is by character code and not
     * case-insensitive: at the second character, 'O' (0x4F) is lower than 'a' (0x61). The four
     * BaseQuickAdapter_ entries take consecutive indices 0x03 to 0x06, ordered by their suffixes
     * databinding, dragging, swiping, viewholder.
     */
    public static final int BaseQuickAdapter_databinding_support = 0x7f090003;
    public static final int BaseQuickAdapter_dragging_support = 0x7f090004;
    public static final int BaseQuickAdapter_swiping_support = 0x7f090005;
    public static final int BaseQuickAdapter_viewholder_support = 0x7f090006;
    /**
     * Every name that begins with an uppercase letter sorts ahead of every lowercase-first name,
     * so the 26 uppercase-first constants fill indices 0x00 to 0x19. That is why CTRL (0x07) comes
     * before every lowercase-first entry, while FixedBehind has to wait for FUNCTION.
     */
    public static final int CTRL = 0x7f090007;
    public static final int FUNCTION = 0x7f090008;
    /**
     * Placed after FUNCTION because their second characters compare 'U' (0x55) below 'i' (0x69).
     * The same rule puts META before MatchLayout, since 'E' (0x45) is below 'a' (0x61).
     */
    public static final int FixedBehind = 0x7f090009;
    public static final int FixedFront = 0x7f09000a;
    public static final int META = 0x7f09000b;
    public static final int MatchLayout = 0x7f09000c;
    public static final int NO_DEBUG = 0x7f09000d;
    public static final int SHIFT = 0x7f09000e;
    /**
     * SHOW_ALL, SHOW_PATH and SHOW_PROGRESS hold indices 0x0f, 0x10 and 0x11. The shared prefix
     * keeps them adjacent, and their suffixes decide the order A, P, then P-R-O.
     */
    public static final int SHOW_ALL = 0x7f09000f;
    public static final int SHOW_PATH = 0x7f090010;
    public static final int SHOW_PROGRESS = 0x7f090011;
    public static final int SYM = 0x7f090012;
    /**
     * Names are case-sensitive, so this Scale (0x7f090013) and the lowercase scale (0x7f0902a1)
     * are two separate constants 0x28e entries apart. Picking the wrong capitalization compiles
     * and yields the other id.
     */
    public static final int Scale = 0x7f090013;
    public static final int TOP_END = 0x7f090014;
    public static final int TOP_START = 0x7f090015;
    public static final int Translate = 0x7f090016;
    /**
     * V17 sorts before V18, and both sort before VNet, because the digit '1' (0x31) is lower than
     * 'N' (0x4E). Digits compare as single characters and not as numbers, which matters wherever
     * numbered names occur later in the table.
     */
    public static final int V17 = 0x7f090017;
    public static final int V18 = 0x7f090018;
    /**
     * The last uppercase-first name, index 0x19 (25). After it the lowercase-first block begins at
     * 0x1a.
     */
    public static final int VNet = 0x7f090019;
    /**
     * Index 0x1a, which is 26: it equals the count of uppercase-first names that sort ahead of
     * every lowercase one. The three abnormal_notify_ entries are consecutive (0x1a to 0x1c),
     * ordered ll, switch, text.
     */
    public static final int abnormal_notify_ll = 0x7f09001a;
    public static final int abnormal_notify_switch = 0x7f09001b;
    public static final int abnormal_notify_text = 0x7f09001c;
    public static final int about = 0x7f09001d;
    public static final int accelerate = 0x7f09001e;
    public static final int accessibility_action_clickable_span = 0x7f09001f;
    /**
     * The numbered accessibility_custom_action_ entries follow string order, not numeric order.
     * After _0 (0x20) come _1 (0x21) and then _10 through _19 (0x22 to 0x2b), before _2. Adding n
     * to the _0 value therefore does not give the _n constant: for n = 2, 0x20 + 2 = 0x22 is the
     * value of _10.
     */
    public static final int accessibility_custom_action_0 = 0x7f090020;
    public static final int accessibility_custom_action_1 = 0x7f090021;
    public static final int accessibility_custom_action_10 = 0x7f090022;
    public static final int accessibility_custom_action_11 = 0x7f090023;
    public static final int accessibility_custom_action_12 = 0x7f090024;
    public static final int accessibility_custom_action_13 = 0x7f090025;
    public static final int accessibility_custom_action_14 = 0x7f090026;
    public static final int accessibility_custom_action_15 = 0x7f090027;
    public static final int accessibility_custom_action_16 = 0x7f090028;
    public static final int accessibility_custom_action_17 = 0x7f090029;
    public static final int accessibility_custom_action_18 = 0x7f09002a;
    public static final int accessibility_custom_action_19 = 0x7f09002b;
    /**
     * Sits at index 0x2c, twelve places after _0, because _1 and the ten names _10 through _19
     * sort between them. Likewise _3 is at 0x37, after _2 and _20 through _29.
     */
    public static final int accessibility_custom_action_2 = 0x7f09002c;
    public static final int accessibility_custom_action_20 = 0x7f09002d;
    public static final int accessibility_custom_action_21 = 0x7f09002e;
    public static final int accessibility_custom_action_22 = 0x7f09002f;
    public static final int accessibility_custom_action_23 = 0x7f090030;
    public static final int accessibility_custom_action_24 = 0x7f090031;
    public static final int accessibility_custom_action_25 = 0x7f090032;
    public static final int accessibility_custom_action_26 = 0x7f090033;
    public static final int accessibility_custom_action_27 = 0x7f090034;
    public static final int accessibility_custom_action_28 = 0x7f090035;
    public static final int accessibility_custom_action_29 = 0x7f090036;
    public static final int accessibility_custom_action_3 = 0x7f090037;
    /**
     * _30 and _31 (0x38 and 0x39) follow _3 directly, since a name sorts right before the longer
     * names it prefixes. _4 through _9 then fill 0x3a to 0x3f, ending the run of 32 action
     * constants at 0x3f.
     */
    public static final int accessibility_custom_action_30 = 0x7f090038;
    public static final int accessibility_custom_action_31 = 0x7f090039;
    public static final int accessibility_custom_action_4 = 0x7f09003a;
    public static final int accessibility_custom_action_5 = 0x7f09003b;
    public static final int accessibility_custom_action_6 = 0x7f09003c;
    public static final int accessibility_custom_action_7 = 0x7f09003d;
    public static final int accessibility_custom_action_8 = 0x7f09003e;
    public static final int accessibility_custom_action_9 = 0x7f09003f;
    /**
     * action0 sorts after every accessibility_ name because the third characters compare 'c' below
     * 't'. It also sorts before actionDown because '0' (0x30) is lower than 'D' (0x44).
     */
    public static final int action0 = 0x7f090040;
    public static final int actionDown = 0x7f090041;
    public static final int actionDownUp = 0x7f090042;
    public static final int actionUp = 0x7f090043;
    /**
     * action_bar follows actionUp (0x43) because 'U' (0x55) is lower than '_' (0x5F). That splits
     * camelCase action names from the underscore action_ names, which run from 0x44 to 0x54.
     */
    public static final int action_bar = 0x7f090044;
    public static final int action_bar_activity_content = 0x7f090045;
    public static final int action_bar_container = 0x7f090046;
    public static final int action_bar_root = 0x7f090047;
    public static final int action_bar_spinner = 0x7f090048;
    public static final int action_bar_subtitle = 0x7f090049;
    public static final int action_bar_title = 0x7f09004a;
    public static final int action_container = 0x7f09004b;
    public static final int action_context_bar = 0x7f09004c;
    public static final int action_divider = 0x7f09004d;
    public static final int action_image = 0x7f09004e;
    public static final int action_menu_divider = 0x7f09004f;
    public static final int action_menu_presenter = 0x7f090050;
    public static final int action_mode_bar = 0x7f090051;
    public static final int action_mode_bar_stub = 0x7f090052;
    public static final int action_mode_close_button = 0x7f090053;
    public static final int action_text = 0x7f090054;
    public static final int actions = 0x7f090055;
    public static final int activity_chooser_view_content = 0x7f090056;
    public static final int add = 0x7f090057;
    public static final int add_battery_icon = 0x7f090058;
    public static final int adjust_height = 0x7f090059;
    public static final int adjust_width = 0x7f09005a;
    public static final int agm_tv = 0x7f09005b;
    public static final int alarm_view = 0x7f09005c;
    public static final int alertTitle = 0x7f09005d;
    public static final int alignBounds = 0x7f09005e;
    public static final int alignMargins = 0x7f09005f;
    public static final int aligned = 0x7f090060;
    public static final int all = 0x7f090061;
    public static final int allStates = 0x7f090062;
    public static final int always = 0x7f090063;
    public static final int animateToEnd = 0x7f090064;
    public static final int animateToStart = 0x7f090065;
    public static final int antiClockwise = 0x7f090066;
    public static final int anticipate = 0x7f090067;
    /**
     * arc (0x68) lands after antiClockwise and anticipate because the second characters compare
     * 'n' below 'r'. A short name is not sorted by length but character by character against each
     * neighbour.
     */
    public static final int arc = 0x7f090068;
    public static final int arrow_iv = 0x7f090069;
    public static final int asConfigured = 0x7f09006a;
    public static final int async = 0x7f09006b;
    public static final int auto = 0x7f09006c;
    public static final int autoComplete = 0x7f09006d;
    public static final int autoCompleteToEnd = 0x7f09006e;
    public static final int autoCompleteToStart = 0x7f09006f;
    public static final int back = 0x7f090070;
    public static final int back_tv = 0x7f090071;
    public static final int banner_view = 0x7f090072;
    public static final int barrier = 0x7f090073;
    public static final int baseline = 0x7f090074;
    public static final int battery_type = 0x7f090075;
    public static final int beginOnFirstDraw = 0x7f090076;
    public static final int beginning = 0x7f090077;
    public static final int bestChoice = 0x7f090078;
    public static final int ble_tip_tv = 0x7f090079;
    public static final int blocking = 0x7f09007a;
    public static final int blue_circle = 0x7f09007b;
    public static final int bluetooth_status = 0x7f09007c;
    /**
     * bm1 to bm4 take consecutive indices 0x7d to 0x80, so for k from 1 to 4 the value of bmk
     * equals bm1 + (k - 1). This holds only because every suffix is a single digit.
     */
    public static final int bm1 = 0x7f09007d;
    public static final int bm2 = 0x7f09007e;
    public static final int bm3 = 0x7f09007f;
    public static final int bm4 = 0x7f090080;
    public static final int bottom = 0x7f090081;
    public static final int bottom_line = 0x7f090082;
    public static final int bottom_nar_bar = 0x7f090083;
    public static final int bounce = 0x7f090084;
    public static final int bounceBoth = 0x7f090085;
    public static final int bounceEnd = 0x7f090086;
    public static final int bounceStart = 0x7f090087;
    /**
     * btnCancel (0x88), btn_cancel (0x8c), cancel (0x93) and cancel_button (0x95) are four
     * distinct values with similar spellings. Camel-case names such as btnCancel sort ahead of
     * btn_ names because uppercase codes are lower than '_'.
     */
    public static final int btnCancel = 0x7f090088;
    public static final int btnCheck = 0x7f090089;
    public static final int btnOk = 0x7f09008a;
    public static final int btnSubmit = 0x7f09008b;
    public static final int btn_cancel = 0x7f09008c;
    public static final int btn_commit = 0x7f09008d;
    public static final int btn_show_origin = 0x7f09008e;
    public static final int buttonPanel = 0x7f09008f;
    public static final int bvp_layout_indicator = 0x7f090090;
    public static final int cache_measures = 0x7f090091;
    public static final int callMeasure = 0x7f090092;
    public static final int cancel = 0x7f090093;
    public static final int cancel_action = 0x7f090094;
    public static final int cancel_button = 0x7f090095;
    public static final int carryVelocity = 0x7f090096;
    public static final int cb_original = 0x7f090097;
    public static final int center = 0x7f090098;
    public static final int centerCrop = 0x7f090099;
    public static final int centerInside = 0x7f09009a;
    public static final int center_horizontal = 0x7f09009b;
    public static final int center_vertical = 0x7f09009c;
    public static final int chain = 0x7f09009d;
    public static final int chain2 = 0x7f09009e;
    public static final int chains = 0x7f09009f;
    public static final int charge_load = 0x7f0900a0;
    public static final int charge_noload = 0x7f0900a1;
    public static final int charge_ripple = 0x7f0900a2;
    public static final int charge_test = 0x7f0900a3;
    public static final int chartView = 0x7f0900a4;
    public static final int checkIv = 0x7f0900a5;
    public static final int check_ll = 0x7f0900a6;
    public static final int checkbox = 0x7f0900a7;
    public static final int checked = 0x7f0900a8;
    public static final int chronometer = 0x7f0900a9;
    public static final int circle = 0x7f0900aa;
    public static final int circle_center = 0x7f0900ab;
    public static final int cl_power_alarm = 0x7f0900ac;
    public static final int classic = 0x7f0900ad;
    public static final int clear_text = 0x7f0900ae;
    public static final int clip_horizontal = 0x7f0900af;
    public static final int clip_vertical = 0x7f0900b0;
    public static final int clockwise = 0x7f0900b1;
    public static final int close = 0x7f0900b2;
    public static final int closest = 0x7f0900b3;
    public static final int collapseActionView = 0x7f0900b4;
    public static final int color = 0x7f0900b5;
    public static final int comet = 0x7f0900b6;
    public static final int comment_question = 0x7f0900b7;
    public static final int compatible = 0x7f0900b8;
    public static final int compress = 0x7f0900b9;
    public static final int confirm_button = 0x7f0900ba;
    public static final int constraint = 0x7f0900bb;
    public static final int container = 0x7f0900bc;
    public static final int content = 0x7f0900bd;
    public static final int contentPanel = 0x7f0900be;
    public static final int content_container = 0x7f0900bf;
    public static final int contiguous = 0x7f0900c0;
    public static final int continuousVelocity = 0x7f0900c1;
    public static final int coordinator = 0x7f0900c2;
    public static final int cos = 0x7f0900c3;
    public static final int counterclockwise = 0x7f0900c4;
    public static final int cradle = 0x7f0900c5;
    public static final int crank_test = 0x7f0900c6;
    public static final int crank_time = 0x7f0900c7;
    public static final int crank_voltage = 0x7f0900c8;
    public static final int currentState = 0x7f0900c9;
    public static final int curve = 0x7f0900ca;
    public static final int curve_bg = 0x7f0900cb;
    public static final int curve_sfv = 0x7f0900cc;
    public static final int custom = 0x7f0900cd;
    public static final int customPanel = 0x7f0900ce;
    public static final int cut = 0x7f0900cf;
    public static final int daily_notify_ll = 0x7f0900d0;
    public static final int daily_notify_switch = 0x7f0900d1;
    public static final int daily_notify_text = 0x7f0900d2;
    public static final int dark = 0x7f0900d3;
    public static final int dash = 0x7f0900d4;
    public static final int date = 0x7f0900d5;
    public static final int date_picker_actions = 0x7f0900d6;
    public static final int day = 0x7f0900d7;
    public static final int days = 0x7f0900d8;
    public static final int debug_ll = 0x7f0900d9;
    public static final int decelerate = 0x7f0900da;
    public static final int decelerateAndComplete = 0x7f0900db;
    public static final int decor_content_parent = 0x7f0900dc;
    public static final int default_activity_button = 0x7f0900dd;
    public static final int delete = 0x7f0900de;
    public static final int deltaRelative = 0x7f0900df;
    public static final int dependency_ordering = 0x7f0900e0;
    public static final int design_bottom_sheet = 0x7f0900e1;
    public static final int design_menu_item_action_area = 0x7f0900e2;
    public static final int design_menu_item_action_area_stub = 0x7f0900e3;
    public static final int design_menu_item_text = 0x7f0900e4;
    public static final int design_navigation_view = 0x7f0900e5;
    /**
     * The four device_N_ blocks each hold the same twelve suffixes in the same order, starting at
     * 0xe6, 0xf2, 0xfe and 0x10a. Consecutive blocks are 12 apart, so device_N_x equals device_1_x
     * + 12 * (N - 1) for N from 1 to 4. Example: device_1_soc is 0xed, and 0xed + 24 = 0x105 is
     * device_3_soc.
     */
    public static final int device_1_add = 0x7f0900e6;
    public static final int device_1_bg = 0x7f0900e7;
    public static final int device_1_ble = 0x7f0900e8;
    public static final int device_1_delete = 0x7f0900e9;
    public static final int device_1_info = 0x7f0900ea;
    public static final int device_1_name = 0x7f0900eb;
    /**
     * progress sorts after name and before soc because the suffixes compare 'n' below 'p' below
     * 's'. soc_unit comes right after soc, since a name precedes the longer names it prefixes.
     */
    public static final int device_1_progress = 0x7f0900ec;
    public static final int device_1_soc = 0x7f0900ed;
    public static final int device_1_soc_unit = 0x7f0900ee;
    public static final int device_1_status = 0x7f0900ef;
    public static final int device_1_temp = 0x7f0900f0;
    public static final int device_1_voltage = 0x7f0900f1;
    public static final int device_2_add = 0x7f0900f2;
    public static final int device_2_bg = 0x7f0900f3;
    public static final int device_2_ble = 0x7f0900f4;
    public static final int device_2_delete = 0x7f0900f5;
    public static final int device_2_info = 0x7f0900f6;
    public static final int device_2_name = 0x7f0900f7;
    public static final int device_2_progress = 0x7f0900f8;
    public static final int device_2_soc = 0x7f0900f9;
    public static final int device_2_soc_unit = 0x7f0900fa;
    public static final int device_2_status = 0x7f0900fb;
    public static final int device_2_temp = 0x7f0900fc;
    public static final int device_2_voltage = 0x7f0900fd;
    public static final int device_3_add = 0x7f0900fe;
    public static final int device_3_bg = 0x7f0900ff;
    public static final int device_3_ble = 0x7f090100;
    public static final int device_3_delete = 0x7f090101;
    public static final int device_3_info = 0x7f090102;
    public static final int device_3_name = 0x7f090103;
    public static final int device_3_progress = 0x7f090104;
    public static final int device_3_soc = 0x7f090105;
    public static final int device_3_soc_unit = 0x7f090106;
    public static final int device_3_status = 0x7f090107;
    public static final int device_3_temp = 0x7f090108;
    public static final int device_3_voltage = 0x7f090109;
    public static final int device_4_add = 0x7f09010a;
    public static final int device_4_bg = 0x7f09010b;
    public static final int device_4_ble = 0x7f09010c;
    public static final int device_4_delete = 0x7f09010d;
    public static final int device_4_info = 0x7f09010e;
    public static final int device_4_name = 0x7f09010f;
    public static final int device_4_progress = 0x7f090110;
    public static final int device_4_soc = 0x7f090111;
    public static final int device_4_soc_unit = 0x7f090112;
    public static final int device_4_status = 0x7f090113;
    public static final int device_4_temp = 0x7f090114;
    public static final int device_4_voltage = 0x7f090115;
    /**
     * device_Ll (0x116) and device_ll (0x11a) differ only by case and are separate ids. The
     * capital 'L' (0x4C) sorts ahead of 'a', so device_Ll comes before device_add (0x117), while
     * device_ll lands between device_fl (0x119) and device_name (0x11b).
     */
    public static final int device_Ll = 0x7f090116;
    public static final int device_add = 0x7f090117;
    public static final int device_blue = 0x7f090118;
    public static final int device_fl = 0x7f090119;
    public static final int device_ll = 0x7f09011a;
    public static final int device_name = 0x7f09011b;
    public static final int device_no = 0x7f09011c;
    public static final int device_rv = 0x7f09011d;
    public static final int device_title = 0x7f09011e;
    public static final int device_ver = 0x7f09011f;
    public static final int dialog_button = 0x7f090120;
    public static final int dimensions = 0x7f090121;
    public static final int direct = 0x7f090122;
    public static final int disableHome = 0x7f090123;
    public static final int disableIntraAutoTransition = 0x7f090124;
    public static final int disablePostScroll = 0x7f090125;
    public static final int disableScroll = 0x7f090126;
    public static final int disjoint = 0x7f090127;
    public static final int download_manual = 0x7f090128;
    public static final int dragAnticlockwise = 0x7f090129;
    public static final int dragClockwise = 0x7f09012a;
    public static final int dragDown = 0x7f09012b;
    public static final int dragEnd = 0x7f09012c;
    public static final int dragLeft = 0x7f09012d;
    public static final int dragRight = 0x7f09012e;
    public static final int dragStart = 0x7f09012f;
    public static final int dragUp = 0x7f090130;
    public static final int dropdown_menu = 0x7f090131;
    public static final int easeIn = 0x7f090132;
    public static final int easeInOut = 0x7f090133;
    public static final int easeOut = 0x7f090134;
    public static final int east = 0x7f090135;
    public static final int edge = 0x7f090136;
    public static final int edit_battery_ll = 0x7f090137;
    public static final int edit_content = 0x7f090138;
    public static final int edit_email = 0x7f090139;
    public static final int edit_icon = 0x7f09013a;
    public static final int edit_query = 0x7f09013b;
    public static final int elastic = 0x7f09013c;
    /**
     * email_edit (0x13d), edit_email (0x139) and et_email (0x144) are three separate constants
     * despite their similar spellings. Each is placed only by its own first differing character.
     */
    public static final int email_edit = 0x7f09013d;
    public static final int embed = 0x7f09013e;
    public static final int end = 0x7f09013f;
    public static final int endToStart = 0x7f090140;
    public static final int end_padder = 0x7f090141;
    public static final int enterAlways = 0x7f090142;
    public static final int enterAlwaysCollapsed = 0x7f090143;
    public static final int et_email = 0x7f090144;
    public static final int exitUntilCollapsed = 0x7f090145;
    public static final int expand_activities_button = 0x7f090146;
    public static final int expanded_menu = 0x7f090147;
    public static final int export = 0x7f090148;
    public static final int fade = 0x7f090149;
    public static final int feedback = 0x7f09014a;
    public static final int fill = 0x7f09014b;
    public static final int fillCenter = 0x7f09014c;
    public static final int fillEnd = 0x7f09014d;
    public static final int fillStart = 0x7f09014e;
    public static final int fill_horizontal = 0x7f09014f;
    public static final int fill_vertical = 0x7f090150;
    public static final int filled = 0x7f090151;
    public static final int fingerDragHelper = 0x7f090152;
    public static final int firmware_update = 0x7f090153;
    public static final int firmware_ver_ll = 0x7f090154;
    public static final int first_image = 0x7f090155;
    public static final int fitCenter = 0x7f090156;
    public static final int fitEnd = 0x7f090157;
    public static final int fitStart = 0x7f090158;
    public static final int fitToContents = 0x7f090159;
    public static final int fitXY = 0x7f09015a;
    public static final int fixed = 0x7f09015b;
    public static final int fl = 0x7f09015c;
    public static final int flip = 0x7f09015d;
    public static final int floating = 0x7f09015e;
    public static final int fm_center_progress_container = 0x7f09015f;
    public static final int fm_image_show_origin_container = 0x7f090160;
    public static final int folder_list = 0x7f090161;
    public static final int forever = 0x7f090162;
    public static final int fragment_container = 0x7f090163;
    public static final int fragment_container_view_tag = 0x7f090164;
    public static final int frost = 0x7f090165;
    public static final int full = 0x7f090166;
    public static final int full_fl = 0x7f090167;
    public static final int fullscreen_header = 0x7f090168;
    public static final int ghost_view = 0x7f090169;
    public static final int ghost_view_holder = 0x7f09016a;
    public static final int gif_view = 0x7f09016b;
    public static final int glide_custom_view_target_tag = 0x7f09016c;
    public static final int go_permission = 0x7f09016d;
    /**
     * gone (0x16e) sorts after go_permission (0x16d) because '_' (0x5F) is lower than 'n' (0x6E).
     * The same character comparison sets the position of every name that shares a stem with an
     * underscore variant.
     */
    public static final int gone = 0x7f09016e;
    public static final int graph = 0x7f09016f;
    public static final int graph_wrap = 0x7f090170;
    public static final int grid = 0x7f090171;
    public static final int group = 0x7f090172;
    public static final int group_divider = 0x7f090173;
    public static final int grouping = 0x7f090174;
    public static final int groups = 0x7f090175;
    public static final int hardware_cur_time = 0x7f090176;
    public static final int has_new_version_layout = 0x7f090177;
    public static final int header_data_rl = 0x7f090178;
    public static final int header_no_data_rl = 0x7f090179;
    public static final int header_title = 0x7f09017a;
    public static final int help = 0x7f09017b;
    public static final int hideable = 0x7f09017c;
    public static final int highlight = 0x7f09017d;
    public static final int his_des = 0x7f09017e;
    public static final int history_day = 0x7f09017f;
    public static final int home = 0x7f090180;
    public static final int homeAsUp = 0x7f090181;
    public static final int honorRequest = 0x7f090182;
    public static final int horizontal = 0x7f090183;
    public static final int horizontal_only = 0x7f090184;
    public static final int hour = 0x7f090185;
    public static final int ibeacon = 0x7f090186;
    public static final int icon = 0x7f090187;
    public static final int icon_group = 0x7f090188;
    public static final int icon_only = 0x7f090189;
    public static final int ifRoom = 0x7f09018a;
    public static final int ignore = 0x7f09018b;
    public static final int ignoreRequest = 0x7f09018c;
    public static final int image = 0x7f09018d;
    public static final int imgCloseButton = 0x7f09018e;
    public static final int img_download = 0x7f09018f;
    public static final int img_tab = 0x7f090190;
    public static final int immediateStop = 0x7f090191;
    public static final int imperial = 0x7f090192;
    public static final int included = 0x7f090193;
    public static final int indeterminate = 0x7f090194;
    public static final int info = 0x7f090195;
    public static final int input_nick_name = 0x7f090196;
    public static final int input_serial_number = 0x7f090197;
    public static final int invisible = 0x7f090198;
    public static final int inward = 0x7f090199;
    public static final int italic = 0x7f09019a;
    public static final int item_touch_helper_previous_elevation = 0x7f09019b;
    public static final int iv = 0x7f09019c;
    public static final int ivEditor = 0x7f09019d;
    public static final int ivFlashlight = 0x7f09019e;
    public static final int ivImage = 0x7f09019f;
    public static final int ivPicture = 0x7f0901a0;
    public static final int ivPlay = 0x7f0901a1;
    public static final int iv_alarm_bg = 0x7f0901a2;
    public static final int iv_left = 0x7f0901a3;
    public static final int iv_play_back = 0x7f0901a4;
    public static final int iv_play_fast = 0x7f0901a5;
    public static final int iv_play_video = 0x7f0901a6;
    public static final int iv_right = 0x7f0901a7;
    public static final int iv_wait = 0x7f0901a8;
    public static final int jumpToEnd = 0x7f0901a9;
    public static final int jumpToStart = 0x7f0901aa;
    public static final int know = 0x7f0901ab;
    public static final int know_more = 0x7f0901ac;
    public static final int labeled = 0x7f0901ad;
    public static final int last_version = 0x7f0901ae;
    public static final int last_version_layout = 0x7f0901af;
    public static final int last_version_tip = 0x7f0901b0;
    public static final int layout = 0x7f0901b1;
    public static final int left = 0x7f0901b2;
    public static final int leftToRight = 0x7f0901b3;
    public static final int legacy = 0x7f0901b4;
    /**
     * The ten li_ entries run from 0x1b5 to 0x1be. The ten qian_ entries use the same suffixes in
     * the same order from 0x273 to 0x27c, so each qian_x is li_x + 0xbe (190). Example: li_reset
     * 0x1bc + 0xbe = 0x27a, which is qian_reset. The gap equals the number of sorted names between
     * the two blocks.
     */
    public static final int li_battery = 0x7f0901b5;
    public static final int li_custom_rg = 0x7f0901b6;
    public static final int li_custom_tv = 0x7f0901b7;
    public static final int li_custom_way1 = 0x7f0901b8;
    public static final int li_custom_way2 = 0x7f0901b9;
    public static final int li_ll = 0x7f0901ba;
    public static final int li_recycler = 0x7f0901bb;
    public static final int li_reset = 0x7f0901bc;
    public static final int li_soc_voltage_ll = 0x7f0901bd;
    public static final int li_tv = 0x7f0901be;
    public static final int light = 0x7f0901bf;
    public static final int line = 0x7f0901c0;
    /**
     * line1 (0x1c1) and line3 (0x1c2) are adjacent because no name sorts between them. Adjacent
     * values are not a sign that the numeric suffixes follow each other.
     */
    public static final int line1 = 0x7f0901c1;
    public static final int line3 = 0x7f0901c2;
    public static final int linear = 0x7f0901c3;
    public static final int listMode = 0x7f0901c4;
    public static final int list_item = 0x7f0901c5;
    public static final int ll = 0x7f0901c6;
    public static final int ll_bg = 0x7f0901c7;
    public static final int ll_left = 0x7f0901c8;
    public static final int ll_play_menu = 0x7f0901c9;
    public static final int load_more_load_end_view = 0x7f0901ca;
    public static final int load_more_load_fail_view = 0x7f0901cb;
    public static final int load_more_loading_view = 0x7f0901cc;
    public static final int load_progress = 0x7f0901cd;
    public static final int loading = 0x7f0901ce;
    public static final int loading_progress = 0x7f0901cf;
    public static final int loading_text = 0x7f0901d0;
    public static final int location_enable = 0x7f0901d1;
    public static final int location_ll = 0x7f0901d2;
    public static final int m3_side_sheet = 0x7f0901d3;
    public static final int magical = 0x7f0901d4;
    public static final int manager = 0x7f0901d5;
    public static final int marquee = 0x7f0901d6;
    public static final int masked = 0x7f0901d7;
    public static final int match_constraint = 0x7f0901d8;
    public static final int match_parent = 0x7f0901d9;
    /**
     * The material_ entries span 0x1da to 0x1ed, and matrix (0x1ee) follows them because the sixth
     * characters compare 'i' below 'r' after the shared mat prefix.
     */
    public static final int material_clock_display = 0x7f0901da;
    public static final int material_clock_display_and_toggle = 0x7f0901db;
    public static final int material_clock_face = 0x7f0901dc;
    public static final int material_clock_hand = 0x7f0901dd;
    public static final int material_clock_level = 0x7f0901de;
    public static final int material_clock_period_am_button = 0x7f0901df;
    public static final int material_clock_period_pm_button = 0x7f0901e0;
    public static final int material_clock_period_toggle = 0x7f0901e1;
    public static final int material_hour_text_input = 0x7f0901e2;
    public static final int material_hour_tv = 0x7f0901e3;
    public static final int material_label = 0x7f0901e4;
    public static final int material_minute_text_input = 0x7f0901e5;
    public static final int material_minute_tv = 0x7f0901e6;
    public static final int material_textinput_timepicker = 0x7f0901e7;
    public static final int material_timepicker_cancel_button = 0x7f0901e8;
    public static final int material_timepicker_container = 0x7f0901e9;
    public static final int material_timepicker_mode_button = 0x7f0901ea;
    public static final int material_timepicker_ok_button = 0x7f0901eb;
    public static final int material_timepicker_view = 0x7f0901ec;
    public static final int material_value_index = 0x7f0901ed;
    public static final int matrix = 0x7f0901ee;
    public static final int media_actions = 0x7f0901ef;
    public static final int message = 0x7f0901f0;
    public static final int messageText = 0x7f0901f1;
    public static final int metric = 0x7f0901f2;
    public static final int middle = 0x7f0901f3;
    public static final int min = 0x7f0901f4;
    public static final int mini = 0x7f0901f5;
    public static final int month = 0x7f0901f6;
    public static final int monthDay = 0x7f0901f7;
    public static final int month_grid = 0x7f0901f8;
    public static final int month_navigation_bar = 0x7f0901f9;
    public static final int month_navigation_fragment_toggle = 0x7f0901fa;
    public static final int month_navigation_next = 0x7f0901fb;
    public static final int month_navigation_previous = 0x7f0901fc;
    public static final int month_title = 0x7f0901fd;
    public static final int motion_base = 0x7f0901fe;
    /**
     * The mtrl_ entries occupy 0x1ff to 0x215 in one unbroken run, since no other name sorts
     * between mtrl_anchor_parent and mtrl_view_tag_bottom_padding.
     */
    public static final int mtrl_anchor_parent = 0x7f0901ff;
    public static final int mtrl_calendar_day_selector_frame = 0x7f090200;
    public static final int mtrl_calendar_days_of_week = 0x7f090201;
    public static final int mtrl_calendar_frame = 0x7f090202;
    public static final int mtrl_calendar_main_pane = 0x7f090203;
    public static final int mtrl_calendar_months = 0x7f090204;
    public static final int mtrl_calendar_selection_frame = 0x7f090205;
    public static final int mtrl_calendar_text_input_frame = 0x7f090206;
    public static final int mtrl_calendar_year_selector_frame = 0x7f090207;
    public static final int mtrl_card_checked_layer_id = 0x7f090208;
    public static final int mtrl_child_content_container = 0x7f090209;
    public static final int mtrl_internal_children_alpha_tag = 0x7f09020a;
    public static final int mtrl_motion_snapshot_view = 0x7f09020b;
    public static final int mtrl_picker_fullscreen = 0x7f09020c;
    public static final int mtrl_picker_header = 0x7f09020d;
    public static final int mtrl_picker_header_selection_text = 0x7f09020e;
    public static final int mtrl_picker_header_title_and_selection = 0x7f09020f;
    public static final int mtrl_picker_header_toggle = 0x7f090210;
    public static final int mtrl_picker_text_input_date = 0x7f090211;
    public static final int mtrl_picker_text_input_range_end = 0x7f090212;
    public static final int mtrl_picker_text_input_range_start = 0x7f090213;
    public static final int mtrl_picker_title_text = 0x7f090214;
    public static final int mtrl_view_tag_bottom_padding = 0x7f090215;
    /**
     * multi_page is a prefix of multi_page_overlap and multi_page_scale, so it sorts first at
     * 0x216, followed by the other two at 0x217 and 0x218.
     */
    public static final int multi_page = 0x7f090216;
    public static final int multi_page_overlap = 0x7f090217;
    public static final int multi_page_scale = 0x7f090218;
    public static final int multiply = 0x7f090219;
    public static final int music_seek_bar = 0x7f09021a;
    public static final int name = 0x7f09021b;
    public static final int navigation_bar_item_active_indicator_view = 0x7f09021c;
    public static final int navigation_bar_item_icon_container = 0x7f09021d;
    public static final int navigation_bar_item_icon_view = 0x7f09021e;
    public static final int navigation_bar_item_labels_group = 0x7f09021f;
    public static final int navigation_bar_item_large_label_view = 0x7f090220;
    public static final int navigation_bar_item_small_label_view = 0x7f090221;
    public static final int navigation_header_container = 0x7f090222;
    public static final int negativeBtn = 0x7f090223;
    public static final int negativeLayout = 0x7f090224;
    public static final int never = 0x7f090225;
    public static final int neverCompleteToEnd = 0x7f090226;
    public static final int neverCompleteToStart = 0x7f090227;
    public static final int new_last_version = 0x7f090228;
    public static final int new_version = 0x7f090229;
    public static final int nick_name = 0x7f09022a;
    public static final int noScroll = 0x7f09022b;
    public static final int noState = 0x7f09022c;
    public static final int no_device_layout = 0x7f09022d;
    public static final int noload_progress = 0x7f09022e;
    public static final int none = 0x7f09022f;
    public static final int normal = 0x7f090230;
    public static final int north = 0x7f090231;
    public static final int not_connect_ll = 0x7f090232;
    public static final int notification_background = 0x7f090233;
    public static final int notification_main_column = 0x7f090234;
    public static final int notification_main_column_container = 0x7f090235;
    /**
     * off, ok and on hold consecutive values 0x236, 0x237 and 0x238. The second characters 'f',
     * 'k' and 'n' are in rising code order.
     */
    public static final int off = 0x7f090236;
    public static final int ok = 0x7f090237;
    public static final int on = 0x7f090238;
    public static final int onInterceptTouchReturnSwipe = 0x7f090239;
    /**
     * options1 to options3 hold 0x23a to 0x23c, and optionspicker (0x23d) follows them because
     * digits have lower codes than lowercase letters.
     */
    public static final int options1 = 0x7f09023a;
    public static final int options2 = 0x7f09023b;
    public static final int options3 = 0x7f09023c;
    public static final int optionspicker = 0x7f09023d;
    public static final int outline = 0x7f09023e;
    public static final int outmost_container = 0x7f09023f;
    public static final int outward = 0x7f090240;
    public static final int overshoot = 0x7f090241;
    public static final int packed = 0x7f090242;
    public static final int parallax = 0x7f090243;
    public static final int parent = 0x7f090244;
    public static final int parentPanel = 0x7f090245;
    public static final int parentRelative = 0x7f090246;
    public static final int parent_matrix = 0x7f090247;
    public static final int password_toggle = 0x7f090248;
    public static final int path = 0x7f090249;
    public static final int pathRelative = 0x7f09024a;
    public static final int peekHeight = 0x7f09024b;
    public static final int percent = 0x7f09024c;
    public static final int performance = 0x7f09024d;
    public static final int permissionIcon = 0x7f09024e;
    public static final int permissionText = 0x7f09024f;
    public static final int permissionsLayout = 0x7f090250;
    public static final int photo_view = 0x7f090251;
    public static final int pin = 0x7f090252;
    public static final int popular = 0x7f090253;
    public static final int position = 0x7f090254;
    public static final int positiveBtn = 0x7f090255;
    public static final int positiveLayout = 0x7f090256;
    public static final int postLayout = 0x7f090257;
    public static final int power_alarm_switch = 0x7f090258;
    public static final int pressed = 0x7f090259;
    public static final int previewView = 0x7f09025a;
    public static final int preview_image = 0x7f09025b;
    public static final int privacy = 0x7f09025c;
    public static final int progress = 0x7f09025d;
    public static final int progressBar = 0x7f09025e;
    public static final int progress_circular = 0x7f09025f;
    public static final int progress_horizontal = 0x7f090260;
    public static final int progress_view = 0x7f090261;
    public static final int progressbar = 0x7f090262;
    public static final int ps_complete_select = 0x7f090263;
    public static final int ps_iv_arrow = 0x7f090264;
    public static final int ps_iv_delete = 0x7f090265;
    public static final int ps_iv_left_back = 0x7f090266;
    public static final int ps_rl_album_bg = 0x7f090267;
    public static final int ps_rl_album_click = 0x7f090268;
    public static final int ps_tv_cancel = 0x7f090269;
    public static final int ps_tv_complete = 0x7f09026a;
    public static final int ps_tv_editor = 0x7f09026b;
    public static final int ps_tv_photo = 0x7f09026c;
    public static final int ps_tv_preview = 0x7f09026d;
    public static final int ps_tv_select_num = 0x7f09026e;
    public static final int ps_tv_selected = 0x7f09026f;
    public static final int ps_tv_selected_word = 0x7f090270;
    public static final int ps_tv_title = 0x7f090271;
    public static final int ps_tv_video = 0x7f090272;
    public static final int qian_battery = 0x7f090273;
    public static final int qian_custom_rg = 0x7f090274;
    public static final int qian_custom_tv = 0x7f090275;
    public static final int qian_custom_way1 = 0x7f090276;
    public static final int qian_custom_way2 = 0x7f090277;
    public static final int qian_ll = 0x7f090278;
    public static final int qian_recycler = 0x7f090279;
    public static final int qian_reset = 0x7f09027a;
    public static final int qian_soc_voltage_ll = 0x7f09027b;
    public static final int qian_tv = 0x7f09027c;
    public static final int question_ll = 0x7f09027d;
    public static final int radio = 0x7f09027e;
    public static final int ratio = 0x7f09027f;
    /**
     * rb is a prefix of rb1 to rb4, so it sorts first, at 0x280. Each rbk then equals rb + k for k
     * from 1 to 4, ending with rb4 at 0x284.
     */
    public static final int rb = 0x7f090280;
    public static final int rb1 = 0x7f090281;
    public static final int rb2 = 0x7f090282;
    public static final int rb3 = 0x7f090283;
    public static final int rb4 = 0x7f090284;
    public static final int rectangles = 0x7f090285;
    public static final int recycle = 0x7f090286;
    public static final int recycler = 0x7f090287;
    public static final int reduce = 0x7f090288;
    public static final int refresh = 0x7f090289;
    public static final int reload_test = 0x7f09028a;
    public static final int remove = 0x7f09028b;
    public static final int reverseSawtooth = 0x7f09028c;
    public static final int rg = 0x7f09028d;
    public static final int right = 0x7f09028e;
    public static final int rightToLeft = 0x7f09028f;
    public static final int right_icon = 0x7f090290;
    public static final int right_side = 0x7f090291;
    public static final int ripple_progress = 0x7f090292;
    public static final int rl_title_bar = 0x7f090293;
    public static final int rootView = 0x7f090294;
    public static final int rootViewBg = 0x7f090295;
    public static final int root_ll = 0x7f090296;
    public static final int round_group = 0x7f090297;
    public static final int round_rect = 0x7f090298;
    public static final int rounded = 0x7f090299;
    public static final int row_index_key = 0x7f09029a;
    public static final int rtl = 0x7f09029b;
    public static final int rv = 0x7f09029c;
    public static final int rv_topbar = 0x7f09029d;
    public static final int save_non_transition_alpha = 0x7f09029e;
    public static final int save_overlay_view = 0x7f09029f;
    public static final int sawtooth = 0x7f0902a0;
    /**
     * scale at 0x7f0902a1 is separate from Scale at 0x7f090013. Only the capitalization picks
     * between the two values.
     */
    public static final int scale = 0x7f0902a1;
    public static final int screen = 0x7f0902a2;
    public static final int scroll = 0x7f0902a3;
    public static final int scrollIndicatorDown = 0x7f0902a4;
    public static final int scrollIndicatorUp = 0x7f0902a5;
    public static final int scrollView = 0x7f0902a6;
    public static final int scrollable = 0x7f0902a7;
    public static final int search_badge = 0x7f0902a8;
    public static final int search_bar = 0x7f0902a9;
    public static final int search_bar_text_view = 0x7f0902aa;
    public static final int search_button = 0x7f0902ab;
    public static final int search_close_btn = 0x7f0902ac;
    public static final int search_edit_frame = 0x7f0902ad;
    public static final int search_go_btn = 0x7f0902ae;
    public static final int search_mag_icon = 0x7f0902af;
    public static final int search_plate = 0x7f0902b0;
    public static final int search_src_text = 0x7f0902b1;
    /**
     * The thirteen search_view_ entries run without a break from 0x2b2 (search_view_background) to
     * 0x2be (search_view_toolbar_container). search_voice_btn follows at 0x2bf because 'i' is
     * lower than 'o'.
     */
    public static final int search_view_background = 0x7f0902b2;
    public static final int search_view_clear_button = 0x7f0902b3;
    public static final int search_view_content_container = 0x7f0902b4;
    public static final int search_view_divider = 0x7f0902b5;
    public static final int search_view_dummy_toolbar = 0x7f0902b6;
    public static final int search_view_edit_text = 0x7f0902b7;
    public static final int search_view_header_container = 0x7f0902b8;
    public static final int search_view_root = 0x7f0902b9;
    public static final int search_view_scrim = 0x7f0902ba;
    public static final int search_view_search_prefix = 0x7f0902bb;
    public static final int search_view_status_bar_spacer = 0x7f0902bc;
    public static final int search_view_toolbar = 0x7f0902bd;
    public static final int search_view_toolbar_container = 0x7f0902be;
    public static final int search_voice_btn = 0x7f0902bf;
    public static final int second = 0x7f0902c0;
    public static final int select_click_area = 0x7f0902c1;
    public static final int select_dialog_listview = 0x7f0902c2;
    public static final int selected = 0x7f0902c3;
    public static final int selection_type = 0x7f0902c4;
    public static final int send_cur_time = 0x7f0902c5;
    public static final int send_time = 0x7f0902c6;
    public static final int serial_number = 0x7f0902c7;
    public static final int service = 0x7f0902c8;
    public static final int sh_progress_text = 0x7f0902c9;
    public static final int sh_progress_view = 0x7f0902ca;
    public static final int shape_id = 0x7f0902cb;
    public static final int share = 0x7f0902cc;
    public static final int sharedValueSet = 0x7f0902cd;
    public static final int sharedValueUnset = 0x7f0902ce;
    public static final int shortcut = 0x7f0902cf;
    public static final int showCustom = 0x7f0902d0;
    public static final int showHome = 0x7f0902d1;
    public static final int showTitle = 0x7f0902d2;
    public static final int show_time = 0x7f0902d3;
    public static final int sin = 0x7f0902d4;
    public static final int skipCollapsed = 0x7f0902d5;
    public static final int skipped = 0x7f0902d6;
    public static final int slide = 0x7f0902d7;
    public static final int smooth = 0x7f0902d8;
    public static final int snackbar_action = 0x7f0902d9;
    public static final int snackbar_text = 0x7f0902da;
    public static final int snap = 0x7f0902db;
    public static final int snapMargins = 0x7f0902dc;
    public static final int soc = 0x7f0902dd;
    public static final int soc_ll = 0x7f0902de;
    public static final int south = 0x7f0902df;
    public static final int spacer = 0x7f0902e0;
    public static final int special_effects_controller_view_tag = 0x7f0902e1;
    public static final int spline = 0x7f0902e2;
    public static final int split_action_bar = 0x7f0902e3;
    public static final int spread = 0x7f0902e4;
    public static final int spread_inside = 0x7f0902e5;
    public static final int spring = 0x7f0902e6;
    public static final int square = 0x7f0902e7;
    public static final int src_atop = 0x7f0902e8;
    public static final int src_in = 0x7f0902e9;
    public static final int src_over = 0x7f0902ea;
    /**
     * The five srl_classics_ entries take 0x2eb to 0x2ef, ordered arrow, center, progress, title,
     * update.
     */
    public static final int srl_classics_arrow = 0x7f0902eb;
    public static final int srl_classics_center = 0x7f0902ec;
    public static final int srl_classics_progress = 0x7f0902ed;
    public static final int srl_classics_title = 0x7f0902ee;
    public static final int srl_classics_update = 0x7f0902ef;
    public static final int standard = 0x7f0902f0;
    public static final int start = 0x7f0902f1;
    public static final int startHorizontal = 0x7f0902f2;
    public static final int startToEnd = 0x7f0902f3;
    public static final int startVertical = 0x7f0902f4;
    public static final int staticLayout = 0x7f0902f5;
    public static final int staticPostLayout = 0x7f0902f6;
    public static final int status = 0x7f0902f7;
    public static final int status_bar_latest_event_content = 0x7f0902f8;
    public static final int stop = 0x7f0902f9;
    public static final int stretch = 0x7f0902fa;
    public static final int strip_progress = 0x7f0902fb;
    public static final int submenuarrow = 0x7f0902fc;
    public static final int submit = 0x7f0902fd;
    public static final int submit_area = 0x7f0902fe;
    public static final int supportScrollUp = 0x7f0902ff;
    public static final int support_container = 0x7f090300;
    public static final int sure = 0x7f090301;
    public static final int system = 0x7f090302;
    public static final int system_time = 0x7f090303;
    public static final int tabMode = 0x7f090304;
    public static final int tab_layout = 0x7f090305;
    /**
     * The thirteen tag_ entries run from 0x306 to 0x312. Inside the run the accessibility and on_
     * groups stay together because of their shared prefixes.
     */
    public static final int tag_accessibility_actions = 0x7f090306;
    public static final int tag_accessibility_clickable_spans = 0x7f090307;
    public static final int tag_accessibility_heading = 0x7f090308;
    public static final int tag_accessibility_pane_title = 0x7f090309;
    public static final int tag_on_apply_window_listener = 0x7f09030a;
    public static final int tag_on_receive_content_listener = 0x7f09030b;
    public static final int tag_on_receive_content_mime_types = 0x7f09030c;
    public static final int tag_screen_reader_focusable = 0x7f09030d;
    public static final int tag_state_description = 0x7f09030e;
    public static final int tag_transition_group = 0x7f09030f;
    public static final int tag_unhandled_key_event_manager = 0x7f090310;
    public static final int tag_unhandled_key_listeners = 0x7f090311;
    public static final int tag_window_insets_animation_callback = 0x7f090312;
    public static final int temp = 0x7f090313;
    public static final int test = 0x7f090314;
    public static final int test_time = 0x7f090315;
    public static final int text = 0x7f090316;
    public static final int text2 = 0x7f090317;
    public static final int textEnd = 0x7f090318;
    public static final int textSpacerNoButtons = 0x7f090319;
    public static final int textSpacerNoTitle = 0x7f09031a;
    public static final int textStart = 0x7f09031b;
    public static final int textTop = 0x7f09031c;
    /**
     * text_input_end_icon (0x31d) precedes textinput_counter (0x320) because at the fifth
     * character '_' (0x5F) is lower than 'i' (0x69). So the text_input_ and textinput_ families
     * form two separate runs.
     */
    public static final int text_input_end_icon = 0x7f09031d;
    public static final int text_input_error_icon = 0x7f09031e;
    public static final int text_input_start_icon = 0x7f09031f;
    public static final int textinput_counter = 0x7f090320;
    public static final int textinput_error = 0x7f090321;
    public static final int textinput_helper_text = 0x7f090322;
    public static final int textinput_placeholder = 0x7f090323;
    public static final int textinput_prefix_text = 0x7f090324;
    public static final int textinput_suffix_text = 0x7f090325;
    public static final int time = 0x7f090326;
    public static final int time_data = 0x7f090327;
    public static final int timepicker = 0x7f090328;
    public static final int timer = 0x7f090329;
    public static final int timer_ll = 0x7f09032a;
    public static final int tip_message = 0x7f09032b;
    public static final int tip_title = 0x7f09032c;
    public static final int tips = 0x7f09032d;
    public static final int tips_text = 0x7f09032e;
    public static final int tips_title = 0x7f09032f;
    public static final int title = 0x7f090330;
    public static final int titleDividerNoCustom = 0x7f090331;
    public static final int title_bar = 0x7f090332;
    public static final int title_bar_line = 0x7f090333;
    public static final int title_layout = 0x7f090334;
    public static final int title_template = 0x7f090335;
    public static final int toggle = 0x7f090336;
    public static final int tool_bar = 0x7f090337;
    /**
     * toolbar_Layout (0x338) sits between tool_bar (0x337) and top (0x339). Against tool_bar, '_'
     * is lower than 'b'; against top, the third characters compare 'o' below 'p'.
     */
    public static final int toolbar_Layout = 0x7f090338;
    public static final int top = 0x7f090339;
    public static final int topPanel = 0x7f09033a;
    public static final int top_line = 0x7f09033b;
    public static final int top_status_bar = 0x7f09033c;
    public static final int touch_outside = 0x7f09033d;
    public static final int transitionToEnd = 0x7f09033e;
    public static final int transitionToStart = 0x7f09033f;
    public static final int transition_current_scene = 0x7f090340;
    public static final int transition_layout_save = 0x7f090341;
    public static final int transition_position = 0x7f090342;
    public static final int transition_scene_layoutid_cache = 0x7f090343;
    public static final int transition_transform = 0x7f090344;
    public static final int triangle = 0x7f090345;
    public static final int trip_duration = 0x7f090346;
    public static final int trip_end = 0x7f090347;
    public static final int trip_log = 0x7f090348;
    public static final int trip_start = 0x7f090349;
    public static final int trip_time = 0x7f09034a;
    public static final int tv = 0x7f09034b;
    public static final int tv1 = 0x7f09034c;
    public static final int tvCamera = 0x7f09034d;
    public static final int tvCheck = 0x7f09034e;
    public static final int tvTitle = 0x7f09034f;
    public static final int tv_alarm_value1 = 0x7f090350;
    public static final int tv_alarm_value2 = 0x7f090351;
    public static final int tv_audio_name = 0x7f090352;
    public static final int tv_content = 0x7f090353;
    public static final int tv_current_data_time = 0x7f090354;
    public static final int tv_current_time = 0x7f090355;
    public static final int tv_data_empty = 0x7f090356;
    public static final int tv_duration = 0x7f090357;
    public static final int tv_folder_name = 0x7f090358;
    public static final int tv_indicator = 0x7f090359;
    public static final int tv_media_tag = 0x7f09035a;
    public static final int tv_prompt = 0x7f09035b;
    public static final int tv_select_tag = 0x7f09035c;
    public static final int tv_tab = 0x7f09035d;
    public static final int tv_title_left = 0x7f09035e;
    public static final int tv_title_right = 0x7f09035f;
    public static final int tv_total_duration = 0x7f090360;
    public static final int typeText = 0x7f090361;
    public static final int type_rg = 0x7f090362;
    public static final int unchecked = 0x7f090363;
    public static final int uniform = 0x7f090364;
    public static final int unit_temp = 0x7f090365;
    public static final int unlabeled = 0x7f090366;
    public static final int up = 0x7f090367;
    public static final int update_page = 0x7f090368;
    public static final int upgrade = 0x7f090369;
    /**
     * upgrade_layout_1 to upgrade_layout_4 take 0x36a to 0x36d, so upgrade_layout_k equals
     * upgrade_layout_1 + (k - 1). upgrade_tip follows at 0x36e because 't' is higher than 'l'.
     */
    public static final int upgrade_layout_1 = 0x7f09036a;
    public static final int upgrade_layout_2 = 0x7f09036b;
    public static final int upgrade_layout_3 = 0x7f09036c;
    public static final int upgrade_layout_4 = 0x7f09036d;
    public static final int upgrade_tip = 0x7f09036e;
    /**
     * The ten upush_notification_ entries fill 0x36f to 0x378 in suffix order, with content before
     * content_layout because the shorter name is a prefix of the longer.
     */
    public static final int upush_notification_app_name = 0x7f09036f;
    public static final int upush_notification_banner = 0x7f090370;
    public static final int upush_notification_content = 0x7f090371;
    public static final int upush_notification_content_layout = 0x7f090372;
    public static final int upush_notification_date = 0x7f090373;
    public static final int upush_notification_large_iv = 0x7f090374;
    public static final int upush_notification_shade_iv = 0x7f090375;
    public static final int upush_notification_small_icon = 0x7f090376;
    public static final int upush_notification_title = 0x7f090377;
    public static final int upush_notification_top_layout = 0x7f090378;
    public static final int useLogo = 0x7f090379;
    public static final int utvBottomIconView = 0x7f09037a;
    public static final int utvLeftIconView = 0x7f09037b;
    public static final int utvRightIconView = 0x7f09037c;
    public static final int utvTopIconView = 0x7f09037d;
    public static final int vRg = 0x7f09037e;
    public static final int value = 0x7f09037f;
    public static final int vc_bg = 0x7f090380;
    public static final int vc_curve = 0x7f090381;
    public static final int version = 0x7f090382;
    public static final int vertical = 0x7f090383;
    public static final int vertical_only = 0x7f090384;
    public static final int video_line = 0x7f090385;
    public static final int viewBorder = 0x7f090386;
    /**
     * viewPager (0x387), viewPager2 (0x388), viewpage2 (0x390) and viewpager2 (0x391) are four
     * distinct values. Uppercase 'P' sorts them ahead of view_offset_helper, while the lowercase
     * forms land after viewfinderView, so names that differ by one letter or by case can be eight
     * entries apart.
     */
    public static final int viewPager = 0x7f090387;
    public static final int viewPager2 = 0x7f090388;
    public static final int view_offset_helper = 0x7f090389;
    public static final int view_transition = 0x7f09038a;
    public static final int view_tree_lifecycle_owner = 0x7f09038b;
    public static final int view_tree_on_back_pressed_dispatcher_owner = 0x7f09038c;
    public static final int view_tree_saved_state_registry_owner = 0x7f09038d;
    public static final int view_tree_view_model_store_owner = 0x7f09038e;
    public static final int viewfinderView = 0x7f09038f;
    public static final int viewpage2 = 0x7f090390;
    public static final int viewpager2 = 0x7f090391;
    public static final int visible = 0x7f090392;
    public static final int visible_removing_fragment_view_tag = 0x7f090393;
    public static final int voltage = 0x7f090394;
    public static final int vp_main = 0x7f090395;
    public static final int wave = 0x7f090396;
    public static final int webView = 0x7f090397;
    /**
     * week1 to week7 take 0x398 to 0x39e, so weekN equals week1 + (N - 1). Example: for N = 7,
     * 0x398 + 6 = 0x39e. west (0x39f) follows because the third characters compare 'e' below 's'.
     */
    public static final int week1 = 0x7f090398;
    public static final int week2 = 0x7f090399;
    public static final int week3 = 0x7f09039a;
    public static final int week4 = 0x7f09039b;
    public static final int week5 = 0x7f09039c;
    public static final int week6 = 0x7f09039d;
    public static final int week7 = 0x7f09039e;
    public static final int west = 0x7f09039f;
    /**
     * Each wheel_date_picker_ name sorts directly before its _tv form, since the shorter name is a
     * prefix of the longer. So each pair differs by exactly 1: day 0x3a0 and day_tv 0x3a1, month
     * 0x3a2 and 0x3a3, year 0x3a4 and 0x3a5.
     */
    public static final int wheel_date_picker_day = 0x7f0903a0;
    public static final int wheel_date_picker_day_tv = 0x7f0903a1;
    public static final int wheel_date_picker_month = 0x7f0903a2;
    public static final int wheel_date_picker_month_tv = 0x7f0903a3;
    public static final int wheel_date_picker_year = 0x7f0903a4;
    public static final int wheel_date_picker_year_tv = 0x7f0903a5;
    public static final int wide = 0x7f0903a6;
    public static final int withText = 0x7f0903a7;
    public static final int with_icon = 0x7f0903a8;
    public static final int withinBounds = 0x7f0903a9;
    public static final int worm = 0x7f0903aa;
    /**
     * wrap is a prefix of wrap_content and wrap_content_constrained, so the three sort in length
     * order and take 0x3ab, 0x3ac and 0x3ad.
     */
    public static final int wrap = 0x7f0903ab;
    public static final int wrap_content = 0x7f0903ac;
    public static final int wrap_content_constrained = 0x7f0903ad;
    public static final int x_left = 0x7f0903ae;
    public static final int x_right = 0x7f0903af;
    /**
     * The last and highest entry: index 0x3b0 (944), making 945 entries counted from index 0. Its
     * value 0x7f0903b0 is far below Integer.MAX_VALUE (0x7fffffff), so every value fits a signed
     * int. Because all values are distinct, any set of these constants can serve together as case
     * labels in one switch without a duplicate-label error.
     */
    public static final int year = 0x7f0903b0;
}

/*
 * Gives each of 456 names a distinct int value, one public static final field per line, so other
 * code can refer to an entry by name instead of by number. The values start at 2130837504 and rise
 * by exactly one per field in the order shown. That order is also ascending character order of the
 * names, so the list is dense, sorted and free of repeats. Every field except btn_check takes its
 * value from a literal and is a compile-time constant; btn_check is declared blank and receives,
 * in the static initializer at the end, the one number the sequence would otherwise skip.
 */
package com.dordevex.twit;

/**
 * Final, so it cannot be subclassed, and every member is static, so values are read through the
 * class name: DrawableIds.bg_error yields 2130837528. Each literal-initialized field is a constant
 * variable, so the compiler copies its number into any class that reads it. If a value here
 * changes, those classes keep the old number until they are recompiled. Such fields can also serve
 * as switch case labels.
 */
public final class DrawableIds {
    /**
     * First and lowest value. Any field's offset is its value minus 2130837504; appwidget_small_bg
     * at 2130837508 has offset 4, meaning four fields come before it. The same subtraction works
     * for every field below because the step is always one.
     */
    public static final int appwidget_background = 2130837504;
    public static final int appwidget_bg = 2130837505;
    public static final int appwidget_bg_focus = 2130837506;
    public static final int appwidget_bg_press = 2130837507;
    /**
     * The appwidget_small names split into separate l and r sets, each with default, pressed and
     * selected variants. The sets are tied together only by shared name stems and neighbouring
     * numbers, such as 2130837512 for the l default and 2130837513 for the l pressed variant; no
     * field or method here links them.
     */
    public static final int appwidget_small_bg = 2130837508;
    public static final int appwidget_small_bg_default = 2130837509;
    public static final int appwidget_small_bg_pressed = 2130837510;
    public static final int appwidget_small_bg_selected = 2130837511;
    public static final int appwidget_small_l_default = 2130837512;
    public static final int appwidget_small_l_pressed = 2130837513;
    public static final int appwidget_small_l_selected = 2130837514;
    public static final int appwidget_small_left_bg = 2130837515;
    public static final int appwidget_small_r_default = 2130837516;
    public static final int appwidget_small_r_pressed = 2130837517;
    public static final int appwidget_small_r_selected = 2130837518;
    public static final int appwidget_small_right_bg = 2130837519;
    /**
     * badge_bg is 2130837520, exactly 16 above the first value, matching the 16 appwidget fields
     * above it. This is the pattern every field keeps: value equals 2130837504 plus the count of
     * fields before it.
     */
    public static final int badge_bg = 2130837520;
    public static final int bg_card_notch = 2130837521;
    public static final int bg_card_notch_default = 2130837522;
    public static final int bg_card_notch_pressed = 2130837523;
    public static final int bg_conversation_row = 2130837524;
    public static final int bg_dialog = 2130837525;
    public static final int bg_dialog_textarea = 2130837526;
    public static final int bg_discover_sub_nav = 2130837527;
    public static final int bg_error = 2130837528;
    public static final int bg_filters_titlebar_tile = 2130837529;
    public static final int bg_filters_toolbar_tile = 2130837530;
    public static final int bg_follows_you = 2130837531;
    public static final int bg_gallery_divider = 2130837532;
    /**
     * The bare name bg_gap sorts before bg_gap_bottom and bg_gap_top because a name that is a
     * prefix of another comes first. So 2130837533 precedes 2130837534 and 2130837535, and the
     * same prefix-first rule orders every base name ahead of its suffixed variants.
     */
    public static final int bg_gap = 2130837533;
    public static final int bg_gap_bottom = 2130837534;
    public static final int bg_gap_top = 2130837535;
    public static final int bg_header_avatar = 2130837536;
    public static final int bg_inset_divider = 2130837537;
    public static final int bg_profile_empty = 2130837538;
    public static final int bg_profile_gradient = 2130837539;
    /**
     * bg_search and bg_search_dark each have default and pressed variants. Names sort by
     * character, so all four bg_search_dark fields, 2130837541 to 2130837543, sit between
     * bg_search at 2130837540 and bg_search_default at 2130837544.
     */
    public static final int bg_search = 2130837540;
    public static final int bg_search_dark = 2130837541;
    public static final int bg_search_dark_default = 2130837542;
    public static final int bg_search_dark_pressed = 2130837543;
    public static final int bg_search_default = 2130837544;
    public static final int bg_search_pressed = 2130837545;
    public static final int bg_swipe_inner_shadow = 2130837546;
    public static final int bg_swipe_tile = 2130837547;
    /**
     * The tab bar set covers one base name plus default, focused, pressed and selected states and
     * a tile variant, 2130837549 to 2130837554. The values are distinct, so a comparison against
     * any one of them identifies exactly one state.
     */
    public static final int bg_tab_item = 2130837548;
    public static final int bg_tabbar = 2130837549;
    public static final int bg_tabbar_default = 2130837550;
    public static final int bg_tabbar_focused = 2130837551;
    public static final int bg_tabbar_pressed = 2130837552;
    public static final int bg_tabbar_selected = 2130837553;
    public static final int bg_tabbar_tile = 2130837554;
    public static final int bg_texture = 2130837555;
    public static final int bg_titlebar = 2130837556;
    public static final int bg_titlebar_photo = 2130837557;
    public static final int bg_titlebar_photo_tile = 2130837558;
    public static final int bg_titlebar_signup = 2130837559;
    public static final int bg_titlebar_signup_tile = 2130837560;
    public static final int bg_titlebar_tile = 2130837561;
    /**
     * The tweet placeholder fields pair plain and error variants, for example
     * bg_tweet_placeholder_photo at 2130837564 and bg_tweet_placeholder_photo_error at 2130837565.
     * The error variant always follows directly because it extends the same name.
     */
    public static final int bg_tweet_gradient = 2130837562;
    public static final int bg_tweet_placeholder = 2130837563;
    public static final int bg_tweet_placeholder_photo = 2130837564;
    public static final int bg_tweet_placeholder_photo_error = 2130837565;
    public static final int bg_tweet_placeholder_player = 2130837566;
    public static final int bg_tweet_placeholder_player_error = 2130837567;
    public static final int bg_tweet_placeholder_tile = 2130837568;
    /**
     * btn_accept opens a block of six consecutive values, 2130837569 to 2130837574: the base, bg,
     * default, focused, pressed and text. btn_deny further down has the same layout plus an extra
     * text_bg entry, so its block is seven long, 2130837584 to 2130837590.
     */
    public static final int btn_accept = 2130837569;
    public static final int btn_accept_bg = 2130837570;
    public static final int btn_accept_default = 2130837571;
    public static final int btn_accept_focused = 2130837572;
    public static final int btn_accept_pressed = 2130837573;
    public static final int btn_accept_text = 2130837574;
    public static final int btn_active_default = 2130837575;
    public static final int btn_active_focused = 2130837576;
    public static final int btn_active_pressed = 2130837577;
    public static final int btn_bg = 2130837578;
    /**
     * Declared blank and not a constant variable. Its one assignment happens in the static
     * initializer at the end of the class. Unlike its neighbours, it is read at run time rather
     * than copied into callers, it cannot be a switch case label, and reading it from another
     * class first triggers initialization of this class.
     */
    public static final int btn_check;
    /**
     * 2130837580 is two above btn_bg at 2130837578. The number between them belongs to btn_check
     * through the static initializer, so the step-of-one pattern still holds across these three
     * names.
     */
    public static final int btn_check_off = 2130837580;
    public static final int btn_check_on = 2130837581;
    public static final int btn_confirm_bg = 2130837582;
    public static final int btn_default = 2130837583;
    public static final int btn_deny = 2130837584;
    public static final int btn_deny_bg = 2130837585;
    public static final int btn_deny_default = 2130837586;
    public static final int btn_deny_focused = 2130837587;
    public static final int btn_deny_pressed = 2130837588;
    public static final int btn_deny_text = 2130837589;
    public static final int btn_deny_text_bg = 2130837590;
    public static final int btn_disabled = 2130837591;
    public static final int btn_filter_bg = 2130837592;
    public static final int btn_filters_titlebar_default = 2130837593;
    public static final int btn_filters_titlebar_disabled = 2130837594;
    public static final int btn_filters_titlebar_focussed = 2130837595;
    public static final int btn_filters_titlebar_pressed = 2130837596;
    /**
     * The name btn_filters_titlebar_pressed9 extends btn_filters_titlebar_pressed, so it sorts
     * directly after it and takes the next number, 2130837597.
     */
    public static final int btn_filters_titlebar_pressed9 = 2130837597;
    public static final int btn_focused = 2130837598;
    public static final int btn_follow = 2130837599;
    public static final int btn_follow_bg = 2130837600;
    public static final int btn_pressed = 2130837601;
    public static final int btn_segmented_default = 2130837602;
    public static final int btn_segmented_pressed = 2130837603;
    public static final int btn_segmented_selected = 2130837604;
    public static final int btn_sign_in = 2130837605;
    public static final int btn_sign_in_default = 2130837606;
    public static final int btn_sign_in_focused = 2130837607;
    public static final int btn_sign_in_pressed = 2130837608;
    /**
     * btn_sign_in and btn_sign_up each take four consecutive values: base, default, focused,
     * pressed. btn_sign_in occupies 2130837605 to 2130837608 and btn_sign_up 2130837609 to
     * 2130837612.
     */
    public static final int btn_sign_up = 2130837609;
    public static final int btn_sign_up_default = 2130837610;
    public static final int btn_sign_up_focused = 2130837611;
    public static final int btn_sign_up_pressed = 2130837612;
    /**
     * btn_signup_titlebar has two parallel state sets. The active set holds default, focused and
     * pressed, while the plain set also has disabled. Because "active" sorts before "default", all
     * active entries, 2130837614 to 2130837617, come before the plain default at 2130837618.
     */
    public static final int btn_signup_titlebar = 2130837613;
    public static final int btn_signup_titlebar_active = 2130837614;
    public static final int btn_signup_titlebar_active_default = 2130837615;
    public static final int btn_signup_titlebar_active_focused = 2130837616;
    public static final int btn_signup_titlebar_active_pressed = 2130837617;
    public static final int btn_signup_titlebar_default = 2130837618;
    public static final int btn_signup_titlebar_disabled = 2130837619;
    public static final int btn_signup_titlebar_focused = 2130837620;
    public static final int btn_signup_titlebar_pressed = 2130837621;
    public static final int btn_submit = 2130837622;
    public static final int btn_submit_default = 2130837623;
    public static final int btn_submit_disabled = 2130837624;
    public static final int btn_submit_focused = 2130837625;
    public static final int btn_submit_pressed = 2130837626;
    public static final int btn_title_icon = 2130837627;
    public static final int btn_title_icon_default = 2130837628;
    public static final int btn_title_icon_focused = 2130837629;
    public static final int btn_title_icon_pressed = 2130837630;
    public static final int btn_titlebar = 2130837631;
    public static final int btn_titlebar_default = 2130837632;
    public static final int btn_titlebar_disabled = 2130837633;
    public static final int btn_titlebar_focused = 2130837634;
    public static final int btn_titlebar_pressed = 2130837635;
    /**
     * button_bg follows every btn_ name because the fourth character of "button" is 't', which
     * sorts after the underscore in "btn_". Its five entries run from 2130837636 to 2130837640.
     */
    public static final int button_bg = 2130837636;
    public static final int button_bg_default = 2130837637;
    public static final int button_bg_disabled = 2130837638;
    public static final int button_bg_focused = 2130837639;
    public static final int button_bg_pressed = 2130837640;
    /**
     * First of the ic_ names, at offset 137 from the start; the ic_ block runs through ic_verified
     * at 2130837918, so it holds 278 fields.
     */
    public static final int ic_accept_default = 2130837641;
    public static final int ic_accept_selected = 2130837642;
    public static final int ic_accept_text_default = 2130837643;
    public static final int ic_accept_text_selected = 2130837644;
    public static final int ic_action_delete = 2130837645;
    public static final int ic_action_delete_default = 2130837646;
    public static final int ic_action_delete_focused = 2130837647;
    public static final int ic_action_delete_pressed = 2130837648;
    public static final int ic_action_dismiss = 2130837649;
    public static final int ic_action_dismiss_default = 2130837650;
    public static final int ic_action_dismiss_pressed = 2130837651;
    /**
     * Each on and off icon has its own set of default, focused and pressed variants, such as
     * ic_action_fave_off at 2130837652 through ic_action_fave_on_pressed at 2130837659. A toggle
     * between them is a switch between two unrelated numbers, eight positions apart here, with no
     * arithmetic relation beyond the current ordering.
     */
    public static final int ic_action_fave_off = 2130837652;
    public static final int ic_action_fave_off_default = 2130837653;
    public static final int ic_action_fave_off_focused = 2130837654;
    public static final int ic_action_fave_off_pressed = 2130837655;
    public static final int ic_action_fave_on = 2130837656;
    public static final int ic_action_fave_on_default = 2130837657;
    public static final int ic_action_fave_on_focused = 2130837658;
    public static final int ic_action_fave_on_pressed = 2130837659;
    public static final int ic_action_profile = 2130837660;
    public static final int ic_action_profile_default = 2130837661;
    public static final int ic_action_profile_focused = 2130837662;
    public static final int ic_action_profile_pressed = 2130837663;
    public static final int ic_action_reply = 2130837664;
    public static final int ic_action_reply_default = 2130837665;
    public static final int ic_action_reply_focused = 2130837666;
    public static final int ic_action_reply_pressed = 2130837667;
    /**
     * ic_action_rt_disabled stands alone with no matching disabled entry under rt_on; it sorts
     * before rt_off because "d" precedes "o". The same arrangement repeats in the gallery set at
     * 2130837803.
     */
    public static final int ic_action_rt_disabled = 2130837668;
    public static final int ic_action_rt_off = 2130837669;
    public static final int ic_action_rt_off_default = 2130837670;
    public static final int ic_action_rt_off_focused = 2130837671;
    public static final int ic_action_rt_off_pressed = 2130837672;
    public static final int ic_action_rt_on = 2130837673;
    public static final int ic_action_rt_on_default = 2130837674;
    public static final int ic_action_rt_on_focused = 2130837675;
    public static final int ic_action_rt_on_pressed = 2130837676;
    public static final int ic_action_share = 2130837677;
    public static final int ic_action_share_default = 2130837678;
    public static final int ic_action_share_disabled = 2130837679;
    public static final int ic_action_share_focused = 2130837680;
    public static final int ic_action_share_pressed = 2130837681;
    /**
     * Eight numbered placeholders in a row, so placeholder n equals 2130837681 plus n: n = 5 gives
     * 2130837686. This arithmetic holds only while no name that sorts between them is added and
     * the numbering is kept dense.
     */
    public static final int ic_activity_block_placeholder_1 = 2130837682;
    public static final int ic_activity_block_placeholder_2 = 2130837683;
    public static final int ic_activity_block_placeholder_3 = 2130837684;
    public static final int ic_activity_block_placeholder_4 = 2130837685;
    public static final int ic_activity_block_placeholder_5 = 2130837686;
    public static final int ic_activity_block_placeholder_6 = 2130837687;
    public static final int ic_activity_block_placeholder_7 = 2130837688;
    public static final int ic_activity_block_placeholder_8 = 2130837689;
    /**
     * The ic_activity entries for fave, follow, list and rt each carry default and pressed
     * variants. Their _tweet entries pair with _inverted counterparts one number higher, such as
     * 2130837693 and 2130837694.
     */
    public static final int ic_activity_fave = 2130837690;
    public static final int ic_activity_fave_default = 2130837691;
    public static final int ic_activity_fave_pressed = 2130837692;
    public static final int ic_activity_favorite_tweet = 2130837693;
    public static final int ic_activity_favorite_tweet_inverted = 2130837694;
    public static final int ic_activity_follow = 2130837695;
    public static final int ic_activity_follow_default = 2130837696;
    public static final int ic_activity_follow_pressed = 2130837697;
    public static final int ic_activity_follow_tweet = 2130837698;
    public static final int ic_activity_follow_tweet_inverted = 2130837699;
    public static final int ic_activity_list = 2130837700;
    public static final int ic_activity_list_default = 2130837701;
    public static final int ic_activity_list_pressed = 2130837702;
    public static final int ic_activity_list_tweet = 2130837703;
    public static final int ic_activity_list_tweet_inverted = 2130837704;
    public static final int ic_activity_listed_tweet = 2130837705;
    public static final int ic_activity_listed_tweet_inverted = 2130837706;
    public static final int ic_activity_reply_tweet = 2130837707;
    public static final int ic_activity_reply_tweet_inverted = 2130837708;
    public static final int ic_activity_rt = 2130837709;
    public static final int ic_activity_rt_default = 2130837710;
    public static final int ic_activity_rt_pressed = 2130837711;
    public static final int ic_activity_rt_tweet = 2130837712;
    public static final int ic_activity_rt_tweet_inverted = 2130837713;
    public static final int ic_activity_top_tweet = 2130837714;
    public static final int ic_activity_top_tweet_inverted = 2130837715;
    public static final int ic_avatar_overlay = 2130837716;
    public static final int ic_avatar_pressed = 2130837717;
    /**
     * Badge icons mix single entries, such as fav, follow and reply, with three-part sets holding
     * base, default and pressed, such as gov, promoted, retweet and topt. The single entries have
     * no state variants to refer to.
     */
    public static final int ic_badge_fav = 2130837718;
    public static final int ic_badge_follow = 2130837719;
    public static final int ic_badge_gov = 2130837720;
    public static final int ic_badge_gov_default = 2130837721;
    public static final int ic_badge_gov_pressed = 2130837722;
    public static final int ic_badge_promoted = 2130837723;
    public static final int ic_badge_promoted_default = 2130837724;
    public static final int ic_badge_promoted_pressed = 2130837725;
    public static final int ic_badge_reply = 2130837726;
    public static final int ic_badge_retweet = 2130837727;
    public static final int ic_badge_retweet_default = 2130837728;
    public static final int ic_badge_retweet_pressed = 2130837729;
    public static final int ic_badge_topt = 2130837730;
    public static final int ic_badge_topt_default = 2130837731;
    public static final int ic_badge_topt_pressed = 2130837732;
    public static final int ic_card_notch = 2130837733;
    public static final int ic_card_notch_default = 2130837734;
    public static final int ic_card_notch_pressed = 2130837735;
    public static final int ic_checkmark = 2130837736;
    public static final int ic_checkmark_state = 2130837737;
    public static final int ic_chevron = 2130837738;
    public static final int ic_chevron_default = 2130837739;
    public static final int ic_chevron_disabled = 2130837740;
    public static final int ic_chevron_logged_out = 2130837741;
    public static final int ic_chevron_pressed = 2130837742;
    public static final int ic_deny_default = 2130837743;
    public static final int ic_deny_selected = 2130837744;
    public static final int ic_deny_text_default = 2130837745;
    public static final int ic_deny_text_selected = 2130837746;
    /**
     * The dialog icons nest two levels of state. camera, geo and photo each have base, active,
     * active_default, active_pressed, default and pressed, six consecutive numbers each; camera
     * spans 2130837750 to 2130837755.
     */
    public static final int ic_dialog_at = 2130837747;
    public static final int ic_dialog_at_default = 2130837748;
    public static final int ic_dialog_at_pressed = 2130837749;
    public static final int ic_dialog_camera = 2130837750;
    public static final int ic_dialog_camera_active = 2130837751;
    public static final int ic_dialog_camera_active_default = 2130837752;
    public static final int ic_dialog_camera_active_pressed = 2130837753;
    public static final int ic_dialog_camera_default = 2130837754;
    public static final int ic_dialog_camera_pressed = 2130837755;
    public static final int ic_dialog_geo = 2130837756;
    public static final int ic_dialog_geo_active = 2130837757;
    public static final int ic_dialog_geo_active_default = 2130837758;
    public static final int ic_dialog_geo_active_pressed = 2130837759;
    public static final int ic_dialog_geo_default = 2130837760;
    public static final int ic_dialog_geo_pressed = 2130837761;
    /**
     * The hash set has only four entries, 2130837762 to 2130837765. It has no bare ic_dialog_hash
     * or ic_dialog_hash_active field, unlike the camera, geo and photo sets around it.
     */
    public static final int ic_dialog_hash_active_default = 2130837762;
    public static final int ic_dialog_hash_active_pressed = 2130837763;
    public static final int ic_dialog_hash_default = 2130837764;
    public static final int ic_dialog_hash_pressed = 2130837765;
    public static final int ic_dialog_photo = 2130837766;
    public static final int ic_dialog_photo_active = 2130837767;
    public static final int ic_dialog_photo_active_default = 2130837768;
    public static final int ic_dialog_photo_active_pressed = 2130837769;
    public static final int ic_dialog_photo_default = 2130837770;
    public static final int ic_dialog_photo_pressed = 2130837771;
    public static final int ic_dogear_both = 2130837772;
    public static final int ic_dogear_fave = 2130837773;
    public static final int ic_dogear_rt = 2130837774;
    public static final int ic_draft_attachment = 2130837775;
    /**
     * The filter icons pair off and on states as separate numbers, for example ic_filter_grid_off
     * at 2130837781 and ic_filter_grid_on at 2130837782. crop and rotate have single entries with
     * no state pair.
     */
    public static final int ic_filter_constrain_off = 2130837776;
    public static final int ic_filter_constrain_on = 2130837777;
    public static final int ic_filter_crop = 2130837778;
    public static final int ic_filter_enhance_off = 2130837779;
    public static final int ic_filter_enhance_on = 2130837780;
    public static final int ic_filter_grid_off = 2130837781;
    public static final int ic_filter_grid_on = 2130837782;
    public static final int ic_filter_rotate = 2130837783;
    public static final int ic_follow_checked = 2130837784;
    public static final int ic_follow_default = 2130837785;
    public static final int ic_follow_text = 2130837786;
    public static final int ic_form_at = 2130837787;
    public static final int ic_form_check = 2130837788;
    /**
     * The gallery action set mirrors the ic_action set above it, but without focused variants.
     * Each gallery base therefore pairs only with default and pressed, such as delete at
     * 2130837789 to 2130837791.
     */
    public static final int ic_gallery_action_delete = 2130837789;
    public static final int ic_gallery_action_delete_default = 2130837790;
    public static final int ic_gallery_action_delete_pressed = 2130837791;
    public static final int ic_gallery_action_fave_off = 2130837792;
    public static final int ic_gallery_action_fave_off_default = 2130837793;
    public static final int ic_gallery_action_fave_off_pressed = 2130837794;
    public static final int ic_gallery_action_fave_on = 2130837795;
    public static final int ic_gallery_action_fave_on_default = 2130837796;
    public static final int ic_gallery_action_fave_on_pressed = 2130837797;
    public static final int ic_gallery_action_profile_default = 2130837798;
    public static final int ic_gallery_action_profile_pressed = 2130837799;
    public static final int ic_gallery_action_reply = 2130837800;
    public static final int ic_gallery_action_reply_default = 2130837801;
    public static final int ic_gallery_action_reply_pressed = 2130837802;
    public static final int ic_gallery_action_rt_disabled = 2130837803;
    public static final int ic_gallery_action_rt_off = 2130837804;
    public static final int ic_gallery_action_rt_off_default = 2130837805;
    public static final int ic_gallery_action_rt_off_pressed = 2130837806;
    public static final int ic_gallery_action_rt_on = 2130837807;
    public static final int ic_gallery_action_rt_on_default = 2130837808;
    public static final int ic_gallery_action_rt_on_pressed = 2130837809;
    public static final int ic_gallery_action_share = 2130837810;
    public static final int ic_gallery_action_share_default = 2130837811;
    public static final int ic_gallery_action_share_disabled = 2130837812;
    public static final int ic_gallery_action_share_pressed = 2130837813;
    public static final int ic_glow = 2130837814;
    public static final int ic_launcher_twitter = 2130837815;
    public static final int ic_locked = 2130837816;
    public static final int ic_mentions_widget = 2130837817;
    public static final int ic_menu_accounts = 2130837818;
    public static final int ic_menu_delete_list = 2130837819;
    public static final int ic_menu_edit_list = 2130837820;
    public static final int ic_menu_home = 2130837821;
    public static final int ic_menu_more = 2130837822;
    public static final int ic_messages_new = 2130837823;
    public static final int ic_nav_compose_default = 2130837824;
    public static final int ic_nav_compose_pressed = 2130837825;
    public static final int ic_nav_reply = 2130837826;
    public static final int ic_nav_reply_default = 2130837827;
    public static final int ic_nav_reply_pressed = 2130837828;
    public static final int ic_new_indicator = 2130837829;
    public static final int ic_new_indicator_default = 2130837830;
    public static final int ic_new_indicator_pressed = 2130837831;
    public static final int ic_new_message = 2130837832;
    public static final int ic_next_widget_default = 2130837833;
    public static final int ic_next_widget_disabled = 2130837834;
    public static final int ic_next_widget_pressed = 2130837835;
    public static final int ic_next_widget_selected = 2130837836;
    /**
     * Two size variants, md at 2130837837 and sm at 2130837838, ordered by name rather than by
     * size.
     */
    public static final int ic_no_profile_photo_md = 2130837837;
    public static final int ic_no_profile_photo_sm = 2130837838;
    public static final int ic_photo_loading_error = 2130837839;
    public static final int ic_pip_off = 2130837840;
    public static final int ic_pip_on = 2130837841;
    public static final int ic_play_default = 2130837842;
    public static final int ic_play_pressed = 2130837843;
    /**
     * The prev widget icons use the same four states as the next widget icons above: default,
     * disabled, pressed and selected. They occupy 2130837844 to 2130837847, exactly eleven above
     * their next counterparts at 2130837833 to 2130837836.
     */
    public static final int ic_prev_widget_default = 2130837844;
    public static final int ic_prev_widget_disabled = 2130837845;
    public static final int ic_prev_widget_pressed = 2130837846;
    public static final int ic_prev_widget_selected = 2130837847;
    public static final int ic_profile_action = 2130837848;
    public static final int ic_profile_locked = 2130837849;
    public static final int ic_profile_menu = 2130837850;
    public static final int ic_profile_messages = 2130837851;
    public static final int ic_profile_photo_shadow = 2130837852;
    public static final int ic_profile_settings = 2130837853;
    public static final int ic_profile_switch_accounts = 2130837854;
    public static final int ic_profile_verified = 2130837855;
    public static final int ic_proxy_settings_button = 2130837856;
    public static final int ic_proxy_settings_default = 2130837857;
    public static final int ic_proxy_settings_pressed = 2130837858;
    public static final int ic_pull_arrow = 2130837859;
    public static final int ic_reply_widget = 2130837860;
    public static final int ic_search = 2130837861;
    public static final int ic_search_default = 2130837862;
    public static final int ic_search_saved = 2130837863;
    public static final int ic_search_user = 2130837864;
    public static final int ic_sign_up_larry = 2130837865;
    public static final int ic_stat_dm = 2130837866;
    public static final int ic_stat_tweet = 2130837867;
    public static final int ic_stat_twitter = 2130837868;
    /**
     * ic_tab_connect, discover, home and me each take four numbers: base, default, pressed and
     * selected. ic_tab_timeline and ic_tab_users take only three each, with no pressed variant.
     */
    public static final int ic_tab_connect = 2130837869;
    public static final int ic_tab_connect_default = 2130837870;
    public static final int ic_tab_connect_pressed = 2130837871;
    public static final int ic_tab_connect_selected = 2130837872;
    public static final int ic_tab_discover = 2130837873;
    public static final int ic_tab_discover_default = 2130837874;
    public static final int ic_tab_discover_pressed = 2130837875;
    public static final int ic_tab_discover_selected = 2130837876;
    public static final int ic_tab_home = 2130837877;
    public static final int ic_tab_home_default = 2130837878;
    public static final int ic_tab_home_pressed = 2130837879;
    public static final int ic_tab_home_selected = 2130837880;
    public static final int ic_tab_me = 2130837881;
    public static final int ic_tab_me_default = 2130837882;
    public static final int ic_tab_me_pressed = 2130837883;
    public static final int ic_tab_me_selected = 2130837884;
    public static final int ic_tab_timeline = 2130837885;
    public static final int ic_tab_timeline_default = 2130837886;
    public static final int ic_tab_timeline_selected = 2130837887;
    public static final int ic_tab_users = 2130837888;
    public static final int ic_tab_users_default = 2130837889;
    public static final int ic_tab_users_selected = 2130837890;
    public static final int ic_title_compose = 2130837891;
    public static final int ic_title_logo = 2130837892;
    public static final int ic_title_search = 2130837893;
    public static final int ic_title_tweet = 2130837894;
    /**
     * Each tweet attribute has a base, default and pressed entry, three consecutive numbers
     * apiece. convo, geo, photo, summary and video together span 2130837895 to 2130837909, fifteen
     * values.
     */
    public static final int ic_tweet_attr_convo = 2130837895;
    public static final int ic_tweet_attr_convo_default = 2130837896;
    public static final int ic_tweet_attr_convo_pressed = 2130837897;
    public static final int ic_tweet_attr_geo = 2130837898;
    public static final int ic_tweet_attr_geo_default = 2130837899;
    public static final int ic_tweet_attr_geo_pressed = 2130837900;
    public static final int ic_tweet_attr_photo = 2130837901;
    public static final int ic_tweet_attr_photo_default = 2130837902;
    public static final int ic_tweet_attr_photo_pressed = 2130837903;
    public static final int ic_tweet_attr_summary = 2130837904;
    public static final int ic_tweet_attr_summary_default = 2130837905;
    public static final int ic_tweet_attr_summary_pressed = 2130837906;
    public static final int ic_tweet_attr_video = 2130837907;
    public static final int ic_tweet_attr_video_default = 2130837908;
    public static final int ic_tweet_attr_video_pressed = 2130837909;
    public static final int ic_tweet_placeholder_photo = 2130837910;
    public static final int ic_tweet_placeholder_photo_dark_error = 2130837911;
    public static final int ic_tweet_placeholder_photo_error = 2130837912;
    public static final int ic_tweet_placeholder_player = 2130837913;
    public static final int ic_tweet_placeholder_player_error = 2130837914;
    public static final int ic_tweets_widget = 2130837915;
    public static final int ic_twitter_logo_small_default = 2130837916;
    public static final int ic_unfollow = 2130837917;
    public static final int ic_verified = 2130837918;
    /**
     * icn_ names come after every ic_ name because the underscore in "ic_" sorts below the 'n' in
     * "icn". So this block starts at 2130837919, right after ic_verified.
     */
    public static final int icn_filters_all_default = 2130837919;
    public static final int icn_filters_all_disabled = 2130837920;
    public static final int icn_filters_all_pressed = 2130837921;
    public static final int icn_filters_all_selected = 2130837922;
    public static final int icn_filters_all_selected_pressed = 2130837923;
    /**
     * The constrain filter set lacks a disabled entry that the all, crop and enhance sets have.
     * Its four values, 2130837924 to 2130837927, follow directly after the all set.
     */
    public static final int icn_filters_constrain_default = 2130837924;
    public static final int icn_filters_constrain_pressed = 2130837925;
    public static final int icn_filters_constrain_selected = 2130837926;
    public static final int icn_filters_constrain_selected_pressed = 2130837927;
    public static final int icn_filters_crop_default = 2130837928;
    public static final int icn_filters_crop_disabled = 2130837929;
    public static final int icn_filters_crop_pressed = 2130837930;
    public static final int icn_filters_enhance_default = 2130837931;
    public static final int icn_filters_enhance_disabled = 2130837932;
    public static final int icn_filters_enhance_pressed = 2130837933;
    public static final int icn_filters_enhance_selected = 2130837934;
    public static final int icn_filters_enhance_selected_pressed = 2130837935;
    public static final int icn_filters_rotate_default = 2130837936;
    public static final int icn_filters_rotate_pressed = 2130837937;
    public static final int image_overlay = 2130837938;
    public static final int list_actions_background = 2130837939;
    public static final int list_row_background = 2130837940;
    public static final int list_rule = 2130837941;
    public static final int nav_line_separator = 2130837942;
    public static final int player_overlay = 2130837943;
    public static final int segmented_control = 2130837944;
    /**
     * Three numbered entries in a row, so signed_out_n equals 2130837944 plus n: n = 3 gives
     * 2130837947.
     */
    public static final int signed_out_1 = 2130837945;
    public static final int signed_out_2 = 2130837946;
    public static final int signed_out_3 = 2130837947;
    public static final int signed_out_title_gradient = 2130837948;
    public static final int stat_background = 2130837949;
    public static final int swipe_background = 2130837950;
    public static final int tab_bar_item_background = 2130837951;
    /**
     * timeline_gap_bg, timeline_gap_bottom_bg and timeline_gap_top_bg follow the same
     * bare-name-first order as the bg_gap trio, taking 2130837952 to 2130837954.
     */
    public static final int timeline_gap_bg = 2130837952;
    public static final int timeline_gap_bottom_bg = 2130837953;
    public static final int timeline_gap_top_bg = 2130837954;
    public static final int tool_bar_background = 2130837955;
    public static final int twitter_account = 2130837956;
    public static final int twitter_account_small = 2130837957;
    public static final int widget_next_button = 2130837958;
    /**
     * Last and highest value. 2130837959 minus 2130837504 plus one gives 456, the number of
     * fields, which shows the numbering has no gaps or duplicates. Integer.MAX_VALUE, 2147483647,
     * lies 16645688 above this value.
     */
    public static final int widget_prev_button = 2130837959;

    static {
        // The only assignment to btn_check. It runs once, when the class is initialized, and fills
        // 2130837579, the number between btn_bg at 2130837578 and btn_check_off at 2130837580.
        // Java requires a blank static final to be assigned exactly once in a static initializer,
        // so removing this line would not compile.
        btn_check = 2130837579;
    }
}

/*
 * Holds a flat table of named int constants and nothing else: no methods, no instance state and no
 * logic that reads or combines the values. Most fields are set by a literal where they are
 * declared, which makes them compile-time constants that the compiler copies into every class
 * naming them. A smaller set are declared blank and are assigned once in the static block at the
 * end, so callers read those from this class at run time. Changing a literal-initialized value
 * therefore needs every user recompiled, while changing a static-block value does not.
 */
package com.dordevex.twit;

/**
 * Declared final and given no members other than static fields, so it cannot be subclassed and any
 * instance made through the implicit constructor carries no state of its own.
 */
public final class StringResources {

    /**
     * Initialized with a literal, so this is a compile-time constant: any class that names
     * abandon_changes_question gets 2131427621 written into its own code and keeps that number
     * until it is recompiled. The same holds for every field below that has an initializer on its
     * declaration line.
     */
    public static final int abandon_changes_question = 2131427621;

    public static final int about_summary = 2131427600;

    public static final int about_title = 2131427680;

    public static final int account_row_label = 2131427846;

    public static final int account_title = 2131427719;

    public static final int accounts_title = 2131427718;

    public static final int action_error = 2131427815;

    public static final int activity = 2131427733;

    public static final int activity_favorited = 2131427739;

    public static final int activity_fetch_error = 2131427735;

    public static final int activity_followed = 2131427738;

    public static final int activity_retweeted = 2131427740;

    public static final int activity_separator = 2131427736;

    public static final int activity_tweet_summary = 2131427737;

    public static final int activity_view_all = 2131427734;

    public static final int add_account = 2131427721;

    public static final int add_account_summary = 2131427722;

    public static final int android_support_url = 2131427336;

    public static final int app_name = 2131427357;

    public static final int apply = 2131427881;

    public static final int authenticator_activity_authenticating = 2131427567;

    public static final int authenticator_activity_loginfail_text_pwmissing = 2131427566;

    public static final int authenticator_activity_loginfail_text_pwonly = 2131427568;

    public static final int authenticator_activity_ok_button = 2131427565;

    public static final int authenticator_activity_password_label = 2131427564;

    public static final int authenticator_activity_title = 2131427562;

    public static final int authenticator_activity_username_label = 2131427563;

    public static final int authorize_app_allowed_title = 2131427828;

    public static final int authorize_app_auth_error = 2131427830;

    public static final int authorize_app_denied_title = 2131427829;

    public static final int authorize_app_title = 2131427827;

    /**
     * Declared without an initializer, so it is a blank final that the static block must assign
     * exactly once; leaving it unassigned or assigning it a second time is a compile error. It is
     * not a constant expression, so it cannot be a switch case label or an annotation value, and
     * reading it from another class triggers initialization of this class.
     */
    public static final int base_host;

    /**
     * Blank final like base_host; the static block gives it 2131427331, and callers pick that up
     * at run time without being recompiled.
     */
    public static final int base_url;

    /**
     * Blank final, set to 2131427334 in the static block, so it is read at run time rather than
     * copied into callers.
     */
    public static final int base_url_mobile;

    /**
     * Blank final, set to 2131427335 in the static block; it closes the run of four base_ fields,
     * all of which are assigned there.
     */
    public static final int base_url_upload;

    public static final int browse_slug_subtitle = 2131427676;

    public static final int browse_slug_title = 2131427675;

    public static final int button_action_at = 2131427863;

    public static final int button_action_camera = 2131427861;

    public static final int button_action_delete = 2131427858;

    public static final int button_action_dismiss = 2131427859;

    public static final int button_action_fave = 2131427856;

    public static final int button_action_geo = 2131427864;

    public static final int button_action_photo = 2131427862;

    public static final int button_action_reply = 2131427854;

    public static final int button_action_retweet = 2131427855;

    public static final int button_action_share = 2131427857;

    public static final int button_messages = 2131427851;

    public static final int button_new_tweet = 2131427850;

    public static final int button_search = 2131427849;

    public static final int button_settings = 2131427852;

    public static final int button_switch_accounts = 2131427853;

    public static final int camera_photo_error = 2131427559;

    public static final int cancel = 2131427570;

    public static final int change_avatar_title = 2131427393;

    public static final int change_header_title = 2131427391;

    public static final int contacts_profile_action = 2131427589;

    public static final int contacts_title = 2131427663;

    public static final int contacts_view_profile = 2131427590;

    public static final int create_edit_list_create = 2131427491;

    public static final int create_edit_list_create_error = 2131427493;

    public static final int create_edit_list_create_title = 2131427492;

    public static final int create_edit_list_description_hint = 2131427486;

    public static final int create_edit_list_edit_error = 2131427494;

    public static final int create_edit_list_empty = 2131427495;

    public static final int create_edit_list_invalid_char_error = 2131427496;

    public static final int create_edit_list_name_hint = 2131427485;

    public static final int create_edit_list_privacy_separator_text = 2131427487;

    public static final int create_edit_list_private = 2131427489;

    public static final int create_edit_list_prompt = 2131427488;

    public static final int create_edit_list_public = 2131427490;

    public static final int crop_title = 2131427882;

    public static final int cropping_image = 2131427408;

    public static final int cropping_image_failure = 2131427409;

    /**
     * Blank final set to 2131427354 in the static block; its neighbour date_format_short gets
     * 2131427353, so the two are distinct ints even though neither is a compile-time constant.
     */
    public static final int date_format_long;

    /**
     * Blank final assigned 2131427353 in the static block, one below date_format_long.
     */
    public static final int date_format_short;

    /**
     * Unlike the two date_format_ fields just above, this one carries its literal here, so it is a
     * compile-time constant and may serve as a case label where they cannot.
     */
    public static final int datetime_format_long = 2131427352;

    public static final int default_error_message = 2131427826;

    public static final int default_promotion_url = 2131427342;

    public static final int delete_message = 2131427704;

    public static final int delete_message_confirm = 2131427705;

    public static final int delete_search_confirm = 2131427699;

    public static final int delete_search_error = 2131427701;

    public static final int dialog_connect_tab = 2131427895;

    public static final int dialog_enable_geo_message = 2131427684;

    public static final int dialog_enable_geo_positive = 2131427685;

    public static final int dialog_enable_geo_title = 2131427683;

    public static final int dialog_location_message = 2131427823;

    public static final int dialog_no_location_service_message = 2131427686;

    public static final int dialog_not_following_message = 2131427637;

    public static final int dialog_not_following_negative = 2131427639;

    public static final int dialog_not_following_positive = 2131427638;

    public static final int dialog_remove_photo_message = 2131427811;

    public static final int dialog_send_all_drafts_confirmation = 2131427693;

    public static final int dialog_send_all_drafts_title = 2131427692;

    public static final int discard = 2131427609;

    public static final int discover = 2131427770;

    /**
     * The _one, _two and _other fields are three independent ints, here 2131427832, 2131427834 and
     * 2131427833 in file order; nothing in this class relates them or picks one for a given count,
     * so that choice is left to callers.
     */
    public static final int discover_social_proof_one = 2131427832;

    public static final int discover_social_proof_other = 2131427834;

    public static final int discover_social_proof_two = 2131427833;

    public static final int discover_trending_topic = 2131427822;

    public static final int done = 2131427573;

    public static final int dot = 2131427347;

    public static final int drafts = 2131427607;

    public static final int drafts_empty = 2131427703;

    public static final int duplicate_tweet_error = 2131427612;

    public static final int edit = 2131427577;

    public static final int edit_new_tweet = 2131427860;

    public static final int edit_photo_title = 2131427883;

    public static final int edit_profile = 2131427606;

    public static final int empty_dms = 2131427806;

    public static final int empty_dms_desc = 2131427807;

    public static final int empty_find_friends = 2131427809;

    public static final int empty_find_friends_and_wtf = 2131427810;

    public static final int empty_incoming_friendships = 2131427839;

    public static final int empty_interactions = 2131427802;

    public static final int empty_interactions_desc = 2131427803;

    public static final int empty_mentions = 2131427804;

    public static final int empty_mentions_desc = 2131427805;

    public static final int empty_timeline = 2131427800;

    public static final int empty_timeline_desc = 2131427801;

    public static final int empty_wtf = 2131427808;

    public static final int etc = 2131427348;

    public static final int event_status_fetch_error = 2131427836;

    /**
     * File order is alphabetical, not numeric: favorited_tweet_one is 2131427752, _other is
     * 2131427754 and _two is 2131427753, so _other appears before _two here even though its value
     * is larger. Adding a field in name order therefore implies nothing about its value.
     */
    public static final int favorited_tweet_one = 2131427752;

    public static final int favorited_tweet_other = 2131427754;

    public static final int favorited_tweet_two = 2131427753;

    /**
     * favorited_tweets (2131427756) and favorited_tweets_two (2131427755) are separate constants;
     * the shorter name does not act as a default for the longer one.
     */
    public static final int favorited_tweets = 2131427756;

    public static final int favorited_tweets_two = 2131427755;

    public static final int favorited_you_one = 2131427741;

    public static final int favorited_you_other = 2131427743;

    public static final int favorited_you_two = 2131427742;

    public static final int favoriters_title = 2131427797;

    public static final int file_photo_name = 2131427673;

    public static final int file_size_format = 2131427672;

    public static final int filter_name_bw = 2131427887;

    public static final int filter_name_cinematic = 2131427891;

    public static final int filter_name_cool = 2131427889;

    public static final int filter_name_gritty = 2131427893;

    public static final int filter_name_happy = 2131427892;

    public static final int filter_name_no_filter = 2131427885;

    public static final int filter_name_vignette = 2131427886;

    public static final int filter_name_vintage = 2131427890;

    public static final int filter_name_warm = 2131427888;

    public static final int find_friends_title = 2131427653;

    public static final int follow = 2131427604;

    public static final int follow_all = 2131427665;

    public static final int follow_requests_title = 2131427837;

    /**
     * Another _one/_two/_other triple with consecutive values 2131427634, 2131427635 and
     * 2131427636, assigned in the order one, two, other rather than in the alphabetical order of
     * the file.
     */
    public static final int followed_by_one = 2131427634;

    public static final int followed_by_other = 2131427636;

    public static final int followed_by_two = 2131427635;

    public static final int followed_one = 2131427757;

    public static final int followed_other = 2131427759;

    public static final int followed_people = 2131427760;

    public static final int followed_two = 2131427758;

    public static final int followed_you_one = 2131427744;

    public static final int followed_you_other = 2131427746;

    public static final int followed_you_title = 2131427799;

    public static final int followed_you_two = 2131427745;

    public static final int friendship_follows_yes = 2131427682;

    public static final int grant_permission_negative = 2131427579;

    public static final int grant_permission_positive = 2131427578;

    public static final int grid_title = 2131427884;

    public static final int help = 2131427502;

    public static final int home = 2131427576;

    public static final int home_direct_messages = 2131427371;

    public static final int home_logging_out = 2131427374;

    public static final int home_logout = 2131427372;

    public static final int home_logout_question = 2131427373;

    public static final int home_mentions = 2131427370;

    public static final int home_timeline = 2131427369;

    public static final int incoming_friendships_error = 2131427838;

    /**
     * Blank final, assigned 2131427831 in the static block; it sits among literal-initialized
     * fields, so a reader cannot tell from position alone which fields are compile-time constants.
     */
    public static final int intent_chooser_title;

    public static final int invalid_hostname_error = 2131427547;

    public static final int invalid_location = 2131427732;

    public static final int invalid_port_error = 2131427548;

    public static final int invalid_url = 2131427731;

    public static final int invite_contacts_confirm_message = 2131427658;

    public static final int invites_sent = 2131427561;

    public static final int invites_title = 2131427664;

    public static final int legal_title = 2131427679;

    public static final int list_created = 2131427766;

    public static final int listed_one = 2131427767;

    public static final int listed_other = 2131427769;

    public static final int listed_two = 2131427768;

    public static final int listed_you = 2131427750;

    public static final int lists_add_subscriber_error = 2131427474;

    public static final int lists_by = 2131427483;

    public static final int lists_create_list = 2131427622;

    public static final int lists_delete_error = 2131427472;

    public static final int lists_delete_list = 2131427470;

    public static final int lists_delete_question = 2131427471;

    public static final int lists_edit_list = 2131427479;

    public static final int lists_fetch_error = 2131427469;

    public static final int lists_member_added_error = 2131427478;

    public static final int lists_member_added_success = 2131427477;

    public static final int lists_members = 2131427484;

    public static final int lists_no_content = 2131427481;

    public static final int lists_pick_a_list = 2131427482;

    public static final int lists_remove_subscriber_error = 2131427476;

    public static final int lists_subscribing = 2131427473;

    public static final int lists_unfollow = 2131427480;

    public static final int lists_unsubscribing = 2131427475;

    public static final int load_image_failure = 2131427702;

    public static final int load_new_tweets = 2131427773;

    public static final int loading = 2131427794;

    public static final int loading_image = 2131427410;

    public static final int loading_progress = 2131427795;

    public static final int login_about = 2131427362;

    public static final int login_error_authentication = 2131427364;

    public static final int login_error_generic = 2131427365;

    public static final int login_forgot_password = 2131427366;

    public static final int login_password = 2131427359;

    public static final int login_signin = 2131427360;

    public static final int login_signing_in = 2131427361;

    public static final int login_terms = 2131427363;

    public static final int login_username = 2131427358;

    public static final int manage_accounts = 2131427726;

    public static final int matched_contacts_format = 2131427790;

    public static final int mentioned_by = 2131427687;

    public static final int menu_delete_search = 2131427697;

    public static final int menu_save_search = 2131427696;

    public static final int message_deleted = 2131427706;

    public static final int message_from = 2131427688;

    public static final int messages_delete = 2131427465;

    public static final int messages_delete_conversation = 2131427694;

    public static final int messages_delete_conversation_question = 2131427695;

    public static final int messages_delete_error = 2131427467;

    public static final int messages_delete_question = 2131427466;

    public static final int messages_fetch_error = 2131427464;

    public static final int messages_share_format = 2131427468;

    public static final int name_username = 2131427351;

    /**
     * Blank final, assigned 2131427619 in the static block.
     */
    public static final int near_coords;

    /**
     * Blank final, assigned 2131427618 in the static block, one below near_coords even though it
     * follows near_coords in the file.
     */
    public static final int near_location;

    public static final int network_activity = 2131427751;

    public static final int new_message = 2131427601;

    public static final int next = 2131427575;

    public static final int no = 2131427572;

    public static final int no_matches = 2131427659;

    public static final int notif_drafts_sent = 2131427615;

    public static final int notif_new_interactions = 2131427710;

    public static final int notif_new_messages = 2131427711;

    public static final int notif_new_tweets = 2131427709;

    public static final int notif_sending_drafts = 2131427613;

    public static final int notif_sending_drafts_failed = 2131427614;

    public static final int notif_sending_tweet = 2131427707;

    public static final int notif_sending_tweet_success = 2131427708;

    public static final int notif_single_fav_format = 2131427712;

    public static final int notif_single_follow_format = 2131427714;

    public static final int notif_single_follower_request_format = 2131427716;

    public static final int notif_single_rt_format = 2131427713;

    public static final int notif_single_tweet_format = 2131427715;

    public static final int notif_update_header_fail_invalid_size = 2131427403;

    public static final int notif_update_header_fail_unavailable = 2131427404;

    public static final int notif_update_profile_fail = 2131427401;

    public static final int notif_update_profile_success = 2131427400;

    public static final int notif_updating_header = 2131427402;

    public static final int notif_updating_profile = 2131427399;

    /**
     * Blank final, assigned 2131427346 in the static block.
     */
    public static final int number_format_millions;

    /**
     * Blank final, assigned 2131427345 in the static block, one below number_format_millions.
     */
    public static final int number_format_thousands;

    /**
     * Compile-time constant like its neighbours; because its value is inlined, no class
     * initialization of StringResources happens when another class reads it.
     */
    public static final int oauth_echo_url_json = 2131427332;

    public static final int oauth_echo_url_xml = 2131427333;

    public static final int ok = 2131427569;

    public static final int open_url_dialog_title = 2131427689;

    public static final int password_reset_url = 2131427340;

    public static final int permdesc_authApp = 2131427594;

    public static final int permdesc_readTwitterData = 2131427592;

    public static final int permlab_authApp = 2131427593;

    public static final int permlab_readTwitterData = 2131427591;

    public static final int photo_pager_title_format = 2131427843;

    public static final int photo_service_update = 2131427847;

    public static final int post_button_reply = 2131427552;

    public static final int post_button_send = 2131427553;

    public static final int post_delete_question = 2131427555;

    public static final int post_link_hint = 2131427674;

    public static final int post_not_a_friend_error = 2131427556;

    public static final int post_photo_already_attached = 2131427557;

    public static final int post_photo_size = 2131427558;

    public static final int post_quit_question = 2131427620;

    public static final int post_retry_direct_messsage_question = 2131427554;

    public static final int post_title_direct_message = 2131427551;

    public static final int post_title_tweet = 2131427550;

    public static final int post_tweet = 2131427549;

    public static final int post_tweet_error = 2131427611;

    public static final int preference_notification_error = 2131427817;

    public static final int preference_notification_success = 2131427819;

    public static final int preference_notification_updating = 2131427818;

    public static final int privacy_policy_title = 2131427678;

    public static final int privacy_url = 2131427339;

    public static final int profile_avatar_title = 2131427398;

    public static final int profile_avatar_update_error = 2131427407;

    public static final int profile_change_avatar = 2131427392;

    public static final int profile_change_header = 2131427390;

    public static final int profile_choose_existing_photo = 2131427395;

    public static final int profile_description_title = 2131427386;

    public static final int profile_followers = 2131427384;

    public static final int profile_friends = 2131427383;

    public static final int profile_header_title = 2131427397;

    public static final int profile_header_update_error = 2131427406;

    public static final int profile_location_title = 2131427385;

    public static final int profile_name_hint = 2131427382;

    public static final int profile_name_title = 2131427381;

    public static final int profile_pick_photo_error = 2131427405;

    public static final int profile_remove_header = 2131427396;

    public static final int profile_similar_to = 2131427388;

    public static final int profile_tab_title_blocked = 2131427379;

    public static final int profile_tab_title_favorites = 2131427380;

    public static final int profile_tab_title_lists_followed_by = 2131427377;

    public static final int profile_tab_title_lists_member_of = 2131427378;

    public static final int profile_tab_title_lists_owned_by = 2131427376;

    public static final int profile_tab_title_timeline = 2131427375;

    public static final int profile_take_photo = 2131427394;

    public static final int profile_title = 2131427368;

    public static final int profile_updating = 2131427411;

    public static final int profile_url_title = 2131427387;

    public static final int profile_view_more = 2131427389;

    /**
     * Blank final, assigned 2131427599 in the static block, while the next field, promoted_trend,
     * is a compile-time constant.
     */
    public static final int promoted_by;

    public static final int promoted_trend = 2131427626;

    public static final int protected_follower_request = 2131427840;

    public static final int protected_follower_request_accept = 2131427841;

    public static final int protected_follower_request_deny = 2131427842;

    public static final int protected_profile = 2131427582;

    public static final int quote = 2131427595;

    public static final int quote_format = 2131427328;

    public static final int refresh_pull_down = 2131427792;

    public static final int refresh_release = 2131427793;

    public static final int related_queries_header = 2131427820;

    public static final int remove_account = 2131427724;

    public static final int retry = 2131427574;

    public static final int retweet_confirm_message = 2131427596;

    public static final int retweeted_tweet_one = 2131427761;

    public static final int retweeted_tweet_other = 2131427763;

    public static final int retweeted_tweet_two = 2131427762;

    public static final int retweeted_tweets = 2131427765;

    public static final int retweeted_tweets_two = 2131427764;

    public static final int retweeted_you_one = 2131427747;

    public static final int retweeted_you_other = 2131427749;

    public static final int retweeted_you_two = 2131427748;

    public static final int retweeters_title = 2131427798;

    public static final int retweets_tab_title_by_me = 2131427412;

    public static final int retweets_tab_title_of_me = 2131427414;

    public static final int retweets_tab_title_to_me = 2131427413;

    public static final int save = 2131427608;

    public static final int save_image_failure = 2131427727;

    public static final int save_image_success = 2131427728;

    public static final int save_search_confirm = 2131427698;

    public static final int save_search_error = 2131427700;

    public static final int saved_searches_title = 2131427779;

    public static final int saving = 2131427729;

    public static final int scan_contacts_confirm_message = 2131427657;

    public static final int scan_contacts_confirm_title = 2131427350;

    public static final int scan_contacts_desc = 2131427656;

    public static final int scan_contacts_item = 2131427655;

    public static final int scan_contacts_label = 2131427654;

    public static final int scanned_contacts_subtitle = 2131427791;

    public static final int search = 2131427580;

    /**
     * Blank final, assigned 2131427616 in the static block.
     */
    public static final int search_for;

    /**
     * Blank final, assigned 2131427617 in the static block, one above search_for.
     */
    public static final int search_go_to;

    public static final int search_hint = 2131427498;

    public static final int search_label = 2131427497;

    public static final int search_no_results = 2131427501;

    public static final int search_only_users = 2131427781;

    public static final int search_settings_description = 2131427499;

    public static final int search_status_fetch_error = 2131427500;

    public static final int search_view_more_people = 2131427780;

    public static final int select_all = 2131427666;

    public static final int send_all = 2131427610;

    public static final int settings = 2131427503;

    public static final int settings_account = 2131427725;

    public static final int settings_advanced_settings = 2131427535;

    public static final int settings_connect_tab = 2131427894;

    public static final int settings_enable_http_proxy_summary = 2131427538;

    public static final int settings_enable_http_proxy_title = 2131427537;

    public static final int settings_font_size = 2131427690;

    public static final int settings_general_settings = 2131427504;

    public static final int settings_http_proxy_host_hint = 2131427541;

    public static final int settings_http_proxy_host_summary = 2131427540;

    public static final int settings_http_proxy_host_title = 2131427539;

    public static final int settings_http_proxy_port_hint = 2131427544;

    public static final int settings_http_proxy_port_summary = 2131427543;

    public static final int settings_http_proxy_port_title = 2131427542;

    public static final int settings_location_summary = 2131427546;

    public static final int settings_location_title = 2131427545;

    public static final int settings_notif_direct_messages_title = 2131427527;

    public static final int settings_notif_favorites_title = 2131427525;

    public static final int settings_notif_follows_title = 2131427526;

    public static final int settings_notif_mentions_title = 2131427523;

    public static final int settings_notif_retweets_title = 2131427524;

    public static final int settings_notif_timeline_title = 2131427519;

    public static final int settings_notif_tweets_none_selected_title = 2131427522;

    public static final int settings_notif_tweets_summary = 2131427521;

    public static final int settings_notif_tweets_summary_off = 2131427520;

    public static final int settings_notification_indicators = 2131427505;

    public static final int settings_notifications_title = 2131427506;

    public static final int settings_other = 2131427514;

    public static final int settings_polling_interval_title = 2131427507;

    public static final int settings_proxy_settings = 2131427536;

    public static final int settings_ringtone_summary = 2131427513;

    public static final int settings_ringtone_title = 2131427512;

    public static final int settings_sleep = 2131427532;

    public static final int settings_sleep_end = 2131427534;

    public static final int settings_sleep_start = 2131427533;

    public static final int settings_sleep_time_format = 2131427356;

    public static final int settings_sleep_title = 2131427531;

    public static final int settings_sound_effects = 2131427627;

    public static final int settings_sync_data_summary_master_off = 2131427518;

    public static final int settings_sync_data_summary_off = 2131427517;

    public static final int settings_sync_data_summary_on = 2131427516;

    public static final int settings_sync_data_title = 2131427515;

    public static final int settings_sync_settings = 2131427530;

    public static final int settings_use_led_summary = 2131427511;

    public static final int settings_use_led_title = 2131427510;

    public static final int settings_vibrate_summary = 2131427509;

    public static final int settings_vibrate_title = 2131427508;

    public static final int settings_widget_account_title = 2131427528;

    public static final int settings_widget_content_title = 2131427529;

    public static final int share_image = 2131427730;

    public static final int show_all_tweets = 2131427835;

    public static final int signed_out_first_line = 2131427777;

    public static final int signed_out_second_line = 2131427778;

    public static final int signup_captcha_message = 2131427670;

    public static final int signup_captcha_title = 2131427669;

    public static final int signup_creating = 2131427668;

    public static final int signup_email_label = 2131427643;

    public static final int signup_error = 2131427671;

    public static final int signup_error_email = 2131427782;

    public static final int signup_error_password = 2131427784;

    public static final int signup_error_username = 2131427783;

    public static final int signup_name_hint = 2131427642;

    public static final int signup_name_label = 2131427641;

    public static final int signup_password_hint = 2131427647;

    public static final int signup_password_label = 2131427646;

    public static final int signup_sign_up = 2131427649;

    public static final int signup_tos_privacy = 2131427648;

    public static final int signup_username_hint = 2131427645;

    public static final int signup_username_label = 2131427644;

    public static final int similar_to_title = 2131427848;

    public static final int skip = 2131427652;

    public static final int slug_list_title = 2131427651;

    public static final int slug_user_account = 2131427329;

    /**
     * Sixteen social_ fields start here and all of them are blank finals; none can appear in a
     * constant expression, and each gets its value in the static block, in the same alphabetical
     * order as declared here.
     */
    public static final int social_both_follow;

    public static final int social_both_followed_by;

    public static final int social_fav_with_user;

    public static final int social_follow_and_fav;

    public static final int social_follow_and_follow;

    public static final int social_follow_and_reply;

    public static final int social_follower_and_fav;

    public static final int social_follower_and_reply;

    public static final int social_follower_and_retweets;

    public static final int social_follower_of_follower;

    public static final int social_reply_to_follow;

    public static final int social_reply_to_follower;

    /**
     * Blank final like the other social_ fields; it is assigned 2131427878, one above
     * social_retweet_with_user, which follows it in the file.
     */
    public static final int social_retweet_and_fav_count;

    public static final int social_retweet_with_user;

    public static final int social_top_news;

    /**
     * Last of the sixteen blank social_ fields, assigned 2131427880, the highest value among them.
     */
    public static final int social_trending_topic;

    public static final int spelling_corrections_title = 2131427821;

    public static final int stat_label_favorites = 2131427844;

    public static final int stat_label_retweets = 2131427845;

    public static final int story_retweet_count = 2131427775;

    public static final int story_retweet_count_large = 2131427776;

    public static final int story_subtitle = 2131427796;

    public static final int suggestions_for_you = 2131427630;

    public static final int suggestions_for_you_subtitle = 2131427631;

    public static final int suggestions_title = 2131427629;

    public static final int support_account_title = 2131427677;

    public static final int support_link = 2131427717;

    public static final int switch_accounts = 2131427720;

    public static final int sync_contacts_account_create_error = 2131427367;

    public static final int tab_title_account = 2131427785;

    public static final int tab_title_connect = 2131427774;

    public static final int tab_title_discover = 2131427344;

    public static final int tab_title_home = 2131427343;

    public static final int tab_title_people = 2131427816;

    public static final int tap_to_load_tweets = 2131427691;

    public static final int to = 2131427581;

    public static final int top_account = 2131427788;

    public static final int top_event = 2131427787;

    public static final int top_news = 2131427786;

    /**
     * Blank final, assigned 2131427598 in the static block, one of only two non-social fields
     * assigned after the social_ run there.
     */
    public static final int top_tweet;

    public static final int tos_url = 2131427338;

    public static final int trends_title_worldwide = 2131427602;

    public static final int trends_view_all = 2131427603;

    public static final int tweet_date_format = 2131427355;

    public static final int tweet_media_content_author = 2131427825;

    public static final int tweet_title = 2131427824;

    public static final int tweet_via = 2131427439;

    public static final int tweets_add_favorite_error = 2131427420;

    public static final int tweets_delete_question = 2131427423;

    public static final int tweets_delete_status = 2131427422;

    public static final int tweets_delete_status_error = 2131427424;

    public static final int tweets_dismiss_positive = 2131427814;

    public static final int tweets_dismiss_question = 2131427813;

    public static final int tweets_fetch_error = 2131427417;

    public static final int tweets_get_status_error = 2131427419;

    public static final int tweets_no_content = 2131427433;

    public static final int tweets_not_yet = 2131427434;

    public static final int tweets_protected_body = 2131427436;

    public static final int tweets_protected_title = 2131427435;

    public static final int tweets_remove_favorite_error = 2131427421;

    public static final int tweets_retweet = 2131427425;

    public static final int tweets_retweet_error = 2131427426;

    /**
     * Blank final, assigned 2131427416 in the static block; the field after it,
     * tweets_retweeted_by, is a compile-time constant with value 2131427415.
     */
    public static final int tweets_retweeted;

    public static final int tweets_retweeted_by = 2131427415;

    public static final int tweets_share_format = 2131427437;

    public static final int tweets_share_status = 2131427428;

    public static final int tweets_share_subject_format = 2131427438;

    public static final int tweets_time_and_location = 2131427429;

    public static final int tweets_time_and_reply = 2131427430;

    public static final int tweets_title = 2131427771;

    public static final int tweets_unauthorized_error = 2131427418;

    public static final int tweets_undo_retweet = 2131427427;

    public static final int tweets_user_info_fetch_error = 2131427431;

    public static final int tweets_view_all = 2131427772;

    public static final int tweets_view_favorites = 2131427432;

    public static final int twitter_authority = 2131427341;

    public static final int twitter_data = 2131427583;

    public static final int undo_retweet_confirm_message = 2131427597;

    public static final int unfollow_button = 2131427605;

    public static final int unmatched_contacts_format = 2131427789;

    public static final int unselect_all = 2131427667;

    public static final int unsupported_feature = 2131427560;

    public static final int user_not_found = 2131427650;

    public static final int users_add_list_member = 2131427624;

    public static final int users_add_list_member_error = 2131427463;

    public static final int users_block = 2131427442;

    public static final int users_block_error = 2131427445;

    public static final int users_block_question = 2131427443;

    public static final int users_block_success = 2131427444;

    public static final int users_create_friendship_error = 2131427451;

    public static final int users_destroy_friendship = 2131427452;

    public static final int users_destroy_friendship_error = 2131427454;

    public static final int users_destroy_friendship_question = 2131427453;

    public static final int users_direct_message = 2131427349;

    public static final int users_disable_notifications = 2131427458;

    public static final int users_disable_notifications_success = 2131427459;

    public static final int users_enable_notifications = 2131427455;

    public static final int users_enable_notifications_question = 2131427457;

    public static final int users_enable_notifications_success = 2131427456;

    public static final int users_fetch_error = 2131427440;

    public static final int users_follow_question = 2131427628;

    public static final int users_pick_friend_title = 2131427625;

    public static final int users_remove_from_list_question = 2131427461;

    public static final int users_remove_list_member = 2131427460;

    public static final int users_remove_list_member_error = 2131427462;

    public static final int users_report_spam_error = 2131427448;

    public static final int users_report_spam_success = 2131427447;

    public static final int users_report_spammer = 2131427623;

    public static final int users_report_spammer_question = 2131427446;

    public static final int users_unblock = 2131427441;

    public static final int users_unblock_error = 2131427450;

    public static final int users_unblock_question = 2131427640;

    public static final int users_unblock_success = 2131427449;

    public static final int verified_accounts_faqs = 2131427337;

    public static final int version_title = 2131427681;

    public static final int view_your_profile = 2131427812;

    public static final int welcome_msg_none = 2131427660;

    public static final int welcome_none = 2131427661;

    public static final int welcome_title = 2131427662;

    public static final int who_to_follow_title = 2131427632;

    public static final int who_to_follow_view_all = 2131427633;

    public static final int widget_logged_out_message = 2131427587;

    public static final int widget_logged_out_title = 2131427586;

    public static final int widget_name_large = 2131427584;

    public static final int widget_name_small = 2131427585;

    public static final int widget_stale_message = 2131427588;

    public static final int word_list_separator = 2131427723;

    public static final int yes = 2131427571;

    static {
        // Runs once, when this class is initialized, and gives every blank final declared above
        // its only value. Classes that read only literal-initialized fields never trigger it,
        // because those values were already copied into them at compile time. No assignment here
        // reads another field, so reordering these lines changes no result.
        base_host = 2131427330;
        base_url = 2131427331;
        base_url_mobile = 2131427334;
        base_url_upload = 2131427335;
        date_format_long = 2131427354;
        date_format_short = 2131427353;
        intent_chooser_title = 2131427831;
        near_coords = 2131427619;
        near_location = 2131427618;
        number_format_millions = 2131427346;
        number_format_thousands = 2131427345;
        promoted_by = 2131427599;
        search_for = 2131427616;
        search_go_to = 2131427617;
        // The sixteen social_ assignments follow in declaration order, for example
        // social_both_follow gets 2131427865 and social_both_followed_by 2131427866.
        social_both_follow = 2131427865;
        social_both_followed_by = 2131427866;
        social_fav_with_user = 2131427876;
        social_follow_and_fav = 2131427872;
        social_follow_and_follow = 2131427867;
        social_follow_and_reply = 2131427870;
        social_follower_and_fav = 2131427873;
        social_follower_and_reply = 2131427871;
        social_follower_and_retweets = 2131427869;
        social_follower_of_follower = 2131427868;
        social_reply_to_follow = 2131427874;
        social_reply_to_follower = 2131427875;
        social_retweet_and_fav_count = 2131427878;
        social_retweet_with_user = 2131427877;
        social_top_news = 2131427879;
        social_trending_topic = 2131427880;
        // The final two assignments give top_tweet 2131427598 and tweets_retweeted 2131427416;
        // after this line every blank final in the class has been assigned exactly once, as the
        // compiler requires.
        top_tweet = 2131427598;
        tweets_retweeted = 2131427416;
    }
}

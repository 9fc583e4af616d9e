/*
 * Holds named int constants whose values all fall between 2131165184 and 2131165497, with no
 * methods or state, so callers only read IdRes fields. Each field is a static final int with a
 * literal initializer, which makes it a compile-time constant: its value is copied into every
 * class that uses it, and those classes must be recompiled after a value changes. Declaration
 * order does not follow numeric order, so nothing should rely on where a field sits in the source
 * or step from one field to another by adding offsets, except where a run noted below is
 * consecutive.
 */
package com.dordevex.twit;

/**
 * No constructor is declared, so the default public one exists, but an instance has no fields of
 * its own. Being final, the class cannot be subclassed.
 */
public final class IdRes {
  /**
   * top, middle and bottom are 2131165191, 2131165192 and 2131165193, consecutive and in that
   * order. none, declared after them, is the lower 2131165190.
   */
  public static final int top = 2131165191;

  public static final int middle = 2131165192;

  public static final int bottom = 2131165193;

  public static final int none = 2131165190;

  /**
   * realtabcontent, at 2131165194, sits between bottom (2131165193) and action_button
   * (2131165195).
   */
  public static final int realtabcontent = 2131165194;

  public static final int actionbar = 2131165217;

  public static final int divider = 2131165216;

  /**
   * reply 2131165218, retweet 2131165219, favorite 2131165220, share 2131165221 and delete
   * 2131165222 are consecutive in declaration order. Just below them, actionbar is 2131165217 and
   * divider is 2131165216, declared in the reverse order.
   */
  public static final int reply = 2131165218;

  /**
   * Every field here is a constant expression, so it can be used as a switch case label. Two
   * labels with the same value in one switch would fail to compile.
   */
  public static final int retweet = 2131165219;

  public static final int favorite = 2131165220;

  public static final int share = 2131165221;

  public static final int delete = 2131165222;

  public static final int content_area = 2131165236;

  public static final int image = 2131165223;

  public static final int title = 2131165224;

  public static final int user_images_container = 2131165225;

  /**
   * user_image_0 to user_image_4 take five consecutive values, 2131165354 to 2131165358, so
   * user_image_0 + i equals user_image_i for i from 0 to 4. gallery_control follows at 2131165359,
   * so i = 5 lands on it, not on another user image. user_images_container, at 2131165225, is not
   * part of this run.
   */
  public static final int user_image_0 = 2131165354;

  public static final int user_image_1 = 2131165355;

  public static final int user_image_2 = 2131165356;

  public static final int user_image_3 = 2131165357;

  public static final int user_image_4 = 2131165358;

  public static final int gallery_control = 2131165359;

  /**
   * stats is 2131165455, far from tweet_stats at 2131165360. retweets_stat (2131165363) is one
   * below favorites_stat (2131165364), although it is declared after it.
   */
  public static final int stats = 2131165455;

  public static final int favorites_stat = 2131165364;

  public static final int retweets_stat = 2131165363;

  public static final int tweet_stats = 2131165360;

  public static final int stat_divider = 2131165361;

  public static final int pip = 2131165368;

  public static final int photo_list = 2131165347;

  public static final int ok_button = 2131165239;

  public static final int cancel_button = 2131165240;

  public static final int allowed_text = 2131165237;

  public static final int not_allowed_text = 2131165238;

  public static final int image_container = 2131165231;

  public static final int info = 2131165230;

  public static final int details = 2131165226;

  public static final int body = 2131165232;

  public static final int username_container = 2131165469;

  /**
   * username 2131165229, name 2131165228 and user_name 2131165227 are three distinct values one
   * apart. Using the wrong one still compiles but names a different id.
   */
  public static final int username = 2131165229;

  public static final int name = 2131165228;

  public static final int user_container = 2131165450;

  public static final int timestamp = 2131165349;

  public static final int user_name = 2131165227;

  public static final int progress = 2131165346;

  public static final int author = 2131165345;

  public static final int surface = 2131165344;

  /**
   * password_reset 2131165339, settings_button 2131165340, message 2131165341, username_fixed
   * 2131165342 and password_edit 2131165343 are consecutive, but they are declared roughly from
   * highest to lowest.
   */
  public static final int password_edit = 2131165343;

  public static final int message = 2131165341;

  public static final int username_fixed = 2131165342;

  public static final int settings_button = 2131165340;

  public static final int password_reset = 2131165339;

  public static final int site_user = 2131165367;

  public static final int pip_layout = 2131165318;

  /**
   * footer_content 2131165188 and footer_dot 2131165189 sit right below none at 2131165190.
   */
  public static final int footer_content = 2131165188;

  public static final int footer_dot = 2131165189;

  public static final int to_username = 2131165352;

  public static final int desc = 2131165366;

  public static final int site_user_image = 2131165401;

  public static final int site_user_name = 2131165402;

  public static final int site_user_screen_name = 2131165403;

  public static final int user_location = 2131165467;

  public static final int title_progress = 2131165351;

  public static final int list_view = 2131165330;

  public static final int account_image = 2131165371;

  public static final int account_name = 2131165372;

  public static final int location = 2131165380;

  public static final int empty_title = 2131165298;

  public static final int header_container = 2131165287;

  public static final int edit_name = 2131165289;

  public static final int edit_location = 2131165291;

  public static final int edit_web_url = 2131165290;

  public static final int edit_bio = 2131165292;

  public static final int camera = 2131165377;

  public static final int gallery = 2131165378;

  public static final int sul_name = 2131165437;

  public static final int dismiss = 2131165438;

  public static final int photo_progress = 2131165376;

  public static final int follows_you = 2131165465;

  public static final int name_container = 2131165464;

  /**
   * left_pip is 2131165462 and right_pip is 2131165463, one apart, declared right before left.
   */
  public static final int right_pip = 2131165463;

  public static final int left_pip = 2131165462;

  public static final int user_bio = 2131165466;

  public static final int user_url = 2131165468;

  public static final int stats_container = 2131165454;

  public static final int profile_header_root = 2131165452;

  public static final int profile_header = 2131165453;

  public static final int promoted_tweet = 2131165446;

  public static final int byline = 2131165447;

  public static final int tweet_content = 2131165445;

  public static final int actions_stub = 2131165448;

  public static final int actions = 2131165449;

  public static final int full_name = 2131165451;

  public static final int screen_name = 2131165444;

  public static final int badge = 2131165443;

  public static final int social_proof_desc_line = 2131165433;

  public static final int separator = 2131165470;

  public static final int text_title = 2131165473;

  public static final int welcome_message = 2131165472;

  public static final int text_title_content = 2131165475;

  public static final int icon_item = 2131165476;

  public static final int user_status = 2131165480;

  public static final int reply_item = 2131165484;

  public static final int compose_item = 2131165479;

  public static final int clear_view = 2131165474;

  public static final int show_all_tweets = 2131165487;

  public static final int button_messages = 2131165459;

  public static final int button_settings = 2131165460;

  public static final int button_switch_accounts = 2131165461;

  /**
   * action_button through action_button_deny_frame fill 2131165195 to 2131165200, alternating
   * button and frame, so each frame is its button plus one. For example, action_button_accept is
   * 2131165197 and action_button_accept_frame is 2131165198.
   */
  public static final int action_button = 2131165195;

  public static final int action_button_frame = 2131165196;

  public static final int action_button_accept = 2131165197;

  public static final int action_button_accept_frame = 2131165198;

  public static final int action_button_deny = 2131165199;

  public static final int action_button_deny_frame = 2131165200;

  public static final int name_item = 2131165204;

  public static final int email_item = 2131165205;

  public static final int requester = 2131165385;

  public static final int user_image = 2131165207;

  public static final int promoted = 2131165209;

  /**
   * screenname_item 2131165201, protected_item 2131165202, verified_item 2131165203, name_item
   * 2131165204, email_item 2131165205, check_item 2131165206 and user_image 2131165207 form one
   * consecutive block, declared out of order and apart from each other.
   */
  public static final int protected_item = 2131165202;

  public static final int verified_item = 2131165203;

  public static final int extra_info = 2131165208;

  public static final int screenname_item = 2131165201;

  /**
   * retweeter_item 2131165254, promoted_item 2131165255 and location_item 2131165256 follow
   * text_item at 2131165252, with pill at 2131165253 between them.
   */
  public static final int retweeter_item = 2131165254;

  public static final int promoted_item = 2131165255;

  public static final int location_item = 2131165256;

  public static final int text_item = 2131165252;

  public static final int time_item = 2131165245;

  public static final int photo = 2131165375;

  public static final int photo_layout = 2131165374;

  public static final int summary_icon = 2131165249;

  public static final int photo_icon = 2131165247;

  public static final int media_icon = 2131165248;

  public static final int time = 2131165251;

  public static final int geo_pin = 2131165250;

  public static final int pill = 2131165253;

  public static final int text_content = 2131165369;

  public static final int root_layout = 2131165263;

  public static final int captcha_image = 2131165259;

  public static final int captcha_answer = 2131165260;

  public static final int cancel = 2131165258;

  public static final int subtitle = 2131165257;

  public static final int email = 2131165392;

  public static final int save_button = 2131165270;

  public static final int password = 2131165395;

  public static final int toolbar = 2131165269;

  public static final int create_edit_button = 2131165267;

  public static final int create_new_list = 2131165268;

  public static final int list_name = 2131165264;

  public static final int list_description = 2131165265;

  public static final int list_privacy = 2131165266;

  public static final int pager = 2131165312;

  public static final int pager_parent = 2131165311;

  public static final int filter_actionbar = 2131165307;

  public static final int rotate = 2131165308;

  public static final int change_ar = 2131165309;

  public static final int crop = 2131165317;

  public static final int enhance = 2131165315;

  public static final int grid = 2131165316;

  public static final int filter_gallery_control = 2131165314;

  public static final int progress_spinner = 2131165320;

  public static final int filter_progress = 2131165321;

  public static final int follow_all = 2131165323;

  public static final int found_people = 2131165322;

  public static final int title_button_2 = 2131165324;

  public static final int new_indicator = 2131165325;

  public static final int loading = 2131165327;

  public static final int select_all = 2131165328;

  public static final int invite_container = 2131165329;

  public static final int icon = 2131165326;

  public static final int cta = 2131165384;

  public static final int add_user = 2131165379;

  public static final int scroll_view = 2131165390;

  public static final int signup_form = 2131165391;

  public static final int text = 2131165389;

  public static final int email_err = 2131165394;

  public static final int name_err = 2131165393;

  public static final int password_err = 2131165397;

  public static final int username_err = 2131165396;

  public static final int signup_button = 2131165398;

  public static final int tos = 2131165399;

  public static final int spelling_corrections_title = 2131165405;

  public static final int spelling_corrections = 2131165406;

  /**
   * enable_prod 2131165408, enable_staging 2131165409 and api_staging_machine 2131165410 are
   * consecutive but declared in the reverse order. staging_group is just below at 2131165407.
   */
  public static final int staging_group = 2131165407;

  public static final int locales_spinner = 2131165334;

  public static final int api_staging_machine = 2131165410;

  public static final int enable_staging = 2131165409;

  public static final int enable_prod = 2131165408;

  public static final int validation_progress = 2131165411;

  /**
   * signed_out_rotating_image through signed_out_second_line take 2131165412 to 2131165416 in
   * declaration order. sign_in (2131165417) and sign_up (2131165418) continue the run, while
   * signed_out_gradient is separate at 2131165485.
   */
  public static final int signed_out_rotating_image = 2131165412;

  public static final int signed_out_black_view = 2131165413;

  public static final int signed_out_title_gradient = 2131165414;

  public static final int signed_out_first_line = 2131165415;

  public static final int signed_out_second_line = 2131165416;

  public static final int sign_in = 2131165417;

  public static final int sign_up = 2131165418;

  public static final int value = 2131165419;

  /**
   * following_stat 2131165421 and followers_stat 2131165422 continue from tweets_stat at
   * 2131165420, which is declared much later.
   */
  public static final int following_stat = 2131165421;

  public static final int followers_stat = 2131165422;

  /**
   * The story_ fields span 2131165423 to 2131165436, but the run is broken twice. story_user_inner
   * takes 2131165429 and is declared elsewhere. social_proof_desc_line takes 2131165433, between
   * story_news (2131165432) and story_topic (2131165434).
   */
  public static final int story_image = 2131165423;

  public static final int story_title = 2131165424;

  public static final int story_description = 2131165425;

  public static final int story_url = 2131165426;

  public static final int story_query = 2131165427;

  public static final int story_header = 2131165428;

  public static final int story_onebox_event = 2131165430;

  public static final int story_onebox_news = 2131165431;

  public static final int story_news = 2131165432;

  public static final int story_topic = 2131165434;

  public static final int story_user = 2131165435;

  public static final int story_user_view = 2131165436;

  public static final int story_refresh = 2131165439;

  public static final int related_queries = 2131165387;

  public static final int onebox_related_queries = 2131165386;

  public static final int attachment = 2131165285;

  public static final int avatar_container = 2131165288;

  public static final int save_profile_button = 2131165293;

  public static final int avatar_image = 2131165294;

  public static final int change_avatar_image = 2131165295;

  public static final int header_image = 2131165296;

  public static final int change_header_image = 2131165297;

  public static final int empty_desc = 2131165299;

  /**
   * segment_control 2131165300 through event_text 2131165306 are consecutive in declaration order,
   * with divider_middle_reflection directly after divider_middle.
   */
  public static final int segment_control = 2131165300;

  public static final int top_header = 2131165301;

  public static final int divider_middle = 2131165302;

  public static final int divider_middle_reflection = 2131165303;

  public static final int divider_bottom = 2131165304;

  public static final int event_image = 2131165305;

  public static final int event_text = 2131165306;

  public static final int tweet_media_preview = 2131165210;

  public static final int checkmark = 2131165211;

  public static final int tweets_indicator = 2131165212;

  public static final int name_layout = 2131165213;

  public static final int trends_list = 2131165281;

  public static final int trends = 2131165282;

  public static final int trend = 2131165283;

  public static final int actionbar_divider = 2131165362;

  public static final int account = 2131165235;

  public static final int menu_home = 2131165486;

  public static final int open = 2131165490;

  public static final int accounts = 2131165489;

  public static final int account_row = 2131165234;

  public static final int account_row_label = 2131165233;

  /**
   * activity is 2131165280, but activity_1 to activity_8 are 2131165271, 2131165272, 2131165273,
   * 2131165274, 2131165275, 2131165277, 2131165276 and 2131165278. activity_6 and activity_7 are
   * swapped, so activity_1 + 5 gives 2131165276, which is activity_7, not activity_6.
   * activity_grid takes 2131165279.
   */
  public static final int activity = 2131165280;

  public static final int activity_1 = 2131165271;

  public static final int activity_2 = 2131165272;

  public static final int activity_3 = 2131165273;

  public static final int activity_4 = 2131165274;

  public static final int activity_5 = 2131165275;

  public static final int activity_6 = 2131165277;

  public static final int activity_7 = 2131165276;

  public static final int activity_8 = 2131165278;

  public static final int activity_grid = 2131165279;

  public static final int add_account = 2131165214;

  public static final int avatar = 2131165244;

  public static final int button_bar = 2131165456;

  public static final int button_bar_action = 2131165458;

  public static final int button_bar_more = 2131165457;

  public static final int check_item = 2131165206;

  public static final int checkbox = 2131165381;

  public static final int chevron = 2131165400;

  public static final int compose = 2131165478;

  public static final int content = 2131165284;

  public static final int count = 2131165350;

  public static final int custom_locale = 2131165333;

  public static final int done = 2131165483;

  public static final int edit = 2131165373;

  public static final int edit_reply = 2131165353;

  public static final int filter_grid = 2131165313;

  public static final int filter_name = 2131165310;

  public static final int fragment_container = 2131165242;

  public static final int gap = 2131165440;

  public static final int gap_text = 2131165441;

  public static final int header_text_item = 2131165477;

  public static final int list_empty_progress = 2131165262;

  public static final int list_empty_text = 2131165261;

  public static final int locale_group = 2131165331;

  public static final int login_form = 2131165335;

  /**
   * login_username 2131165336, login_password 2131165337 and login_login 2131165338 are
   * consecutive but declared in the reverse order.
   */
  public static final int login_login = 2131165338;

  public static final int login_password = 2131165337;

  public static final int login_username = 2131165336;

  /**
   * The menu_ constants occupy 2131165491 to 2131165497 in the order edit_list, delete_list,
   * follow_list, unfollow_list, messages_delete, search_result_save, search_result_delete. The
   * last is the largest value in the class.
   */
  public static final int menu_delete_list = 2131165492;

  public static final int menu_edit_list = 2131165491;

  public static final int menu_follow_list = 2131165493;

  public static final int menu_messages_delete = 2131165495;

  public static final int menu_search_result_delete = 2131165497;

  public static final int menu_search_result_save = 2131165496;

  public static final int menu_unfollow_list = 2131165494;

  public static final int navbar = 2131165241;

  public static final int onebox_spelling_corrections = 2131165404;

  public static final int post_button_bar = 2131165370;

  public static final int process_photo = 2131165383;

  public static final int profile_image = 2131165348;

  public static final int radio_button = 2131165382;

  /**
   * refresh_divider, at 2131165184, is the smallest value in the class. It is followed by
   * refresh_loading 2131165185, refresh_icon 2131165186 and refresh_text 2131165187.
   */
  public static final int refresh_divider = 2131165184;

  public static final int refresh_icon = 2131165186;

  public static final int refresh_loading = 2131165185;

  public static final int refresh_text = 2131165187;

  public static final int reply_icon = 2131165246;

  public static final int row = 2131165243;

  public static final int save = 2131165488;

  public static final int scan_contacts = 2131165388;

  public static final int settings = 2131165215;

  public static final int signed_out_gradient = 2131165485;

  public static final int social_byline = 2131165442;

  public static final int spinner = 2131165319;

  public static final int story_user_inner = 2131165429;

  public static final int system_locale = 2131165332;

  public static final int title_button_3 = 2131165286;

  public static final int tweet = 2131165365;

  public static final int tweets_stat = 2131165420;

  public static final int welcome_title = 2131165471;

  /**
   * widget_button_prev is 2131165481 and widget_button_next is 2131165482, so next is declared
   * before prev.
   */
  public static final int widget_button_next = 2131165482;

  public static final int widget_button_prev = 2131165481;
}

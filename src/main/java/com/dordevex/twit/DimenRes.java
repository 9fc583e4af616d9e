/*
 * Holds named int constants from 2131492864 to 2131492913, with no methods or state. Because each
 * is a static final int with a literal initializer, the value is inlined into every class that
 * uses it, so changing one means recompiling its users. Fields are not declared in numeric order,
 * so nothing should rely on their position in the source.
 */
package com.dordevex.twit;

public final class DimenRes {
  /**
   * The font sizes run from font_size_xxlarge at 2131492869 through xlarge 2131492870, large
   * 2131492871, default 2131492872 and small 2131492873 to xsmall at 2131492874. Comparing two of
   * them numerically gives the reverse of their size order.
   */
  public static final int font_size_xlarge = 2131492870;

  public static final int font_size_large = 2131492871;

  public static final int font_size_xxlarge = 2131492869;

  public static final int font_size_default = 2131492872;

  public static final int font_size_small = 2131492873;

  public static final int font_size_xsmall = 2131492874;

  public static final int text_single_line_height = 2131492875;

  public static final int list_preferred_height = 2131492876;

  public static final int divider_thickness = 2131492877;

  public static final int card_radius = 2131492878;

  public static final int inline_map_height = 2131492879;

  public static final int map_height = 2131492880;

  public static final int photo_attachment_size = 2131492881;

  public static final int toolbar_button_width = 2131492882;

  public static final int widget_header_height = 2131492883;

  public static final int badge_spacing = 2131492884;

  public static final int icon_spacing = 2131492885;

  public static final int image_margin_top = 2131492886;

  public static final int image_margin_right = 2131492887;

  public static final int card_inset = 2131492888;

  public static final int chevron_padding = 2131492889;

  public static final int profile_avatar_size = 2131492890;

  public static final int profile_indicators_padding_top = 2131492892;

  /**
   * profile_indicators_margin_bottom is 2131492891, one below profile_indicators_padding_top at
   * 2131492892, although it is declared after it.
   */
  public static final int profile_indicators_margin_bottom = 2131492891;

  public static final int profile_indicators_inner_padding = 2131492893;

  public static final int profile_indicators_outer_padding = 2131492894;

  public static final int profile_button_width = 2131492895;

  public static final int profile_button_height = 2131492896;

  public static final int profile_button_margin = 2131492897;

  public static final int event_header_image = 2131492898;

  /**
   * bounceTravelDistance uses camel case unlike its neighbours, but it is read the same way, as
   * DimenRes.bounceTravelDistance.
   */
  public static final int bounceTravelDistance = 2131492899;

  public static final int tap_to_refresh_height = 2131492900;

  /**
   * article_thumbnail_size is 2131492903, after media_thumbnail_size at 2131492901 and
   * tweet_stats_height at 2131492902.
   */
  public static final int article_thumbnail_size = 2131492903;

  public static final int media_thumbnail_size = 2131492901;

  public static final int tweet_stats_height = 2131492902;

  public static final int filter_crop_padding = 2131492906;

  public static final int navbar_height = 2131492909;

  /**
   * The lowest values sit at the end of the class: user_image_size 2131492864,
   * mini_user_image_size 2131492865, list_row_padding 2131492866, standard_spacing 2131492867 and
   * button_padding 2131492868.
   */
  public static final int mini_user_image_size = 2131492865;

  public static final int user_image_size = 2131492864;

  public static final int button_padding = 2131492868;

  public static final int discover_sub_nav_height = 2131492912;

  public static final int discover_user_image_size = 2131492911;

  public static final int filter_controls_height = 2131492910;

  public static final int filter_grid_name_height = 2131492907;

  public static final int filter_grid_view_divider = 2131492904;

  public static final int filter_pager_view_divider = 2131492905;

  public static final int font_size_filter_label = 2131492908;

  public static final int list_row_padding = 2131492866;

  public static final int standard_spacing = 2131492867;

  public static final int tabbar_height = 2131492913;
}

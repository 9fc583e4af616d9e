/*
 * Holds named int constants from 2131361792 to 2131361841, with no methods or state. Each is a
 * static final int with a literal value, so it is a compile-time constant: the number is copied
 * into every class that reads it, and those classes must be recompiled after a value changes.
 * Declaration order does not follow numeric order.
 */
package com.dordevex.twit;

public final class ColorRes {
  /**
   * action_bar is 2131361805, action_bar_pressed is 2131361806 and action_bar_background is
   * 2131361807, so the numeric order differs from the order in which they are declared.
   */
  public static final int action_bar = 2131361805;

  public static final int action_bar_background = 2131361807;

  public static final int action_bar_pressed = 2131361806;

  public static final int at_sign = 2131361810;

  public static final int bg_focused = 2131361819;

  public static final int bg_image = 2131361821;

  public static final int bg_list = 2131361813;

  public static final int bg_media_tweet_preview = 2131361829;

  public static final int bg_player = 2131361822;

  public static final int bg_pressed = 2131361818;

  public static final int bg_summary_preview = 2131361830;

  public static final int btn_titlebar_text = 2131361831;

  public static final int button_text = 2131361832;

  public static final int button_text_disabled = 2131361808;

  public static final int card_stroke = 2131361820;

  /**
   * clear is 2131361796, the top of the lowest run: solid_white 2131361792, solid_black
   * 2131361793, solid_gray 2131361794 and soft_black 2131361795, all of which are declared further
   * down.
   */
  public static final int clear = 2131361796;

  public static final int confirm_btn_text = 2131361833;

  public static final int confirm_btn_text_shadow = 2131361834;

  public static final int discover_sub_nav_pressed = 2131361828;

  public static final int divider_dark = 2131361809;

  public static final int dot = 2131361817;

  public static final int event_divider = 2131361825;

  public static final int event_divider_reflection = 2131361826;

  public static final int event_header_background = 2131361827;

  public static final int follow_btn_text = 2131361835;

  public static final int follow_btn_text_shadow = 2131361836;

  public static final int image_overlay = 2131361812;

  /**
   * link_color and link_selected_color are adjacent at 2131361801 and 2131361802. tweet_link_color
   * is a separate constant, 2131361841, and it is the largest value in the class.
   */
  public static final int link_color = 2131361801;

  public static final int link_selected_color = 2131361802;

  public static final int list_divider_color = 2131361816;

  public static final int list_item_secondary_text = 2131361837;

  public static final int list_item_text = 2131361838;

  public static final int list_item_timestamp_text = 2131361839;

  public static final int mentioned = 2131361804;

  /**
   * negative_color is 2131361824, one above positive_color at 2131361823.
   */
  public static final int negative_color = 2131361824;

  public static final int notification = 2131361811;

  public static final int positive_color = 2131361823;

  public static final int primary_text = 2131361797;

  public static final int secondary_text = 2131361798;

  public static final int section_shadow_color = 2131361803;

  public static final int signup_error = 2131361815;

  public static final int soft_black = 2131361795;

  public static final int solid_black = 2131361793;

  public static final int solid_gray = 2131361794;

  public static final int solid_white = 2131361792;

  public static final int tab_item_title = 2131361840;

  public static final int timestamp_text = 2131361799;

  public static final int title_shadow_color = 2131361800;

  public static final int tweet_link_color = 2131361841;

  public static final int translucent_black = 2131361814;
}

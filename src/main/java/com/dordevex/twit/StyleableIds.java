/*
 * Maps each view or preference name to an int array of values and gives every position in that
 * array a named index constant, so code reads one entry as CardRowView[CardRowView_cornerRadius],
 * which is CardRowView[9]. Within each array the values rise in ascending order, and the index
 * constants are numbered in that same order. Inserting a value therefore means renumbering every
 * later constant of that group. Some values recur in several arrays, so different views can read
 * one shared entry, each through its own index.
 */
package com.dordevex.twit;

public final class StyleableIds {
   /**
    * Indices 0 to 3 hold the four shadow entries. SegmentedControl and ShadowTextView use the same
    * indices and the same four values at the front of their arrays, so one index reads the same
    * value in all three.
    */
   public static final int CardRowView_shadowRadius = 0;
   public static final int CardRowView_shadowDx = 1;
   public static final int CardRowView_shadowDy = 2;
   public static final int CardRowView_shadowColor = 3;
   /**
    * The general inset at 4 comes before its four per-side variants at 5 to 8, matching the order
    * of the values in the array below.
    */
   public static final int CardRowView_inset = 4;
   public static final int CardRowView_insetLeft = 5;
   public static final int CardRowView_insetTop = 6;
   public static final int CardRowView_insetRight = 7;
   public static final int CardRowView_insetBottom = 8;
   public static final int CardRowView_cornerRadius = 9;
   public static final int CardRowView_single = 10;
   public static final int CardRowView_cardStyle = 11;
   public static final int CardRowView_strokeWidth = 12;
   public static final int CardRowView_strokeColor = 13;
   public static final int CardRowView_dividerHeight = 14;
   public static final int CardRowView_dividerColor = 15;
   /**
    * Sixteen values, one for each index from 0 to 15. The first four equal ShadowTextView's whole
    * array and the other twelve form a consecutive run, so CardRowView_dividerColor = 15 selects
    * 2130772063, the last entry.
    */
   public static final int[] CardRowView = new int[]{2130771986, 2130771987, 2130771988, 2130771989, 2130772052, 2130772053, 2130772054, 2130772055, 2130772056, 2130772057, 2130772058, 2130772059, 2130772060, 2130772061, 2130772062, 2130772063};
   public static final int CheckBoxListPreference_offValue = 0;
   /**
    * A single-entry array whose only index is offValue at 0.
    */
   public static final int[] CheckBoxListPreference = new int[]{2130772083};
   public static final int CroppableImageView_cropRectPadding = 0;
   public static final int CroppableImageView_cropRectStrokeColor = 1;
   public static final int CroppableImageView_cropShadowColor = 2;
   /**
    * Three consecutive values, read at indices 0 to 2 in the order padding, stroke color, shadow
    * color.
    */
   public static final int[] CroppableImageView = new int[]{2130772075, 2130772076, 2130772077};
   /**
    * Index 0 here holds 2130771999, the same value SegmentedControl keeps at
    * SegmentedControl_divider = 6, so one shared value can sit at different indices in different
    * arrays.
    */
   public static final int HorizontalListView_divider = 0;
   public static final int HorizontalListView_dividerWidth = 1;
   public static final int HorizontalListView_edgePadding = 2;
   public static final int[] HorizontalListView = new int[]{2130771999, 2130772073, 2130772074};
   public static final int NotchView_notch = 0;
   public static final int NotchView_bg = 1;
   public static final int NotchView_offsetLeft = 2;
   /**
    * Three consecutive values in the order notch, bg, offsetLeft. None of them appears in any
    * other array.
    */
   public static final int[] NotchView = new int[]{2130772068, 2130772069, 2130772070};
   public static final int OverlayImageView_overlayDrawable = 0;
   /**
    * Its one value also opens ProfileHeader's array, so OverlayImageView_overlayDrawable and
    * ProfileHeader_overlayDrawable are both 0 and read the same value.
    */
   public static final int[] OverlayImageView = new int[]{2130772000};
   public static final int PipLayout_numberPips = 0;
   public static final int[] PipLayout = new int[]{2130772094};
   public static final int PopupEditText_dropDownSelector = 0;
   public static final int PopupEditText_dropDownVerticalOffset = 1;
   public static final int PopupEditText_dropDownHorizontalOffset = 2;
   public static final int PopupEditText_dropDownRowHeight = 3;
   /**
    * Four consecutive values in the order selector, vertical offset, horizontal offset, row
    * height. No other array uses them.
    */
   public static final int[] PopupEditText = new int[]{2130772064, 2130772065, 2130772066, 2130772067};
   public static final int ProfileHeader_overlayDrawable = 0;
   public static final int ProfileHeader_filterMaxOpacity = 1;
   public static final int ProfileHeader_filterColor = 2;
   /**
    * The first value is shared with OverlayImageView, while the filter pair at 1 and 2 are
    * consecutive values of their own.
    */
   public static final int[] ProfileHeader = new int[]{2130772000, 2130772088, 2130772089};
   public static final int RefreshableListView_refreshHeader = 0;
   public static final int RefreshableListView_refreshFooter = 1;
   public static final int RefreshableListView_pullText = 2;
   public static final int RefreshableListView_loadingText = 3;
   public static final int RefreshableListView_releaseText = 4;
   public static final int RefreshableListView_pullBackgroundColor = 5;
   public static final int RefreshableListView_pullDivider = 6;
   public static final int RefreshableListView_rotateUpAnim = 7;
   public static final int RefreshableListView_rotateDownAnim = 8;
   /**
    * Nine consecutive values with no gaps, so RefreshableListView_rotateDownAnim = 8 reads the
    * last one, 2130771977.
    */
   public static final int[] RefreshableListView = new int[]{2130771969, 2130771970, 2130771971, 2130771972, 2130771973, 2130771974, 2130771975, 2130771976, 2130771977};
   public static final int SegmentedControl_shadowRadius = 0;
   public static final int SegmentedControl_shadowDx = 1;
   public static final int SegmentedControl_shadowDy = 2;
   public static final int SegmentedControl_shadowColor = 3;
   public static final int SegmentedControl_textSize = 4;
   public static final int SegmentedControl_textColor = 5;
   public static final int SegmentedControl_divider = 6;
   public static final int SegmentedControl_src = 7;
   public static final int SegmentedControl_segmentLabels = 8;
   /**
    * Mixes shared and own values: indices 0 to 3 match ShadowTextView and index 6 matches
    * HorizontalListView's divider. Only indices 4, 5, 7 and 8 hold values found in no other array.
    */
   public static final int[] SegmentedControl = new int[]{2130771986, 2130771987, 2130771988, 2130771989, 2130771990, 2130771991, 2130771999, 2130772071, 2130772072};
   public static final int ShadowTextView_shadowRadius = 0;
   public static final int ShadowTextView_shadowDx = 1;
   public static final int ShadowTextView_shadowDy = 2;
   public static final int ShadowTextView_shadowColor = 3;
   /**
    * The smallest shadow array. Its four values are the prefix of both CardRowView and
    * SegmentedControl, at the same indices.
    */
   public static final int[] ShadowTextView = new int[]{2130771986, 2130771987, 2130771988, 2130771989};
   public static final int SocialBylineView_iconMargin = 0;
   public static final int SocialBylineView_minIconWidth = 1;
   public static final int SocialBylineView_labelSize = 2;
   public static final int SocialBylineView_labelColor = 3;
   /**
    * Four consecutive values, none shared, read in the order margin, min width, label size, label
    * color.
    */
   public static final int[] SocialBylineView = new int[]{2130772090, 2130772091, 2130772092, 2130772093};
   public static final int StoryView_imageSize = 0;
   public static final int[] StoryView = new int[]{2130772082};
   public static final int TweetStatView_nameText = 0;
   public static final int TweetStatView_nameTextColor = 1;
   public static final int TweetStatView_valueText = 2;
   public static final int TweetStatView_valueTextColor = 3;
   /**
    * Each name and value has its own text and color entry, in the order name text, name color,
    * value text, value color.
    */
   public static final int[] TweetStatView = new int[]{2130772084, 2130772085, 2130772086, 2130772087};
   /**
    * Indices 0 and 1 are the promoted and political drawables, and UserView uses the same two
    * values at the same indices.
    */
   public static final int TweetView_promotedDrawable = 0;
   public static final int TweetView_politicalDrawable = 1;
   public static final int TweetView_lineSpacingMultiplier = 2;
   public static final int TweetView_lineSpacingExtra = 3;
   public static final int TweetView_contentSize = 4;
   public static final int TweetView_contentColor = 5;
   public static final int TweetView_bylineSize = 6;
   public static final int TweetView_bylineColor = 7;
   public static final int TweetView_timestampColor = 8;
   public static final int TweetView_screenNameColor = 9;
   public static final int TweetView_iconSpacing = 10;
   public static final int TweetView_placeholderDrawable = 11;
   public static final int TweetView_dogearRTFavDrawable = 12;
   public static final int TweetView_dogearRTDrawable = 13;
   public static final int TweetView_dogearFavDrawable = 14;
   public static final int TweetView_topPillDrawable = 15;
   public static final int TweetView_locationIcon = 16;
   public static final int TweetView_mediaIcon = 17;
   public static final int TweetView_replyIcon = 18;
   public static final int TweetView_playerIcon = 19;
   public static final int TweetView_summaryIcon = 20;
   public static final int TweetView_profileImageMarginLeft = 21;
   public static final int TweetView_profileImageMarginTop = 22;
   public static final int TweetView_profileImageMarginRight = 23;
   public static final int TweetView_profileImageOverlayDrawable = 24;
   public static final int TweetView_profileImageWidth = 25;
   public static final int TweetView_profileImageHeight = 26;
   public static final int TweetView_badgeSpacing = 27;
   public static final int TweetView_previewEnabled = 28;
   public static final int TweetView_mediaGradientDrawable = 29;
   public static final int TweetView_mediaColor = 30;
   public static final int TweetView_mediaRetweetDrawable = 31;
   public static final int TweetView_summaryPadding = 32;
   public static final int TweetView_summaryImageSize = 33;
   public static final int TweetView_summaryUserImageSize = 34;
   public static final int TweetView_summaryDividerSize = 35;
   public static final int TweetView_summaryDividerColor = 36;
   public static final int TweetView_summaryDividerMarginTop = 37;
   public static final int TweetView_summaryDividerMarginBottom = 38;
   public static final int TweetView_summaryBgColor = 39;
   public static final int TweetView_playerOverlay = 40;
   public static final int TweetView_socialProofRetweetDrawable = 41;
   public static final int TweetView_socialProofFavDrawable = 42;
   public static final int TweetView_socialProofReplyDrawable = 43;
   public static final int TweetView_socialProofFollowDrawable = 44;
   public static final int TweetView_mediaPlaceholderDrawable = 45;
   public static final int TweetView_playerPlaceholderOverlayDrawable = 46;
   public static final int TweetView_photoPlaceholderOverlayDrawable = 47;
   public static final int TweetView_mediaPlaceholderOverlaySpacing = 48;
   public static final int TweetView_autoLink = 49;
   public static final int TweetView_linkColor = 50;
   public static final int TweetView_linkSelectedColor = 51;
   /**
    * Fifty-two values for indices 0 to 51. The two shared badge values come first, then a run of
    * fifty consecutive values starting at 2130772001. So TweetView_lineSpacingMultiplier = 2 reads
    * 2130772001, and TweetView_linkSelectedColor = 51 reads 2130772050.
    */
   public static final int[] TweetView = new int[]{2130771997, 2130771998, 2130772001, 2130772002, 2130772003, 2130772004, 2130772005, 2130772006, 2130772007, 2130772008, 2130772009, 2130772010, 2130772011, 2130772012, 2130772013, 2130772014, 2130772015, 2130772016, 2130772017, 2130772018, 2130772019, 2130772020, 2130772021, 2130772022, 2130772023, 2130772024, 2130772025, 2130772026, 2130772027, 2130772028, 2130772029, 2130772030, 2130772031, 2130772032, 2130772033, 2130772034, 2130772035, 2130772036, 2130772037, 2130772038, 2130772039, 2130772040, 2130772041, 2130772042, 2130772043, 2130772044, 2130772045, 2130772046, 2130772047, 2130772048, 2130772049, 2130772050};
   public static final int UserView_promotedDrawable = 0;
   public static final int UserView_politicalDrawable = 1;
   public static final int UserView_defaultProfileImageDrawable = 2;
   /**
    * Shares its first two values with TweetView, so only defaultProfileImageDrawable at 2 is
    * unique to this view.
    */
   public static final int[] UserView = new int[]{2130771997, 2130771998, 2130772051};
}

/*
 * Defines integer identifiers for the app's custom view attributes and styles, one public static
 * final int per attribute name, in the way an Android R.attr class does. Most fields are
 * initialized where they are declared, which makes them compile-time constants. A smaller set,
 * mostly view style attributes and the pressed, media and mentioned states, is left blank and
 * assigned in the static block. There are no methods, and nothing writes the fields after class
 * initialization.
 */
package com.dordevex.twit;

public final class AttrIds {
    /**
     * Constant-expression fields like this one are copied into every class that reads them at
     * compile time, so a changed value reaches a caller only after that caller is recompiled; they
     * may also serve as switch labels and annotation values.
     */
    public static final int autoLink = 0x7f010050;
    public static final int badgeSpacing = 0x7f01003a;
    /**
     * Fields are ordered by name, not by value, so values do not rise in declaration order, as
     * autoLink and badgeSpacing show.
     */
    public static final int bg = 0x7f010065;
    public static final int bylineColor = 0x7f010026;
    public static final int bylineSize = 0x7f010025;
    /**
     * Blank final: it gets its value in the static block, so it is not a constant expression;
     * callers read it at run time, the first read initializes AttrIds, and it cannot be a switch
     * case label.
     */
    public static final int cardRowViewStyle;
    public static final int cardStyle = 0x7f01005b;
    public static final int contentColor = 0x7f010024;
    public static final int contentSize = 0x7f010023;
    public static final int cornerRadius = 0x7f010059;
    public static final int cropRectPadding = 0x7f01006b;
    public static final int cropRectStrokeColor = 0x7f01006c;
    public static final int cropShadowColor = 0x7f01006d;
    public static final int croppableImageViewStyle;
    public static final int defaultProfileImageDrawable = 0x7f010053;
    public static final int divider = 0x7f01001f;
    public static final int dividerColor = 0x7f01005f;
    public static final int dividerHeight = 0x7f01005e;
    public static final int dividerWidth = 0x7f010069;
    public static final int dogearFavDrawable = 0x7f01002d;
    public static final int dogearRTDrawable = 0x7f01002c;
    public static final int dogearRTFavDrawable = 0x7f01002b;
    public static final int dropDownHorizontalOffset = 0x7f010062;
    public static final int dropDownRowHeight = 0x7f010063;
    public static final int dropDownSelector = 0x7f010060;
    public static final int dropDownVerticalOffset = 0x7f010061;
    public static final int edgePadding = 0x7f01006a;
    public static final int filterColor = 0x7f010079;
    public static final int filterMaxOpacity = 0x7f010078;
    public static final int horizontalListViewStyle;
    public static final int iconMargin = 0x7f01007a;
    public static final int iconSpacing = 0x7f010029;
    public static final int imageSize = 0x7f010072;
    public static final int inset = 0x7f010054;
    public static final int insetBottom = 0x7f010058;
    public static final int insetLeft = 0x7f010055;
    public static final int insetRight = 0x7f010057;
    public static final int insetTop = 0x7f010056;
    public static final int labelColor = 0x7f01007d;
    public static final int labelSize = 0x7f01007c;
    public static final int lineSpacingExtra = 0x7f010022;
    public static final int lineSpacingMultiplier = 0x7f010021;
    public static final int linkColor = 0x7f010051;
    public static final int linkSelectedColor = 0x7f010052;
    public static final int loadingText = 0x7f010004;
    public static final int locationIcon = 0x7f01002f;
    public static final int mediaColor = 0x7f01003d;
    public static final int mediaGradientDrawable = 0x7f01003c;
    public static final int mediaIcon = 0x7f010030;
    public static final int mediaPlaceholderDrawable = 0x7f01004c;
    public static final int mediaPlaceholderOverlaySpacing = 0x7f01004f;
    public static final int mediaRetweetDrawable = 0x7f01003e;
    public static final int minIconWidth = 0x7f01007b;
    public static final int nameText = 0x7f010074;
    public static final int nameTextColor = 0x7f010075;
    /**
     * navbarStyle, like cardStyle, socialBylineViewStyle, pipLayoutStyle and tweetStatViewStyle,
     * is a style attribute set inline, while the others, such as cardRowViewStyle and
     * tweetViewStyle, are blank and set in the static block; code switching on style ids can use
     * only the inline ones.
     */
    public static final int navbarStyle = 0x7f01006e;
    public static final int notch = 0x7f010064;
    public static final int notchViewStyle;
    public static final int numberPips = 0x7f01007e;
    public static final int offValue = 0x7f010073;
    public static final int offsetLeft = 0x7f010066;
    public static final int overlayDrawable = 0x7f010020;
    public static final int photoPlaceholderOverlayDrawable = 0x7f01004e;
    public static final int pipLayoutStyle = 0x7f010071;
    public static final int placeholderDrawable = 0x7f01002a;
    public static final int playerIcon = 0x7f010032;
    public static final int playerOverlay = 0x7f010047;
    public static final int playerPlaceholderOverlayDrawable = 0x7f01004d;
    public static final int politicalDrawable = 0x7f01001e;
    public static final int popupEditTextStyle;
    public static final int previewEnabled = 0x7f01003b;
    public static final int profileImageHeight = 0x7f010039;
    public static final int profileImageMarginLeft = 0x7f010034;
    public static final int profileImageMarginRight = 0x7f010036;
    public static final int profileImageMarginTop = 0x7f010035;
    public static final int profileImageOverlayDrawable = 0x7f010037;
    public static final int profileImageWidth = 0x7f010038;
    public static final int promotedDrawable = 0x7f01001d;
    public static final int pullBackgroundColor = 0x7f010006;
    public static final int pullDivider = 0x7f010007;
    public static final int pullText = 0x7f010003;
    public static final int refreshFooter = 0x7f010002;
    /**
     * Declaring a value inline or in the static block changes only whether readers inline it; the
     * integer seen at run time is the same either way.
     */
    public static final int refreshHeader = 0x7f010001;
    public static final int refreshableListViewStyle;
    public static final int releaseText = 0x7f010005;
    public static final int replyIcon = 0x7f010031;
    public static final int rotateDownAnim = 0x7f010009;
    public static final int rotateUpAnim = 0x7f010008;
    public static final int screenNameColor = 0x7f010028;
    public static final int segmentLabels = 0x7f010068;
    public static final int segmentedControlStyle;
    public static final int shadowColor = 0x7f010015;
    public static final int shadowDx = 0x7f010013;
    public static final int shadowDy = 0x7f010014;
    public static final int shadowRadius = 0x7f010012;
    public static final int shadowTextViewStyle;
    public static final int single = 0x7f01005a;
    public static final int socialBylineViewStyle = 0x7f010070;
    public static final int socialProofFavDrawable = 0x7f010049;
    public static final int socialProofFollowDrawable = 0x7f01004b;
    public static final int socialProofReplyDrawable = 0x7f01004a;
    public static final int socialProofRetweetDrawable = 0x7f010048;
    public static final int src = 0x7f010067;
    /**
     * Four of the five state_ attributes are blank finals, while state_checked_deny is inline, so
     * only state_checked_deny is copied into readers at compile time.
     */
    public static final int state_avatar_pressed;
    public static final int state_badge_media;
    public static final int state_checked_deny = 0x7f01001a;
    public static final int state_media_pressed;
    public static final int state_mentioned;
    public static final int strokeColor = 0x7f01005d;
    public static final int strokeWidth = 0x7f01005c;
    public static final int summaryBgColor = 0x7f010046;
    public static final int summaryDividerColor = 0x7f010043;
    public static final int summaryDividerMarginBottom = 0x7f010045;
    public static final int summaryDividerMarginTop = 0x7f010044;
    public static final int summaryDividerSize = 0x7f010042;
    public static final int summaryIcon = 0x7f010033;
    public static final int summaryImageSize = 0x7f010040;
    public static final int summaryPadding = 0x7f01003f;
    public static final int summaryUserImageSize = 0x7f010041;
    public static final int textColor = 0x7f010017;
    public static final int textSize = 0x7f010016;
    public static final int timestampColor = 0x7f010027;
    public static final int topPillDrawable = 0x7f01002e;
    public static final int tweetStatViewStyle = 0x7f01006f;
    public static final int tweetViewStyle;
    public static final int valueText = 0x7f010076;
    public static final int valueTextColor = 0x7f010077;

    static {
        // Runs once when AttrIds is initialized; Java requires each blank final to be assigned
        // exactly once here, so a missing or duplicate assignment fails compilation. No assignment
        // reads another field, so their order does not matter.
        cardRowViewStyle = 0x7f01000b;
        croppableImageViewStyle = 0x7f010011;
        horizontalListViewStyle = 0x7f010010;
        notchViewStyle = 0x7f01000e;
        popupEditTextStyle = 0x7f01000c;
        refreshableListViewStyle = 0x7f010000;
        segmentedControlStyle = 0x7f01000f;
        shadowTextViewStyle = 0x7f01000d;
        state_avatar_pressed = 0x7f010019;
        state_badge_media = 0x7f01001c;
        state_media_pressed = 0x7f01001b;
        state_mentioned = 0x7f010018;
        // A new blank final field must get its own assignment in this block, or the class will not
        // compile.
        tweetViewStyle = 0x7f01000a;
    }
}

/*
 * Draws one tweet record as a single custom view with no child views. It lays out the name,
 * handle, time, body text, an optional social-context line and an optional full-width image or
 * link card as cached StaticLayouts, then paints them straight onto the canvas. Call setDataSource
 * before setTweet. setTweet drops the cached state when the record changes and requests layout,
 * onMeasure builds the missing layouts and computes the touch rectangles, onLayout starts image
 * loading, and onDraw reads the positions that onMeasure stored. Taps on the avatar area, the
 * media area or a link span in the body become calls on the registered TweetClickListener, tracked
 * in touchFlags bits that also feed custom drawable states.
 */
package com.dordevex.twit.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.Layout.Alignment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.ListView;

import com.dordevex.twit.api.CardUser;
import com.dordevex.twit.api.Entity;
import com.dordevex.twit.api.TweetEntities;
import com.dordevex.twit.api.TweetMedia;
import com.dordevex.twit.api.UrlEntity;
import com.dordevex.twit.AttrIds;
import com.dordevex.twit.ColorRes;
import com.dordevex.twit.StringRes;
import com.dordevex.twit.StringResources;
import com.dordevex.twit.StyleableIds;
import com.dordevex.twit.provider.TweetRecord;
import com.dordevex.twit.util.IoUtils;

/**
 * Holds all per-record state in fields that setTweet resets and onMeasure fills in, so every
 * drawing and touch method depends on a measure pass having run for the current record.
 */
public class TweetView extends View {
	/**
	 * Bits of touchFlags. A PRESSED bit means the pressed look is showing. A PRESS_PENDING bit
	 * means a DOWN landed on that target inside a ListView and the pressed look is waiting for the
	 * tap timeout. FLAG_MENTIONED is set only by setTweet and drives the mentioned drawable state.
	 */
	private static final int FLAG_AVATAR_PRESSED = 0x0001;
	private static final int FLAG_AVATAR_PRESS_PENDING = 0x0002;
	private static final int FLAG_MENTIONED = 0x0004;
	private static final int FLAG_MEDIA_PRESSED = 0x0008;
	private static final int FLAG_MEDIA_PRESS_PENDING = 0x0010;

	/**
	 * Single-entry state sets that onCreateDrawableState merges in; that method reserves four
	 * extra slots, one for each of these arrays.
	 */
	private static final int[] mentionedState = {
			AttrIds.state_mentioned };

	private static final int[] avatarPressedState = {
			AttrIds.state_avatar_pressed };

	private static final int[] mediaPressedState = {
			AttrIds.state_media_pressed };

	private static final int[] badgeMediaState = {
			AttrIds.state_badge_media };

	/**
	 * Static, so its size, typeface and color carry over between instances and calls; every
	 * measuring and drawing step sets the values it needs first, and onDraw puts back the color it
	 * found.
	 */
	private static final TextPaint sharedPaint = new TextPaint(
			Paint.ANTI_ALIAS_FLAG);

	// Bounds of the tweet text, used to find touched links.
	private Rect bodyBounds = new Rect();
	protected TweetClickListener actions;
	/**
	 * Avatar touch area in view coordinates, the avatar box grown by its margins; set in onMeasure
	 * and tested on DOWN and MOVE.
	 */
	private final Rect hitRect = new Rect();
	/**
	 * Badge, social icon and avatar overlay, in that order, replaced in setTweet;
	 * drawableStateChanged pushes the view's state to the stateful ones.
	 */
	private final Drawable[] stateDrawables = new Drawable[3];
	private final ColorStateList contentColorList;
	private final float lineSpacingMult;
	private final int lineSpacingExtra;
	private final ColorStateList bylineColorList;
	private final ColorStateList timeColorList;
	private final ColorStateList handleColorList;
	private final int avatarMarginLeft;
	private final int avatarMarginTop;
	private final int avatarMarginRight;
	private final int textGap;
	private final int avatarHeight;
	private final int avatarWidth;
	private final int dogearRetweetFavRes;
	private final int dogearRetweetRes;
	private final int dogearFavRes;
	private final int topNewsIconRes;
	private final int politicalIconRes;
	private final int promotedIconRes;
	private final int protectedIconRes;
	private final int imageIconRes;
	private final int replyIconRes;
	private final int videoIconRes;
	private final int summaryIconRes;
	/**
	 * Vertical gap used between the social line and the block, and between the card title and the
	 * site-user line.
	 */
	private final int socialGap;
	private final boolean mediaEnabled;
	private final int mediaGradientRes;
	private final ColorStateList mediaBgColorList;
	private final int mediaPlaceholderRes;
	/**
	 * Inset of the rounded backgrounds: around the card content and between the image edge and the
	 * text background.
	 */
	private final int cardPadding;
	/**
	 * Side of the square card image, also the bitmap size requested for mediaType 2.
	 */
	private final int cardImageSize;
	/**
	 * Side of the square site-user avatar inside the card.
	 */
	private final int avatarSizeSmall;
	private final int dividerHeight;
	private final int dividerColor;
	private final int dividerMarginTop;
	private final int dividerMarginBottom;
	private final ColorStateList cardBgColorList;
	private final int playIconRes;
	private final int playerPlaceholderOverlayRes;
	private final int photoPlaceholderOverlayRes;
	private final int linkHighlightColor;
	private final int touchSlop;
	/**
	 * Fill color drawn where a card image or site-user avatar has not loaded yet.
	 */
	private final int placeholderColor;
	private final int socialRetweetIconRes;
	private final int socialFavoriteIconRes;
	private final int socialFollowIconRes;
	private final int socialReplyIconRes;
	/**
	 * Supplies the current user id, entities and bitmaps; must be set before setTweet.
	 */
	private TweetContentSource dataSource;
	private TweetRecord tweet;
	private String socialText;
	/**
	 * True only when setSocialLine ran for the current record; then the social line is drawn above
	 * the header, otherwise social text with an icon is drawn below the body.
	 */
	private boolean hasSocialLine;
	/**
	 * Set when setTweet binds a different record so that onLayout loads images even when the size
	 * did not change.
	 */
	private boolean needsRebind;
	/**
	 * Loaded media or card image; null until the data source returns one, and its presence
	 * switches onDraw from placeholder to bitmap.
	 */
	private Bitmap mediaBitmap;
	/**
	 * Centre-crop transform for mediaBitmap, reused across records and rebuilt in loadMediaBitmap.
	 */
	private Matrix mediaMatrix;
	private int contentColor;
	private int bylineColor;
	private int timeColor;
	private int handleColor;
	private float contentSize;
	private float bylineSize;
	private StaticLayout nameLayout;
	private StaticLayout handleLayout;
	private StaticLayout bodyLayout;
	private String timeText;
	private StaticLayout timeLayout;
	private CharSequence plainText;
	private Spannable spannedText;
	private Drawable avatarImage;
	private Drawable placeholderAvatar;
	private Drawable avatarOverlay;
	private Drawable badgeIcon;
	private Drawable trailingIcon;
	private int mediaBackgroundColor;
	/**
	 * Media touch area: the image above the text block for layouts 1 and 3, the card interior for
	 * layout 2, empty otherwise.
	 */
	private Rect mediaRect;
	private Drawable playIcon;
	private Drawable mediaGradient;
	private Drawable mediaPlaceholder;
	private Drawable placeholderOverlay;
	/**
	 * For layouts 1 and 3 the whole image area from the view's top; for the card the square image
	 * area, empty when the card has no image.
	 */
	private Rect mediaBounds;
	/**
	 * Rounded background behind the text block in full-width media layouts.
	 */
	private RectF mediaBoundsF;
	private boolean forceMedia;
	private int options;
	private boolean cardMode;
	private boolean hasSiteUserAvatar;
	private BitmapDrawable siteUserAvatar;
	private Drawable socialIcon;
	private int orientation;
	/**
	 * Height of the text block including any social line, stored by onMeasure so onDraw can align
	 * the block to the image bottom.
	 */
	private int contentHeight;
	private boolean rightToLeft;
	/**
	 * Gap kept between a repositioned play icon or overlay and the text block below it.
	 */
	private int mediaIconOffset;
	private boolean linkifyEnabled;
	private ColorStateList linkColorList;
	private int linkColor;
	/**
	 * Link span highlighted on DOWN and clicked on UP; null when no link is pressed.
	 */
	private UrlEntitySpan pressedSpan;
	/**
	 * Coordinates of the DOWN that highlighted pressedSpan, used for the touch-slop test.
	 */
	private int downX;
	private int downY;
	private int cardBackgroundColor;
	private StaticLayout socialLayout;
	private MediaClickRunnable mediaClickTask;
	private MediaPressRunnable mediaPressTask;
	private MediaReleaseRunnable mediaReleaseTask;
	private TweetPressRunnable avatarPressTask;
	private TweetReleaseRunnable avatarReleaseTask;
	private UserClickRunnable avatarClickTask;
	/**
	 * 0 for no media, 1 and 3 for the full-width layouts (see isMediaLayoutType), 2 for the card;
	 * set in setTweet from media.type, where types 2 and 3 map to each other.
	 */
	private int mediaType;
	private StaticLayout fullNameLayout;
	private StaticLayout titleLayout;
	private int touchFlags;
	/**
	 * Card interior for mediaType 2; outerRect is the same rectangle grown by cardPadding on every
	 * side and carries the card background.
	 */
	private RectF contentRect;
	private RectF outerRect;
	private boolean socialStateEnabled;

	public TweetView(final Context context) {
		this(context, null);
	}

	public TweetView(final Context context, final AttributeSet attrs) {
		this(context, attrs, AttrIds.tweetViewStyle);
	}

	/**
	 * Reads every style value by index from the TweetView styleable, falling back to defStyle; the
	 * fallbacks are raw pixel values such as 48 for the avatar sides. The placeholder and overlay
	 * get their bounds fixed to the avatar size here because the drawing code never resizes them,
	 * and the overlay gets this view as callback so its invalidations reach invalidateDrawable.
	 */
	public TweetView(final Context context, final AttributeSet attrs,
			final int defStyle) {
		super(context, attrs, defStyle);

		// Values are read by index from the TweetView styleable array.
		final TypedArray array = context.obtainStyledAttributes(attrs,
				StyleableIds.TweetView, defStyle, 0);

		contentColorList = array.getColorStateList(StyleableIds.TweetView_contentColor);
		contentSize = array.getDimension(StyleableIds.TweetView_contentSize, 14);
		lineSpacingMult = array.getFloat(StyleableIds.TweetView_lineSpacingMultiplier, 1);
		lineSpacingExtra = array.getDimensionPixelSize(StyleableIds.TweetView_lineSpacingExtra, 0);
		bylineSize = array.getDimension(StyleableIds.TweetView_bylineSize, 12);
		bylineColorList = array.getColorStateList(StyleableIds.TweetView_bylineColor);
		timeColorList = array.getColorStateList(StyleableIds.TweetView_timestampColor);
		handleColorList = array.getColorStateList(StyleableIds.TweetView_screenNameColor);
		avatarMarginLeft = array.getDimensionPixelOffset(StyleableIds.TweetView_profileImageMarginLeft, 0);
		avatarMarginTop = array.getDimensionPixelOffset(StyleableIds.TweetView_profileImageMarginTop, 0);
		avatarMarginRight = array.getDimensionPixelOffset(StyleableIds.TweetView_profileImageMarginRight, 0);
		textGap = array.getDimensionPixelSize(StyleableIds.TweetView_iconSpacing, 4);
		final int width = array.getDimensionPixelSize(StyleableIds.TweetView_profileImageWidth, 48);
		avatarWidth = width;
		final int height = array.getDimensionPixelSize(StyleableIds.TweetView_profileImageHeight, 48);
		avatarHeight = height;
		final Drawable placeholder = array.getDrawable(StyleableIds.TweetView_placeholderDrawable);
		if (placeholder != null) {
			placeholder.setBounds(0, 0, width, height);
			placeholderAvatar = placeholder;
		}

		final Drawable avatarOverlay = array.getDrawable(StyleableIds.TweetView_profileImageOverlayDrawable);
		if (avatarOverlay != null) {
			avatarOverlay.setBounds(0, 0, width, height);
			avatarOverlay.setCallback(this);
			this.avatarOverlay = avatarOverlay;
		}
		dogearRetweetFavRes = array.getResourceId(StyleableIds.TweetView_dogearRTFavDrawable, 0);
		dogearRetweetRes = array.getResourceId(StyleableIds.TweetView_dogearRTDrawable, 0);
		dogearFavRes = array.getResourceId(StyleableIds.TweetView_dogearFavDrawable, 0);
		topNewsIconRes = array.getResourceId(StyleableIds.TweetView_topPillDrawable, 0);
		politicalIconRes = array.getResourceId(StyleableIds.TweetView_politicalDrawable, 0);
		promotedIconRes = array.getResourceId(StyleableIds.TweetView_promotedDrawable, 0);
		protectedIconRes = array.getResourceId(StyleableIds.TweetView_locationIcon, 0);
		imageIconRes = array.getResourceId(StyleableIds.TweetView_mediaIcon, 0);
		replyIconRes = array.getResourceId(StyleableIds.TweetView_replyIcon, 0);
		videoIconRes = array.getResourceId(StyleableIds.TweetView_playerIcon, 0);
		summaryIconRes = array.getResourceId(StyleableIds.TweetView_summaryIcon, 0);
		socialGap = array.getDimensionPixelOffset(StyleableIds.TweetView_badgeSpacing, 0);
		mediaEnabled = array.getBoolean(StyleableIds.TweetView_previewEnabled, true);
		mediaGradientRes = array.getResourceId(StyleableIds.TweetView_mediaGradientDrawable, 0);
		mediaBgColorList = array.getColorStateList(StyleableIds.TweetView_mediaColor);
		mediaPlaceholderRes = array.getResourceId(StyleableIds.TweetView_mediaPlaceholderDrawable, 0);
		cardPadding = array.getDimensionPixelSize(StyleableIds.TweetView_summaryPadding, 0);
		cardImageSize = array.getDimensionPixelSize(StyleableIds.TweetView_summaryImageSize, 48);
		avatarSizeSmall = array.getDimensionPixelSize(StyleableIds.TweetView_summaryUserImageSize, 16);
		dividerHeight = array.getDimensionPixelSize(StyleableIds.TweetView_summaryDividerSize, 0);
		dividerColor = array.getColor(StyleableIds.TweetView_summaryDividerColor, Color.GRAY);
		dividerMarginTop = array.getDimensionPixelSize(StyleableIds.TweetView_summaryDividerMarginTop, 0);
		dividerMarginBottom = array.getDimensionPixelSize(StyleableIds.TweetView_summaryDividerMarginBottom, 0);
		cardBgColorList = array.getColorStateList(StyleableIds.TweetView_summaryBgColor);
		playIconRes = array.getResourceId(StyleableIds.TweetView_playerOverlay, 0);
		playerPlaceholderOverlayRes = array.getResourceId(StyleableIds.TweetView_playerPlaceholderOverlayDrawable, 0);
		photoPlaceholderOverlayRes = array.getResourceId(StyleableIds.TweetView_photoPlaceholderOverlayDrawable, 0);
		linkHighlightColor = array.getColor(StyleableIds.TweetView_linkSelectedColor, 0);

		final Resources resources = getResources();
		placeholderColor = resources.getColor(ColorRes.bg_image);
		// Read once here; onMeasure halves the image height in landscape using this value, and
		// this class never reads it again.
		orientation = resources.getConfiguration().orientation;

		socialRetweetIconRes = array.getResourceId(StyleableIds.TweetView_socialProofRetweetDrawable, 0);
		socialFavoriteIconRes = array.getResourceId(StyleableIds.TweetView_socialProofFavDrawable, 0);
		socialFollowIconRes = array.getResourceId(StyleableIds.TweetView_socialProofFollowDrawable, 0);
		socialReplyIconRes = array.getResourceId(StyleableIds.TweetView_socialProofReplyDrawable, 0);
		mediaIconOffset = array.getDimensionPixelSize(StyleableIds.TweetView_mediaPlaceholderOverlaySpacing, 20);

		linkifyEnabled = array.getBoolean(StyleableIds.TweetView_autoLink, false);
		linkColorList = array.getColorStateList(StyleableIds.TweetView_linkColor);

		final ViewConfiguration config = ViewConfiguration.get(context);
		touchSlop = config.getScaledTouchSlop();

		// Resolves the state colors once so text has a color before the first drawable state
		// change.
		updateStateColors();

		// The array is recycled only after every read above, including the calls that go through
		// getResources.
		array.recycle();
	}

	/**
	 * Mirrors avatar, text, icon and card positions in onMeasure and onDraw; it does not request
	 * layout, so set it before the view is measured.
	 */
	public final void setRightToLeft(boolean rightToLeft) {
		this.rightToLeft = rightToLeft;
	}

	/**
	 * Clears a pressed avatar whose release runnable may still be queued, so the row is not left
	 * highlighted after detaching.
	 */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		cancelTweetPress();
	}

	@Override
	public void onStartTemporaryDetach() {
		super.onStartTemporaryDetach();
		cancelTweetPress();
	}

	/**
	 * Losing window focus drops the avatar's pressed look and any pending avatar tap; media press
	 * flags are left unchanged.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
		if (!hasWindowFocus) {
			if (isTweetPressed()) {
				setTweetPressed(false);
			}
			cancelTapTask();
		}
	}

	/**
	 * Without a listener the view acts as a plain View. Otherwise link spans in the body get the
	 * first chance at the event; if they do not consume it, the event is matched against hitRect
	 * and mediaRect. Inside a ListView the pressed look is delayed by the tap timeout through the
	 * PRESS_PENDING bits, and outside one it appears at once. Clicks and releases are posted and
	 * run inline only when posting fails.
	 */
	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		if (actions == null) {
			// No click listener registered.
			return super.onTouchEvent(event);
		}
		final int action = event.getAction() & MotionEvent.ACTION_MASK;

		// A disabled view still clears a pressed avatar on UP so it cannot stay highlighted, and
		// returns false so the event is not consumed.
		if (!isEnabled()) {
			if (action == MotionEvent.ACTION_UP) {
				if (isTweetPressed()) {
					setTweetPressed(false);
				}
			}
			return false;
		}

		final int x = (int) event.getX();
		final int y = (int) event.getY();

		if (linkifyEnabled && spannedText != null) {
			// Check if this is a URL
			final Layout layout = bodyLayout;
			final Spannable text = spannedText;
			final Rect bounds = bodyBounds;

			// Determine if the touch point is within the text's bounds.
			final int dx = x - bounds.left;
			final int dy = y - bounds.top;
			final int line = layout.getLineForVertical(dy);
			boolean handled = false;
			// A touch right of the end of the line's text is not on a link, so any highlight is
			// cleared.
			if (dx <= (int) layout.getLineMax(line)) {
				if (action == MotionEvent.ACTION_DOWN) {
					downX = x;
					downY = y;
				}
				final int off = layout.getOffsetForHorizontal(line, dx);
				final UrlEntitySpan[] links = text.getSpans(off, off,
						UrlEntitySpan.class);
				final UrlEntitySpan pressed = pressedSpan;
				// Only DOWN and UP inside the text bounds act on links. DOWN highlights the first
				// span under the finger and remembers it; UP over any link clicks the span
				// remembered at DOWN.
				if (bounds.contains(x, y)
						&& (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN)) {
					// Inside the text's bounds
					if (links.length > 0) {
						if (action == MotionEvent.ACTION_UP) {
							if (pressed != null) {
								pressed.onClick(this);
								clearPressedSpan();
							}
						} else {
							links[0].setHighlighted(true);
							pressedSpan = links[0];
							invalidate();
						}
						handled = true;
					}
				} else {
					if (pressed != null) {
						if (Math.abs(x - downX) > touchSlop
								|| Math.abs(y - downY) > touchSlop) {
							clearPressedSpan();
						}
					}
				}
			} else {
				clearPressedSpan();
			}

			// A touch consumed by a link skips avatar and media handling entirely.
			if (handled) {
				return true;
			}
		}

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			if (hitRect.contains(x, y)) {
				if (isInListView()) {
					touchFlags |= FLAG_AVATAR_PRESS_PENDING;
					if (avatarPressTask == null) {
						avatarPressTask = new TweetPressRunnable(this);
					}
					// TweetPressRunnable shows the pressed look when the tap timeout passes; a
					// MOVE out of hitRect or an UP before then removes it through cancelTapTask.
					postDelayed(avatarPressTask, ViewConfiguration.getTapTimeout());
				} else {
					setTweetPressed(true);
				}
				// Returning true claims the gesture so the matching MOVE and UP events reach this
				// view.
				return true;
			}
			// A DOWN outside the avatar clears a leftover pressed avatar and stops there, so the
			// media area is not tested for that event.
			if (isTweetPressed()) {
				setTweetPressed(false);
				break;
			}
			if (mediaRect != null && mediaRect.contains(x, y)) {
				if (isInListView()) {
					touchFlags |= FLAG_MEDIA_PRESS_PENDING;
					if (mediaPressTask == null) {
						mediaPressTask = new MediaPressRunnable(
								this);
					}
					postDelayed(mediaPressTask, ViewConfiguration.getTapTimeout());
				} else {
					setMediaPressed(true);
				}
				return true;
			} else if (isMediaPressed()) {
				setMediaPressed(false);
			}
			break;
		case MotionEvent.ACTION_UP: {
			// A pending bit on UP means the tap ended before the timeout: the pressed look is
			// shown now and released after the pressed-state duration so the tap stays visible. An
			// avatar that was already pressed is released on the next pass of the message queue
			// instead.
			final boolean tweetWasPressed = (touchFlags & FLAG_AVATAR_PRESS_PENDING) != 0;
			if (isTweetPressed() || tweetWasPressed) {
				if (tweetWasPressed) {
					setTweetPressed(true);
				}
				if (avatarClickTask == null) {
					avatarClickTask = new UserClickRunnable(this);
				}
				// post returns false when the runnable could not be queued, and then the click
				// runs inline.
				if (!post(avatarClickTask)) {
					onUserClick();
				}
				if (avatarReleaseTask == null) {
					avatarReleaseTask = new TweetReleaseRunnable(this);
				}
				if (tweetWasPressed) {
					postDelayed(avatarReleaseTask, ViewConfiguration.getPressedStateDuration());
				} else if (!post(avatarReleaseTask)) {
					setTweetPressed(false);
				}
				// Removes the press runnable, which is still queued when the tap ended before the
				// timeout.
				cancelTapTask();
			} else {
				// The media branch mirrors the avatar branch: pending media taps get a visible
				// press, then a delayed release.
				final boolean mediaWasPressed = (touchFlags & FLAG_MEDIA_PRESS_PENDING) != 0;
				if (isMediaPressed() || mediaWasPressed) {
					if (mediaWasPressed) {
						setMediaPressed(true);
					}
					if (mediaClickTask == null) {
						mediaClickTask = new MediaClickRunnable(this);
					}
					if (!post(mediaClickTask)) {
						onMediaClick();
					}
					if (mediaReleaseTask == null) {
						mediaReleaseTask = new MediaReleaseRunnable(
								this);
					}
					if (mediaWasPressed) {
						postDelayed(mediaReleaseTask,
								ViewConfiguration.getPressedStateDuration());
					} else if (!post(mediaReleaseTask)) {
						setMediaPressed(false);
					}
					cancelMediaTap();
				} else {
					// An UP that hit neither target falls through to View's default handling.
					break;
				}
			}
			return true;
		}
		case MotionEvent.ACTION_MOVE: {
			boolean handled = false;
			// Leaving the avatar box cancels both the pending and the shown avatar press.
			if (!hitRect.contains(x, y)) {
				cancelTapTask();
				if (isTweetPressed()) {
					setTweetPressed(false);
				}
				handled = true;
			}
			// Leaving the media box does the same for media; an empty mediaRect contains no point,
			// so once it exists every MOVE is consumed here.
			if (mediaRect != null && !mediaRect.contains(x, y)) {
				cancelMediaTap();
				if (isMediaPressed()) {
					setMediaPressed(false);
				}
				handled = true;
			}
			if (handled) {
				return true;
			}
			break;
		}
		// CANCEL clears both targets' pressed looks and pending runnables.
		case MotionEvent.ACTION_CANCEL:
			setTweetPressed(false);
			cancelTapTask();
			setMediaPressed(false);
			cancelMediaTap();
			break;
		}

		return super.onTouchEvent(event);
	}

	@Override
	protected int[] onCreateDrawableState(final int extraSpace) {
		// Four extra slots, one for each custom state set that can be merged below.
		final int[] drawableState = super.onCreateDrawableState(extraSpace + 4);
		if ((touchFlags & FLAG_MENTIONED) != 0) {
			mergeDrawableStates(drawableState, mentionedState);
		}
		if (isTweetPressed()) {
			mergeDrawableStates(drawableState, avatarPressedState);
		}
		if (isMediaPressed()) {
			mergeDrawableStates(drawableState, mediaPressedState);
		}
		// The badge-media state needs both a full-width media layout and a loaded bitmap, so
		// loadMediaBitmap refreshes the drawable state when the bitmap arrives.
		if (isMediaLayoutType(mediaType) && mediaBitmap != null) {
			mergeDrawableStates(drawableState, badgeMediaState);
		}
		return drawableState;
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();

		// Colors are re-resolved first, then the new state goes to badge, social icon and overlay.
		updateStateColors();

		final Drawable[] drawables = stateDrawables;
		final int[] state = getDrawableState();
		for (final Drawable d : drawables) {
			if (d != null && d.isStateful()) {
				d.setState(state);
			}
		}
	}

	/**
	 * A list that has no entry for the state gives 0, which drawRoundedBackground treats as "draw
	 * nothing"; a null list leaves the field at its earlier value, which starts at 0.
	 */
	private void updateStateColors() {
		final int[] state = getDrawableState();
		if (contentColorList != null) {
			contentColor = contentColorList.getColorForState(state, 0);
		}
		if (bylineColorList != null) {
			bylineColor = bylineColorList.getColorForState(state, 0);
		}
		if (timeColorList != null) {
			timeColor = timeColorList.getColorForState(state, 0);
		}
		if (handleColorList != null) {
			handleColor = handleColorList.getColorForState(state, 0);
		}
		if (mediaBgColorList != null) {
			mediaBackgroundColor = mediaBgColorList.getColorForState(state, 0);
		}
		if (cardBgColorList != null) {
			cardBackgroundColor = cardBgColorList.getColorForState(state, 0);
		}
		if (linkColorList != null) {
			linkColor = linkColorList.getColorForState(state, 0);
		}
	}

	public final TweetRecord getTweet() {
		return tweet;
	}

	/**
	 * Throws IllegalArgumentException when no data source is set; its message names setDataSource.
	 * When the record is not isSameAs the current one, everything derived from the old record is
	 * dropped and rebuilt: media type and drawables, time text, trailing icon, bold and link
	 * spans, content description, social line, badge and mention flag. requestLayout then makes
	 * onMeasure build new layouts. For the same record only image loading is retried.
	 */
	public final void setTweet(final TweetRecord tweet) {
		if (dataSource == null) {
			throw new IllegalArgumentException(
					"You must call setDataSource before calling setTweet");
		}
		final Context context = getContext();
		needsRebind = !tweet.isSameAs(this.tweet);
		if (needsRebind) {
			// The old flags are kept so the drawable state is refreshed when either the old or the
			// new record had any bit set.
			final int oldFlags = touchFlags;
			// Discard values from the old tweet.
			bodyLayout = null;
			spannedText = null;
			nameLayout = null;
			handleLayout = null;
			timeLayout = null;
			badgeIcon = null;
			socialLayout = null;
			socialIcon = null;
			socialText = null;
			hasSocialLine = false;

			this.tweet = tweet;
			avatarImage = null;
			// Clears press, pending and mention bits left from the previous record.
			touchFlags = 0;
			mediaBitmap = null;
			fullNameLayout = null;
			titleLayout = null;
			siteUserAvatar = null;
			mediaGradient = null;
			playIcon = null;
			mediaType = 0;
			hasSiteUserAvatar = false;

			final Resources resources = context.getResources();

			final long myId = dataSource.getCurrentUserId();
			final boolean myTweet = tweet.isByUser(myId);
			final TweetMedia media = tweet.getMedia();

			// Media is shown only when the style enables it, the record has a preview or
			// forceMedia is set, and media exists. media.type 1 and 2 become the full-width
			// layouts 1 and 3, and 3 also gets the play icon and play overlay. media.type 3
			// becomes the card layout 2 and only records whether a site-user avatar can be loaded.
			// Any other type leaves mediaType at 0.
			if (mediaEnabled && (forceMedia || tweet.hasMediaPreview())
					&& media != null) {
				if (media.type == 1) {
					mediaType = 1;
					mediaGradient = resources.getDrawable(mediaGradientRes);
					mediaPlaceholder = resources.getDrawable(mediaPlaceholderRes);
					placeholderOverlay = resources.getDrawable(photoPlaceholderOverlayRes);
				} else if (media.type == 2) {
					mediaType = 3;
					mediaGradient = resources.getDrawable(mediaGradientRes);
					mediaPlaceholder = resources.getDrawable(mediaPlaceholderRes);
					placeholderOverlay = resources.getDrawable(playerPlaceholderOverlayRes);
					playIcon = resources.getDrawable(playIconRes);
				} else if (media.type == 3) {
					mediaType = 2;
					hasSiteUserAvatar = media.siteUser != null
							&& media.siteUser.profileImageUrl != null;
				}
			}

			// A zero or negative timestamp shows no time, so timeLayout stays null and onMeasure
			// does not reserve header width for it.
			if (tweet.createdAt <= 0L) {
				timeText = null;
			} else {
				timeText = IoUtils.formatTimestamp(resources, tweet.createdAt);
			}

			// The trailing icon depends on two flags: own and favorited, own only, or favorited
			// only. loadDrawable returns null for a resource id of 0, so a missing style entry
			// just drops the icon.
			if (myTweet && tweet.favorited) {
				trailingIcon = loadDrawable(resources, dogearRetweetFavRes);
			} else if (myTweet) {
				trailingIcon = loadDrawable(resources, dogearRetweetRes);
			} else if (tweet.favorited) {
				trailingIcon = loadDrawable(resources, dogearFavRes);
			} else {
				trailingIcon = null;
			}

			SpannableString spannable = null;
			final String text = tweet.getText();
			// A SpannableString is made only when there is at least one bold entity; entities that
			// run past the text are skipped, so 5..40 in a 30-character text gets no span.
			if (tweet.boldEntities != null && tweet.boldEntities.length > 0) {
				spannable = new SpannableString(text);
				final int length = spannable.length();
				for (final Entity entity : tweet.boldEntities) {
					if (entity.start >= 0 && entity.end <= length) {
						spannable.setSpan(new StyleSpan(Typeface.BOLD),
								entity.start, entity.end,
								Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				}
			}

			// Links are added only when linkify is on, the record has entities, and either no
			// full-width media is shown or the record has links. Each display range must be
			// non-empty and inside the text: 10..33 in a 40-character text gets a span, while
			// 10..10 or 35..45 does not. The spans are added to the same spannable as the bold
			// spans.
			if (linkifyEnabled
					&& (!isMediaLayoutType(mediaType) || tweet.hasLinks())
					&& tweet.entities != null) {
				final TweetEntities entities = dataSource
						.getTweetEntities(tweet);
				if (entities.urls != null && !entities.urls.isEmpty()) {
					// Linkify it.
					if (spannable == null) {
						spannable = new SpannableString(text);
					}
					final int length = spannable.length();
					for (final UrlEntity entity : entities.urls) {
						final int start = entity.displayStart;
						final int end = entity.displayEnd;
						if (start >= 0 && end > start && end <= length) {
							// Each span keeps the listener that was set at this moment; a later
							// setActions does not reach spans that already exist.
							spannable.setSpan(new UrlEntitySpan(tweet, entity,
									linkHighlightColor, actions), start, end,
									Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						}
					}
				}
			}
			plainText = text;
			// spannedText stays null when no span was added, and that also turns off link handling
			// in onTouchEvent.
			spannedText = spannable;

			// Builds the accessibility text as name, then @handle, then the body, skipping any
			// empty part.
			final StringBuilder desc = new StringBuilder();
			if (!TextUtils.isEmpty(tweet.getName())) {
				desc.append(tweet.getName()).append(' ');
			}
			if (!TextUtils.isEmpty(tweet.screenName)) {
				desc.append("@").append(tweet.screenName).append(' ');
			}
			desc.append(text);
			setContentDescription(desc);

			// The first match picks the social context, in this order: retweet, promoted,
			// political, top tweet, top news, retweeted by someone else, then the record's own
			// context type. Only the branches that call setSocialLine set hasSocialLine. Promoted
			// and political set text and icon directly, so they are drawn below the body rather
			// than above the header.
			if (tweet.isRetweet()) {
				socialText = null;
				socialIcon = null;
				if (myId != tweet.retweeterId && tweet.retweeted) {
					setSocialLine(resources, 13, tweet.getRetweeterName(), 0, 0);
				}
			} else if (tweet.isPromoted() && !myTweet) {
				socialText = resources.getString(StringResources.promoted_by,
						tweet.promoterName);
				socialIcon = resources.getDrawable(promotedIconRes);
			} else if (tweet.isGov() && !myTweet) {
				socialText = resources.getString(StringResources.promoted_by,
						tweet.promoterName);
				socialIcon = resources.getDrawable(politicalIconRes);
			} else if (tweet.topTweet) {
				// Top tweet
				setSocialLine(resources, 22, null, 0, 0);
			} else if (tweet.topNews) {
				// Top news
				setSocialLine(resources, 20, null, 0, 0);
			} else if (myId != tweet.retweeterId && tweet.retweeted) {
				setSocialLine(resources, 13, tweet.getRetweeterName(), 0, 0);
			} else if (tweet.socialContextType > 0) {
				setSocialLine(resources, tweet.socialContextType,
						tweet.socialContextName, tweet.favoriteCount,
						tweet.retweetCount);
			} else {
				socialText = null;
				socialIcon = null;
			}

			// The first match wins. Image, video, link and card badges apply only when no media
			// layout is chosen, while reply and protected badges apply regardless; with no match
			// the badge stays null from the reset above.
			final boolean noMedia = mediaType == 0;
			if (noMedia && tweet.hasImages()) {
				badgeIcon = loadDrawable(resources, imageIconRes);
			} else if (tweet.inReplyToStatusId > 0L) {
				badgeIcon = loadDrawable(resources, replyIconRes);
			} else if (noMedia && tweet.hasVideo()) {
				badgeIcon = loadDrawable(resources, videoIconRes);
			} else if (noMedia && tweet.hasLinks()) {
				badgeIcon = loadDrawable(resources, summaryIconRes);
			} else if (noMedia && tweet.hasCard()) {
				badgeIcon = loadDrawable(resources, summaryIconRes);
			} else if (tweet.isProtected) {
				badgeIcon = loadDrawable(resources, protectedIconRes);
			}

			// These slots are refreshed on every new record so drawableStateChanged never updates
			// drawables from an earlier record.
			stateDrawables[0] = badgeIcon;
			stateDrawables[1] = socialIcon;
			stateDrawables[2] = avatarOverlay;

			// The mention bit is touched only after setSocialStateEnabled(true); otherwise it
			// stays cleared from the reset.
			if (socialStateEnabled) {
				if (tweet.isMention()) {
					touchFlags |= FLAG_MENTIONED;
				} else {
					touchFlags &= ~FLAG_MENTIONED;
				}
			}

			if (oldFlags != 0 || touchFlags != 0) {
				// Need to refresh state.
				refreshDrawableState();
			}
			// New layouts are built in onMeasure, and onLayout then loads images because
			// needsRebind is set.
			requestLayout();
		} else {
			// For the same record this retries loading the avatar and media bitmaps without
			// rebuilding layouts.
			loadImages();
			loadMediaBitmap();
		}
	}

	/**
	 * Sets socialText and socialIcon for a mode number in two passes: the first switch picks the
	 * string, filled with screenName or formatted counts, and the second picks the icon.
	 * hasSocialLine is set for modes 1 to 22; other modes clear it and change neither text nor icon.
	 * Mode 21 has text and no icon. The icons are left without bounds; onMeasure sizes them.
	 */
	private void setSocialLine(final Resources resources, final int mode,
			final String screenName, final int favs, final int retweets) {
		hasSocialLine = true;
		switch (mode) {
		case 1:
			socialText = resources.getString(
					StringResources.social_both_follow, screenName);
			break;
		case 2:
			socialText = resources.getString(
					StringResources.social_both_followed_by, screenName);
			break;
		case 3:
			socialText = resources.getString(
					StringResources.social_follow_and_follow, screenName);
			break;
		case 4:
			socialText = resources.getString(
					StringResources.social_follower_of_follower, screenName);
			break;
		case 5:
			socialText = resources.getString(
					StringResources.tweets_retweeted, screenName);
			break;
		case 6:
			socialText = resources.getString(
					StringResources.social_follower_and_retweets, screenName);
			break;
		case 7:
			socialText = resources.getString(
					StringResources.social_follow_and_reply, screenName);
			break;
		case 8:
			socialText = resources.getString(
					StringResources.social_follower_and_reply, screenName);
			break;
		case 9:
			socialText = resources.getString(
					StringResources.social_follow_and_fav, screenName);
			break;
		case 10:
			socialText = resources.getString(
					StringResources.social_follower_and_fav, screenName);
			break;
		case 11:
			socialText = resources.getString(
					StringResources.social_reply_to_follow, screenName);
			break;
		case 12:
			socialText = resources.getString(
					StringResources.social_reply_to_follower, screenName);
			break;
		case 13:
			socialText = resources.getString(
					StringResources.tweets_retweeted, screenName);
			break;
		case 14:
			// The plural form follows the retweet count while both counts are formatted into the
			// text; with favs 3 and retweets 1 the singular form is chosen.
			socialText = resources.getQuantityString(
					StringRes.social_fav_and_retweets_count, retweets,
					IoUtils.formatCount(resources, favs),
					IoUtils.formatCount(resources, retweets));
			break;
		case 15:
			// Exactly one retweet uses a fixed string with no counts; any other number picks a
			// plural form by the favorite count.
			if (retweets == 1) {
				socialText = resources.getString(
						StringResources.social_retweet_and_fav_count);
			} else {
				socialText = resources.getQuantityString(
						StringRes.social_retweet_and_favs_count, favs,
						IoUtils.formatCount(resources, retweets),
						IoUtils.formatCount(resources, favs));
			}
			break;
		case 16:
			socialText = resources
					.getString(StringResources.social_fav_with_user, screenName);
			break;
		case 17:
			socialText = resources.getQuantityString(StringRes.social_fav_count,
					favs, IoUtils.formatCount(resources, favs));
			break;
		case 18:
			socialText = resources.getString(
					StringResources.social_retweet_with_user, screenName);
			break;
		case 19:
			socialText = resources.getQuantityString(
					StringRes.social_retweet_count, retweets,
					IoUtils.formatCount(resources, retweets));
			break;
		case 20:
			socialText = resources.getString(
					StringResources.social_top_news);
			break;
		case 21:
			socialText = resources.getString(
					StringResources.social_trending_topic, screenName);
			break;
		case 22:
			socialText = resources.getString(
					StringResources.top_tweet);
			break;
		default:
			hasSocialLine = false;
			break;
		}

		switch (mode) {
		case 1:
		case 2:
		case 3:
		case 4:
			socialIcon = resources.getDrawable(socialFollowIconRes);
			break;
		case 5:
		case 6:
		case 13:
		case 15:
		case 18:
		case 19:
			socialIcon = resources.getDrawable(socialRetweetIconRes);
			break;
		case 7:
		case 8:
		case 11:
		case 12:
			socialIcon = resources.getDrawable(socialReplyIconRes);
			break;
		case 9:
		case 10:
		case 14:
		case 16:
		case 17:
			socialIcon = resources.getDrawable(socialFavoriteIconRes);
			break;
		case 20:
		case 22:
			socialIcon = resources.getDrawable(topNewsIconRes);
			break;
		case 21:
			socialIcon = null;
			break;
		default:
			break;
		}
	}

	/**
	 * Fetches the author avatar when none is held, then the small site-user avatar for cards. When
	 * the data source returns null the field stays null, onDraw shows the placeholder or the fill
	 * color, and the next call tries again. The author avatar is bounded to avatarWidth by
	 * avatarHeight and the site-user avatar to an avatarSizeSmall square. A redraw is requested
	 * whenever the author avatar was attempted, even if nothing came back.
	 */
	public final void loadImages() {
		final TweetRecord record = tweet;
		if (record != null) {
			boolean invalidate = false;
			if (avatarImage == null) {
				Bitmap avatar = null;
				if (record.profileImageUrl != null) {
					avatar = dataSource.loadImage(record.avatarFormat, record.userId,
							record.profileImageUrl);
				}
				if (avatar != null) {
					final Drawable avatarDrawable = new BitmapDrawable(
							getResources(), avatar);
					avatarDrawable.setBounds(0, 0, avatarWidth, avatarHeight);
					avatarImage = avatarDrawable;
				} else {
					avatarImage = null;
				}
				invalidate = true;
			}
			// hasSiteUserAvatar is true only when setTweet found a site user with an image URL, so
			// media.siteUser is set here for that record.
			if (hasSiteUserAvatar
					&& siteUserAvatar == null) {
				// Load the site user's avatar
				final TweetMedia media = tweet.getMedia();
				final Bitmap avatar = dataSource.loadImage(record.avatarFormat,
						media.siteUser.userId, media.siteUser.profileImageUrl);
				if (avatar != null) {
					final BitmapDrawable drawable = new BitmapDrawable(
							getResources(), avatar);
					drawable.setBounds(0, 0, avatarSizeSmall, avatarSizeSmall);
					siteUserAvatar = drawable;
					invalidate = true;
				}
				if (invalidate) {
					invalidate();
				}
			} else if (invalidate) {
				invalidate();
			}
		}
	}

	/**
	 * Requests a bitmap the size of the whole view for layouts 1 and 3 and a cardImageSize square
	 * for the card, then builds a centre-crop matrix that scales the bitmap to cover both sides
	 * and splits the overflow evenly. It does nothing when a bitmap is already held or mediaType
	 * is 0. getWidth and getHeight are 0 before the first layout, which is why onLayout calls this
	 * again.
	 */
	public final void loadMediaBitmap() {
		final TweetRecord record = tweet;
		if (record != null && mediaEnabled && (forceMedia || record.hasMediaPreview())
				&& mediaBitmap == null) {
			int width = 0, height = 0;
			switch (mediaType) {
			case 1:
			case 3:
				width = getWidth();
				height = getHeight();
				break;
			case 2: {
				width = height = cardImageSize;
				break;
			}
			default:
				return;
			}
			final TweetMedia media = record.getMedia();
			final Bitmap bitmap = media != null ? dataSource.loadMediaBitmap(
					media, width, height) : null;
			if (bitmap != null) {
				final int bitmapWidth = bitmap.getWidth();
				final int bitmapHeight = bitmap.getHeight();
				final float scale;
				float dx;
				float dy;
				// Compares aspect ratios without division. A 400x200 bitmap into 300x300: 400*300
				// > 300*200, so scale = 300/200 = 1.5, the scaled width is 600, dx = (300 - 600) /
				// 2 = -150 and dy = 0.
				if (bitmapWidth * height > width * bitmapHeight) {
					// Image is really wide or view is really tall
					final float factor = (float) height / bitmapHeight;
					dx = (width - bitmapWidth * factor) * 0.5f;
					dy = 0;
					scale = factor;
				} else {
					final float factor = (float) width / bitmapWidth;
					dy = (height - bitmapHeight * factor) * 0.5f;
					dx = 0;
					scale = factor;
				}
				Matrix matrix = mediaMatrix;
				if (matrix == null) {
					matrix = mediaMatrix = new Matrix();
				}
				matrix.setScale(scale, scale);
				matrix.postTranslate((int) (dx + 0.5f), (int) (dy + 0.5f));
				mediaBitmap = bitmap;
				// The badge-media drawable state depends on mediaBitmap, so the state is
				// recomputed now that it is set.
				refreshDrawableState();
				invalidate();
			}
		}
	}

	/**
	 * Builds every missing StaticLayout, then works out the text block height, the media or card
	 * geometry, the measured height and the touch rectangles hitRect, mediaRect and bodyBounds
	 * that onTouchEvent and onDraw rely on. Name, handle, time and body layouts are built only
	 * while null, so they keep the width of the first measure after setTweet; the social, title
	 * and site-user layouts are rebuilt on every pass.
	 */
	@Override
	protected void onMeasure(final int widthMeasureSpec,
			final int heightMeasureSpec) {
		final TweetRecord tweet = this.tweet;

		if (tweet == null) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}

		final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int width = MeasureSpec.getSize(widthMeasureSpec);

		final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		final int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		// Handle wrap_content
		if (widthMode != MeasureSpec.EXACTLY) {
			final int minWidth = getSuggestedMinimumWidth();
			if (widthMode == MeasureSpec.AT_MOST) {
				width = Math.min(minWidth, width);
			} else {
				width = minWidth;
			}
		}

		final int paddingLeft = getPaddingLeft();
		final int innerWidth = width - paddingLeft - getPaddingRight();
		final TextPaint textPaint = sharedPaint;

		final int avatarWidth = this.avatarWidth;
		final int avatarHeight = this.avatarHeight;

		// Width of the block beside the avatar.
		final int textWidth = innerWidth
				- (avatarMarginLeft + avatarWidth + avatarMarginRight);
		// Width left for the name and the handle.
		int headerWidth;

		// Time
		if (timeLayout == null && timeText != null) {
			textPaint.setTextSize(bylineSize);
			textPaint.setTypeface(Typeface.DEFAULT);

			// Build the time layout
			timeLayout = new StaticLayout(timeText, textPaint,
					IoUtils.measureWidth(timeText, textPaint),
					Alignment.ALIGN_NORMAL, 1.0f, 0, false);
			// The header loses the time width plus a gap: 256 - (40 + 4) = 212 left for name and
			// handle.
			headerWidth = textWidth - (timeLayout.getWidth() + textGap);
		} else {
			headerWidth = textWidth;
		}

		// Badge
		if (badgeIcon != null) {
			headerWidth -= badgeIcon.getIntrinsicWidth() + textGap;
		}

		// Corner icon
		if (trailingIcon != null) {
			// Only half the trailing icon is reserved, matching onDraw, which shifts the time left
			// by half the icon width.
			headerWidth -= trailingIcon.getBounds().width() / 2;
		}

		// Name
		if (nameLayout == null) {
			textPaint.setTextSize(contentSize);
			textPaint.setTypeface(Typeface.DEFAULT_BOLD);
			final String name = tweet.getName();
			if (name != null) {
				// Build name layout
				nameLayout = new StaticLayout(name, 0, name.length(),
						textPaint, IoUtils.measureWidth(name, textPaint),
						Alignment.ALIGN_NORMAL, lineSpacingMult,
						lineSpacingExtra, false, TextUtils.TruncateAt.END,
						headerWidth);
				headerWidth -= nameLayout.getWidth() + textGap;
			}

			if (handleLayout == null && headerWidth > 0) {
				textPaint.setTextSize(bylineSize);
				textPaint.setTypeface(Typeface.DEFAULT);
				// A null screen name gives an empty handle rather than a bare "@".
				final String handle = tweet.screenName == null ? "" : "@"
						+ tweet.screenName;
				// Build handle layout
				final int w = IoUtils.measureWidth(handle, textPaint);
				handleLayout = new StaticLayout(handle, 0, handle.length(),
						textPaint, w, Alignment.ALIGN_NORMAL, 1.0f, 0, false,
						TextUtils.TruncateAt.END, w <= headerWidth ? w : headerWidth);
			}
		}

		// Text
		if (bodyLayout == null && plainText != null) {
			textPaint.setTextSize(contentSize);
			textPaint.setTypeface(Typeface.DEFAULT);

			final CharSequence styledText = spannedText != null ? spannedText
					: plainText;
			bodyLayout = new StaticLayout(styledText, textPaint, textWidth,
					IoUtils.supportsRtl && tweet.isRightToLeft() ? Alignment.ALIGN_OPPOSITE
							: Alignment.ALIGN_NORMAL, lineSpacingMult,
					lineSpacingExtra, false);
		}

		// Social line
		textPaint.setTextSize(bylineSize);
		final String socialText = this.socialText;
		final boolean hasSocialText = socialText != null;
		final Drawable socialIcon = this.socialIcon;
		final boolean hasSocialIcon = socialIcon != null && hasSocialText;
		if (hasSocialIcon) {
			final int workingWidth = hasSocialLine ? textWidth : textWidth
					- socialIcon.getIntrinsicWidth();
			socialLayout = new StaticLayout(socialText, 0, socialText.length(),
					textPaint, IoUtils.measureWidth(socialText, textPaint),
					Alignment.ALIGN_NORMAL, lineSpacingMult, lineSpacingExtra,
					false, TextUtils.TruncateAt.END, workingWidth);
			socialIcon.setBounds(0, 0, socialIcon.getIntrinsicWidth(),
					socialIcon.getIntrinsicHeight());
		} else if (hasSocialText) {
			socialLayout = new StaticLayout(socialText, 0, socialText.length(),
					textPaint, IoUtils.measureWidth(socialText, textPaint),
					Alignment.ALIGN_NORMAL, lineSpacingMult, lineSpacingExtra,
					false, TextUtils.TruncateAt.END, textWidth);
		}

		final int paddingTop = getPaddingTop();
		final int paddingBottom = getPaddingBottom();

		int headerHeight = 0;
		if (nameLayout != null) {
			headerHeight = nameLayout.getHeight();
		}
		// The block is as tall as the avatar or the name plus body, whichever is taller: avatar
		// 48, name 18 and body 60 give 78. A social line then adds socialGap plus the icon height,
		// or the text height when there is no icon.
		int blockHeight = Math.max(avatarHeight,
				bodyLayout != null ? headerHeight + bodyLayout.getHeight() : headerHeight);
		if (hasSocialIcon) {
			blockHeight = socialGap + socialIcon.getBounds().height() + blockHeight;
		} else if (hasSocialText) {
			blockHeight = socialGap + socialLayout.getHeight() + blockHeight;
		}

		// Stored for onDraw, which uses it to place the block against the bottom of the image.
		contentHeight = blockHeight;

		int dividerSpace = 0;
		final TweetMedia media = tweet.getMedia();
		switch (mediaType) {
		case 1:
		case 3: {
			// The image is square at the view width, or half as tall in landscape: a 480 px wide
			// view gives 480 or 240.
			int imageHeight = width;
			if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
				// Shrink the image to half the width.
				imageHeight /= 2;
			}
			if (mediaBounds == null) {
				mediaBounds = new Rect();
			}
			mediaBounds.set(0, 0, width, imageHeight);
			if (mediaBoundsF == null) {
				mediaBoundsF = new RectF();
			}
			// The text background spans the image width less cardPadding on both sides and ends
			// cardPadding above the image bottom, tall enough for the block plus bottom padding.
			mediaBoundsF.set(cardPadding, imageHeight - cardPadding - blockHeight
					- paddingBottom, width - cardPadding, imageHeight
					- cardPadding);

			if (mediaGradient != null) {
				final int h = mediaGradient.getIntrinsicHeight();
				// The gradient is stretched to full width and aligned to the image bottom at
				// its own intrinsic height.
				final int top = imageHeight - h;
				mediaGradient.setBounds(0, top, width, h + top);
			}
			if (mediaPlaceholder != null) {
				mediaPlaceholder.setBounds(mediaBounds);
			}
			// Play icon and overlay are centred, then moved up when they would overlap the text
			// block; the play icon counts both paddings in that block, the overlay does not.
			if (playIcon != null) {
				positionDrawable(playIcon, width, imageHeight, paddingTop
						+ blockHeight + paddingBottom);
			}
			if (placeholderOverlay != null) {
				positionDrawable(placeholderOverlay, width, imageHeight, blockHeight);
			}
			break;
		}
		// The card sits right of the avatar and is as wide as the text column, with a cardImageSize
		// square image at its far edge when the media has an image URL. In right-to-left mode the
		// card and image both start at the left padding. These x values are in view coordinates, as onDraw uses them.
		case 2: {
			final int mediaWidth = cardImageSize;
			final int imageLeft, cardLeft;

			if (rightToLeft) {
				cardLeft = imageLeft = paddingLeft;
			} else {
				cardLeft = avatarMarginRight + paddingLeft + avatarWidth;
				imageLeft = cardLeft + textWidth - mediaWidth;
			}

			final CardUser siteUser = media.siteUser;

			final boolean hasMediaImage = media.imageUrl != null;
			// Text beside the image loses the image side and a gap: 256 - (64 + 8) = 184.
			final int widthAfterImage = hasMediaImage ? textWidth
					- (mediaWidth + cardPadding) : textWidth;

			textPaint.setTextSize(bylineSize);
			if (siteUser != null) {
				textPaint.setTypeface(Typeface.DEFAULT);
				final StringBuilder siteUserLine = new StringBuilder();
				if (siteUser.fullName != null) {
					siteUserLine.append(siteUser.fullName);
				}
				if (siteUserLine.length() > 0) {
					// With a site-user avatar the name line also loses the small avatar and a gap.
					final int wAfterAvatar = hasSiteUserAvatar ? widthAfterImage
							- avatarSizeSmall - textGap : widthAfterImage;
					fullNameLayout = new StaticLayout(siteUserLine, 0,
							siteUserLine.length(), textPaint,
							IoUtils.measureWidth(siteUserLine, textPaint),
							Alignment.ALIGN_NORMAL, lineSpacingMult,
							lineSpacingExtra, false, TextUtils.TruncateAt.END,
							wAfterAvatar);
				}
			}
			textPaint.setTypeface(Typeface.DEFAULT_BOLD);
			// The title goes through IoUtils.truncate with a limit of 58, then wraps at the width
			// beside the image.
			titleLayout = new StaticLayout(IoUtils.truncate(media.title, 58),
					textPaint, widthAfterImage, Alignment.ALIGN_NORMAL,
					lineSpacingMult, lineSpacingExtra, false);
			// Card height is the title plus socialGap and the site-user line, but never less than
			// the image side when there is an image: title 36 + 4 + 16 = 56, raised to 64.
			int cardHeight = titleLayout.getHeight();
			if (fullNameLayout != null) {
				cardHeight += socialGap + fullNameLayout.getHeight();
			}

			if (hasMediaImage) {
				cardHeight = Math.max(mediaWidth, cardHeight);
			}

			if (dividerHeight > 0) {
				dividerSpace = dividerHeight + dividerMarginTop
						+ dividerMarginBottom;
			} else {
				dividerSpace = 0;
			}

			// The card starts below the top padding, the text block and the divider space.
			final int cardTop = paddingTop + blockHeight + dividerSpace;
			if (this.contentRect == null) {
				this.contentRect = new RectF();
			}
			if (outerRect == null) {
				outerRect = new RectF();
			}
			final RectF contentRect = this.contentRect;
			contentRect.set(cardLeft, cardTop, cardLeft + textWidth,
					cardHeight + cardTop);
			outerRect.set(contentRect.left - cardPadding, contentRect.top
					- cardPadding, contentRect.right + cardPadding,
					contentRect.bottom + cardPadding);

			if (hasMediaImage) {
				if (mediaBounds == null) {
					mediaBounds = new Rect();
				}
				final int rectTop = (int) contentRect.top;
				mediaBounds.set(imageLeft, rectTop, imageLeft + mediaWidth,
						rectTop + mediaWidth);
			} else if (mediaBounds != null) {
				// An empty mediaBounds marks a card without an image; onDraw checks isEmpty before
				// drawing the card bitmap.
				mediaBounds.setEmpty();
			}
			break;
		}
		default:
			break;
		}

		int height;
		// An exact height is used as given. Otherwise full-width layouts take the larger of block
		// and image height, the card adds block, divider, card height and both paddings, and plain
		// tweets take block plus padding but at least the suggested minimum; AT_MOST then caps the
		// result.
		if (heightMode == MeasureSpec.EXACTLY) {
			// Parent has told us how big to be. So be it.
			height = heightSize;
		} else {
			switch (mediaType) {
			case 1:
			case 3:
				height = Math.max(blockHeight, mediaBounds.height());
				break;
			case 2:
				height = (int) (blockHeight + dividerSpace + contentRect.height())
						+ paddingTop + paddingBottom;
				break;
			default:
				height = Math.max(blockHeight + paddingTop + paddingBottom,
						getSuggestedMinimumHeight());
				break;
			}
			if (heightMode == MeasureSpec.AT_MOST) {
				height = Math.min(heightSize, height);
			}
		}

		// Build the media rectangle
		final int mediaTop;
		switch (mediaType) {
		case 1:
		case 3: {
			if (mediaRect == null) {
				mediaRect = new Rect();
			}
			// For full-width layouts the tappable image is the part above the text block: 480 - (8
			// + 78 + 8) = 394, giving 0..394. mediaTop also pushes the avatar and body touch areas
			// down to where the text is drawn.
			mediaTop = mediaBounds.bottom
					- (paddingTop + blockHeight + paddingBottom);
			mediaRect.set(mediaBounds.left, mediaBounds.top,
					mediaBounds.right, mediaTop);
			break;
		}
		case 2: {
			if (mediaRect == null) {
				mediaRect = new Rect();
			}
			final RectF contentRect = this.contentRect;
			mediaRect.set((int) contentRect.left, (int) contentRect.top,
					(int) contentRect.right, (int) contentRect.bottom);
			mediaTop = 0;
			break;
		}
		default: {
			if (mediaRect != null) {
				mediaRect.setEmpty();
			}
			mediaTop = 0;
			break;
		}
		}

		// In right-to-left mode the avatar is measured back from the right edge; both branches use view
		// coordinates, as onDraw and onTouchEvent do.
		final int avatarX = rightToLeft ? width - getPaddingRight()
				- avatarMarginRight - avatarWidth : paddingLeft
				+ avatarMarginLeft;
		// The avatar starts below the social line when that line is drawn above the header; as in
		// onDraw, that line is as tall as its icon when it has one.
		final int socialHeight = hasSocialIcon ? socialIcon.getBounds().height()
				: hasSocialLine ? socialLayout.getHeight() : 0;
		final int avatarY = (hasSocialLine ? socialHeight + socialGap : 0)
				+ avatarMarginTop + mediaTop + paddingTop;
		// The touch box adds the left, top and right margins around the avatar, and the top margin
		// again at the bottom.
		hitRect.set(avatarX - avatarMarginLeft, avatarY - avatarMarginTop,
				avatarX + avatarWidth + avatarMarginRight,
				avatarY + avatarHeight + avatarMarginTop);

		// Link touch area: where onDraw puts the body, right of the avatar box (at the left padding
		// in right-to-left mode) and below the name and any social line, as wide as the text column.
		if (bodyLayout != null) {
			final int bodyX = rightToLeft ? paddingLeft : hitRect.right;
			int bodyY = mediaTop + paddingTop;
			if (nameLayout != null) {
				bodyY += nameLayout.getHeight();
			}
			if (hasSocialLine) {
				bodyY += socialHeight + socialGap;
			}
			bodyBounds.set(bodyX, bodyY, bodyX + textWidth,
					bodyLayout.getHeight() + bodyY);
		} else {
			bodyBounds.setEmpty();
		}

		setMeasuredDimension(width, height);
	}

	/**
	 * Images are loaded after a size change or a new record; needsRebind covers a new record whose
	 * size did not change, and getWidth is now valid for the media bitmap request.
	 */
	@Override
	protected void onLayout(final boolean changed, final int left,
			final int top, final int right, final int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		// Load tweet images if we don't have them already
		if (changed || needsRebind) {
			needsRebind = false;
			loadImages();
			loadMediaBitmap();
		}
	}

	/**
	 * Paints from the positions onMeasure prepared, from top to bottom: media and its background,
	 * the social line above, avatar, name, handle, time with badge, trailing icon, body, the
	 * social line below, then the card. y is the current top and moves down as parts are drawn. In
	 * full-width media layouts y starts where the text block meets the image bottom, so the text
	 * is drawn over the image.
	 */
	@Override
	protected void onDraw(final Canvas canvas) {
		super.onDraw(canvas);

		if (tweet == null) {
			return;
		}

		final TextPaint paint = sharedPaint;
		final int previousColor = paint.getColor();

		final int width = getWidth();
		final int scrollX = getScrollX();
		final int paddingTop = getPaddingTop();

		int y = getScrollY() + paddingTop;

		final int left = scrollX + getPaddingLeft();
		final int right = scrollX + width - getPaddingRight();

		final int contentColor, bylineColor;
		final boolean hasMedia = isMediaLayoutType(mediaType);
		// While the bitmap shows, the content and byline colors are replaced by white in place of the
		// state colors; the card below still reads the state colors from the fields.
		if (hasMedia) {
			if (mediaBitmap != null) {
				canvas.drawBitmap(mediaBitmap, mediaMatrix, paint);
				mediaGradient.draw(canvas);
				if (playIcon != null) {
					playIcon.draw(canvas);
				}
				contentColor = bylineColor = Color.WHITE;
			} else {
				mediaPlaceholder.draw(canvas);
				if (placeholderOverlay != null) {
					placeholderOverlay.draw(canvas);
				}
				contentColor = this.contentColor;
				bylineColor = this.bylineColor;
			}
			drawRoundedBackground(canvas, mediaBoundsF, mediaBackgroundColor,
					paint);
			// This gives y = image bottom - bottom padding - contentHeight, for example 480 - 8 -
			// 78 = 394.
			y += mediaBounds.bottom - getPaddingBottom() - contentHeight
					- paddingTop;
		} else {
			contentColor = this.contentColor;
			bylineColor = this.bylineColor;
		}

		// Falls back to the placeholder until the avatar loads; a style without one draws no
		// avatar then. Both are bounded to the avatar size.
		final Drawable avatar = avatarImage == null ? placeholderAvatar
				: avatarImage;
		final int avatarWidth = this.avatarWidth;

		final boolean hasSocialText = socialText != null;
		final Drawable socialIcon = this.socialIcon;
		final boolean hasSocialIcon = socialIcon != null && hasSocialText;

		// The icon's right edge lines up with the avatar's right edge and the text starts after
		// the icon plus avatarMarginRight; the text is centred vertically on the icon. Without an
		// icon the text starts in the body column.
		if (hasSocialLine && (hasSocialIcon || hasSocialText)) {
			// Draw the social line above the tweet
			canvas.save();

			final int socialHeight, textOffsetX, textOffsetY;
			if (hasSocialIcon) {
				final Rect iconBounds = socialIcon.getBounds();
				final int iconWidth = iconBounds.width();
				socialHeight = iconBounds.height();
				final int iconX;
				if (rightToLeft) {
					iconX = right - avatarMarginRight - avatarWidth;
					textOffsetX = -(socialLayout.getWidth() + textGap);
				} else {
					iconX = avatarMarginLeft + left + avatarWidth - iconWidth;
					textOffsetX = iconWidth + avatarMarginRight;
				}
				// The text offset below is added on top of this translation, which is why the icon
				// branch uses a relative vertical offset while the other branch passes y itself.
				canvas.translate(iconX, y);
				socialIcon.draw(canvas);
				textOffsetY = (socialHeight - socialLayout.getHeight()) / 2;
			} else {
				textOffsetX = rightToLeft ? right - avatarMarginRight - avatarWidth
						- (socialLayout.getWidth() + textGap)
						: avatarMarginLeft + left + avatarWidth + avatarMarginRight;
				socialHeight = socialLayout.getHeight();
				textOffsetY = y;
			}
			canvas.translate(textOffsetX, textOffsetY);
			drawSocialText(canvas, bylineColor, paint);
			canvas.restore();
			y += socialGap + socialHeight;
		}

		final Drawable overlay = avatarOverlay;

		final StaticLayout nameLayout = this.nameLayout;
		final StaticLayout handleLayout = this.handleLayout;
		final float contentSize = this.contentSize;
		final StaticLayout timeLayout = this.timeLayout;
		final Drawable badgeIcon = this.badgeIcon;
		final Drawable trailingIcon = this.trailingIcon;

		final int avatarX, trailingX, handleX, nameX, timeX, badgeX;
		final float nameHeight;
		// Horizontal start of the tweet text.
		int textX = left;
		// In right-to-left mode the handle sits just left of the avatar and the name left of the
		// handle, while time and badge go to the left edge; -1 marks a part that is not drawn.
		if (rightToLeft) {
			avatarX = right - (avatarMarginRight + avatarWidth);
			final int trailingWidth;
			if (trailingIcon != null) {
				trailingWidth = trailingIcon.getBounds().width() / 2;
				trailingX = 0;
			} else {
				trailingX = -1;
				trailingWidth = 0;
			}
			final int nameRight;
			if (handleLayout != null) {
				handleX = avatarX
						- (handleLayout.getEllipsizedWidth() + avatarMarginLeft);
				nameRight = handleX;
			} else {
				handleX = -1;
				nameRight = avatarX;
			}
			if (nameLayout != null) {
				nameHeight = nameLayout.getHeight();
				nameX = nameRight - nameLayout.getWidth() - textGap;
			} else {
				nameX = -1;
				nameHeight = contentSize;
			}
			if (timeLayout != null) {
				timeX = trailingWidth + left;
				badgeX = badgeIcon != null ? timeLayout.getWidth() + textGap : -1;
			} else {
				timeX = -1;
				badgeX = -1;
			}
		} else {
			avatarX = left + avatarMarginLeft;
			final int trailingWidth;
			if (trailingIcon != null) {
				final int iconWidth = trailingIcon.getIntrinsicWidth();
				trailingWidth = iconWidth / 2;
				trailingX = width - iconWidth;
			} else {
				trailingX = 0;
				trailingWidth = 0;
			}
			final int nameWidth;
			if (nameLayout != null) {
				nameHeight = nameLayout.getHeight();
				nameWidth = nameLayout.getWidth();
				nameX = avatarX + (avatarMarginRight + avatarWidth);
				textX = nameX;
			} else {
				nameWidth = 0;
				nameX = -1;
				nameHeight = contentSize;
				textX = avatarX;
			}
			if (handleLayout != null) {
				handleX = textGap + (nameWidth + textX);
			} else {
				handleX = -1;
			}
			if (timeLayout != null) {
				timeX = right - trailingWidth - timeLayout.getWidth();
				badgeX = badgeIcon != null ? -(textGap + badgeIcon.getBounds().width()) : -1;
			} else {
				timeX = -1;
				badgeX = -1;
			}
		}

		// Draw the avatar
		canvas.save();
		canvas.translate(avatarX, avatarMarginTop + y);
		if (avatar != null) {
			avatar.draw(canvas);
		}
		if (overlay != null) {
			overlay.draw(canvas);
		}
		canvas.restore();

		// Draw the name
		if (nameLayout != null) {
			canvas.save();
			canvas.translate(nameX, y);
			paint.setTextSize(contentSize);
			paint.setTypeface(Typeface.DEFAULT_BOLD);
			paint.setColor(contentColor);
			nameLayout.draw(canvas);
			canvas.restore();
		}

		// Later text is regular weight; only the name and the card title set bold.
		paint.setTypeface(Typeface.DEFAULT);

		if (handleLayout != null) {
			canvas.save();
			canvas.translate(handleX, avatarMarginTop + y);
			paint.setTextSize(bylineSize);
			// Over full-width media the handle takes the time color instead of the handle color.
			if (hasMedia) {
				paint.setColor(timeColor);
			} else {
				paint.setColor(handleColor);
			}
			handleLayout.draw(canvas);
			canvas.restore();
		}

		// Draw the time
		if (timeLayout != null) {
			canvas.save();
			canvas.translate(timeX, avatarMarginTop + y);
			paint.setTextSize(bylineSize);
			paint.setColor(timeColor);
			timeLayout.draw(canvas);

			if (badgeIcon != null) {
				// The badge is centred on the time line relative to the time's origin: a time 16
				// tall and a badge 12 tall gives 2 down.
				canvas.translate(badgeX,
						(timeLayout.getHeight() - badgeIcon.getIntrinsicHeight()) / 2);
				badgeIcon.draw(canvas);
			}
			canvas.restore();
		}

		if (trailingIcon != null) {
			// Draw the corner icon
			canvas.save();
			// The trailing icon is drawn at the view's top edge, not at y.
			canvas.translate(trailingX, 0.0f);
			trailingIcon.draw(canvas);
			canvas.restore();
		}

		// Draw the tweet text
		int bodyY = (int) (y + nameHeight);
		if (bodyLayout != null) {
			canvas.save();
			canvas.translate(textX, bodyY);
			paint.setTextSize(contentSize);
			paint.setColor(contentColor);
			paint.linkColor = linkColor;
			bodyLayout.draw(canvas);
			canvas.restore();
			bodyY = bodyLayout.getHeight() + bodyY;
		}

		// Social text that has an icon but no setSocialLine call goes below the body, with the
		// icon at the body's start and the text after it.
		if (hasSocialIcon && !hasSocialLine) {
			// Draw the social line at the bottom
			final int iconY = socialGap + bodyY;

			canvas.save();
			final Rect iconBounds = socialIcon.getBounds();
			final int textOffsetX;
			if (rightToLeft) {
				textX = avatarX - avatarMarginLeft - iconBounds.width();
				textOffsetX = -(socialLayout.getWidth() + textGap);
			} else {
				textOffsetX = iconBounds.width() + textGap;
			}
			canvas.translate(textX, iconY);
			socialIcon.draw(canvas);
			canvas.translate(textOffsetX,
					(iconBounds.height() - socialLayout.getHeight()) / 2);
			drawSocialText(canvas, bylineColor, paint);
			canvas.restore();
			bodyY = iconBounds.height() + iconY;
		}

		// The card is drawn below the body: optional divider, rounded background, title, site-user
		// row and image.
		if (mediaType == 2) {
			// Draw the divider if it's available
			if (dividerHeight > 0) {
				paint.setColor(dividerColor);
				final int dividerY = bodyY + dividerMarginTop;
				canvas.drawRect(contentRect.left, dividerY, contentRect.right,
						dividerY + dividerHeight, paint);
			}

			drawRoundedBackground(canvas, outerRect, cardBackgroundColor, paint);

			final int fullNameOffset;
			final float titleX, avatarOffset;
			// In right-to-left mode the title moves past the image, and the small avatar goes to
			// the card's right edge with the name to its left.
			if (rightToLeft) {
				titleX = contentRect.left
						+ (mediaBounds != null && !mediaBounds.isEmpty() ? cardImageSize + cardPadding : 0);
				avatarOffset = contentRect.right - avatarSizeSmall - titleX;
				if (fullNameLayout != null && hasSiteUserAvatar) {
					fullNameOffset = -(fullNameLayout.getWidth() + textGap);
				} else {
					fullNameOffset = 0;
				}
			} else {
				titleX = contentRect.left;
				if (fullNameLayout != null && hasSiteUserAvatar) {
					fullNameOffset = avatarSizeSmall + textGap;
				} else {
					fullNameOffset = 0;
				}
				avatarOffset = 0;
			}

			canvas.save();
			canvas.translate(titleX, contentRect.top);

			// Draw the title
			paint.setColor(this.contentColor);
			paint.setTypeface(Typeface.DEFAULT_BOLD);
			paint.setTextSize(bylineSize);
			titleLayout.draw(canvas);

			// Draw full name layout
			if (fullNameLayout != null) {
				// These translations build on each other: below the title, then to the avatar,
				// then the name offset from the avatar.
				canvas.translate(0, titleLayout.getHeight());

				if (hasSiteUserAvatar) {
					canvas.translate(avatarOffset, socialGap);
					if (siteUserAvatar != null) {
						siteUserAvatar.draw(canvas);
					} else {
						paint.setColor(placeholderColor);
						canvas.drawRect(0, 0, avatarSizeSmall, avatarSizeSmall,
								paint);
					}
				}
				// The site-user name is centred vertically within the row that holds the small
				// avatar.
				canvas.translate(fullNameOffset,
						(avatarSizeSmall + socialGap - fullNameLayout
								.getHeight()) / 2);
				paint.setColor(this.bylineColor);
				paint.setTypeface(Typeface.DEFAULT);
				fullNameLayout.draw(canvas);
			}
			canvas.restore();

			// Draw the media bitmap
			if (mediaBounds != null && !mediaBounds.isEmpty()) {
				if (mediaBitmap != null) {
					canvas.save();
					canvas.clipRect(mediaBounds);
					canvas.translate(mediaBounds.left, mediaBounds.top);
					canvas.drawBitmap(mediaBitmap, mediaMatrix, paint);
					canvas.restore();
				} else {
					paint.setColor(placeholderColor);
					canvas.drawRect(mediaBounds, paint);
				}
			}
		}

		// Restore the previous color
		paint.setColor(previousColor);
	}

	/**
	 * A color of 0 draws nothing, so a state list that resolves to 0 hides the background; corners
	 * have a fixed 3 px radius.
	 */
	private static void drawRoundedBackground(final Canvas canvas,
			final RectF contentRect, final int color, final Paint paint) {
		if (color != 0) {
			paint.setColor(color);
			canvas.drawRoundRect(contentRect, 3, 3, paint);
		}
	}

	/**
	 * Resets typeface and size because the shared paint may still hold the name's bold settings.
	 */
	private void drawSocialText(final Canvas canvas, final int bylineColor,
			final Paint paint) {
		paint.setTypeface(Typeface.DEFAULT);
		paint.setTextSize(bylineSize);
		paint.setColor(bylineColor);
		socialLayout.draw(canvas);
		paint.clearShadowLayer();
	}

	/**
	 * Returns null for ids of 0 or less, so a missing style attribute drops the icon; otherwise
	 * the drawable is bounded to its intrinsic size.
	 */
	private static Drawable loadDrawable(final Resources resources,
			final int resId) {
		if (resId > 0) {
			final Drawable drawable = resources.getDrawable(resId);
			final int width = drawable.getIntrinsicWidth();
			final int height = drawable.getIntrinsicHeight();
			drawable.setBounds(0, 0, width, height);
			return drawable;
		}
		return null;
	}

	/**
	 * Read only in setTweet when a new record is bound.
	 */
	public final void setSocialStateEnabled(final boolean enabled) {
		this.socialStateEnabled = enabled;
	}

	public final void setDataSource(final TweetContentSource source) {
		dataSource = source;
	}

	/**
	 * contentSize is scaledDensity times the factor and bylineSize uses a factor two smaller: a factor
	 * of 14 at scaledDensity 2 gives 28 and 24 px. Layouts already built keep their old sizes
	 * until setTweet binds a new record.
	 */
	public final void setTextScale(final float scaleFactor) {
		final Resources resources = getContext().getResources();
		final DisplayMetrics metrics = resources.getDisplayMetrics();
		contentSize = metrics.scaledDensity * scaleFactor;
		bylineSize = metrics.scaledDensity * (scaleFactor - 2);
	}

	/**
	 * A null listener turns off all custom touch handling in onTouchEvent.
	 */
	public final void setActions(final TweetClickListener actions) {
		this.actions = actions;
	}

	/**
	 * Walks every ancestor, not only the direct parent, so rows wrapped in other layouts still get
	 * the delayed press.
	 */
	private boolean isInListView() {
		ViewParent parent = getParent();
		while (parent != null) {
			if (parent instanceof ListView) {
				return true;
			}
			parent = parent.getParent();
		}
		return false;
	}

	private boolean isTweetPressed() {
		return (touchFlags & FLAG_AVATAR_PRESSED) != 0;
	}

	private static boolean isMediaLayoutType(final int type) {
		return type == 1 || type == 3;
	}

	/**
	 * Pressing also clears the pending bit, so a later UP treats the tap as already shown.
	 * Releasing leaves the pending bit alone. Called by the press and release runnables.
	 */
	final void setTweetPressed(final boolean pressed) {
		if (pressed) {
			touchFlags &= ~FLAG_AVATAR_PRESS_PENDING;
			touchFlags |= FLAG_AVATAR_PRESSED;
		} else {
			touchFlags &= ~FLAG_AVATAR_PRESSED;
		}
		refreshDrawableState();
		invalidate();
	}

	/**
	 * Acts only when a release runnable has been created, and removes it so it cannot run after
	 * the press was cleared.
	 */
	private void cancelTweetPress() {
		if (isTweetPressed() && avatarReleaseTask != null) {
			setTweetPressed(false);
			removeCallbacks(avatarReleaseTask);
		}
	}

	/**
	 * Clears the pending bit and removes the delayed press, so a tap that already left the avatar
	 * never turns pressed.
	 */
	private void cancelTapTask() {
		if (avatarPressTask != null) {
			touchFlags &= ~FLAG_AVATAR_PRESS_PENDING;
			removeCallbacks(avatarPressTask);
		}
	}

	private boolean isMediaPressed() {
		return (touchFlags & FLAG_MEDIA_PRESSED) != 0;
	}

	final void setMediaPressed(final boolean pressed) {
		if (pressed) {
			touchFlags &= ~FLAG_MEDIA_PRESS_PENDING;
			touchFlags |= FLAG_MEDIA_PRESSED;
		} else {
			touchFlags &= ~FLAG_MEDIA_PRESSED;
		}
		refreshDrawableState();
		invalidate();
	}

	private void cancelMediaTap() {
		if (mediaPressTask != null) {
			touchFlags &= ~FLAG_MEDIA_PRESS_PENDING;
			removeCallbacks(mediaPressTask);
		}
	}

	/**
	 * The overlay is not among the drawables View checks through verifyDrawable, so its
	 * invalidations redraw the whole view here.
	 */
	@Override
	public void invalidateDrawable(final Drawable drawable) {
		if (drawable == avatarOverlay) {
			invalidate();
		} else {
			super.invalidateDrawable(drawable);
		}
	}

	/**
	 * An avatar tap reports the author's user id, screen name and promoted content.
	 */
	final void onUserClick() {
		final TweetRecord tweet = this.tweet;
		actions.onPromotedContentClick(tweet.userId, tweet.screenName,
				tweet.promotedContent);
	}

	/**
	 * A media tap is reported only when the record still has media.
	 */
	final void onMediaClick() {
		final TweetRecord tweet = this.tweet;
		final TweetMedia media = tweet.getMedia();
		if (media != null) {
			actions.onMediaClick(tweet, media);
		}
	}

	/**
	 * Display mode bits: 1 shows media previews even for records without one, 2 turns on the
	 * mentioned state. Like both setters, it reaches records bound afterwards.
	 */
	public final void setDisplayMode(final int mode) {
		setForceMedia((mode & 1) != 0);
		setSocialStateEnabled((mode & 2) != 0);
	}

	/** Adds display mode bits (as setDisplayMode reads them) to those set before; cards add bit 1. */
	public final void setOption(final int option) {
		options |= option;
		setDisplayMode(options | (cardMode ? 1 : 0));
	}

	/** A card row (a result card) shows its media preview even without one in the record. */
	public final void setCardMode(final boolean cardMode) {
		this.cardMode = cardMode;
		setOption(0);
	}

	/** An alternate row (another kind of result) has a tinted background. */
	public final void setAlternateMode(final boolean alternateMode) {
		setBackgroundColor(alternateMode ? 0xfff5f8fa : Color.WHITE);
	}

	/**
	 * mediaType is chosen in setTweet only for a new record, so the layout change reaches records
	 * bound afterwards; loadMediaBitmap also reads this flag.
	 */
	public final void setForceMedia(final boolean forceMedia) {
		if (this.forceMedia != forceMedia) {
			this.forceMedia = forceMedia;
			requestLayout();
		}
	}

	/**
	 * Centres the drawable in a w by h area. If its bottom would reach the bottom band of
	 * controlsHeight, it is moved so its bottom sits mediaIconOffset above that band. With h 480,
	 * an icon 64 tall gets bottom 272; with controls 300, maxBottom is 180, so with offset 20 it
	 * spans 96..160.
	 */
	private void positionDrawable(final Drawable d, final int w, final int h,
			final int controlsHeight) {
		final int drawW = d.getIntrinsicWidth();
		final int drawLeft = (w - drawW) / 2;
		final int drawH = d.getIntrinsicHeight();
		final int drawTop = (h - drawH) / 2;
		final int drawRight = drawLeft + drawW;
		final int drawBottom = drawTop + drawH;
		final int maxBottom = h - controlsHeight;
		if (maxBottom <= drawBottom) {
			final int top = maxBottom - mediaIconOffset;
			d.setBounds(drawLeft, top - drawH, drawRight, top);
		} else {
			d.setBounds(drawLeft, drawTop, drawRight, drawBottom);
		}
	}

	/**
	 * Acts only on a highlighted span; it also resets the DOWN point and redraws to remove the
	 * highlight.
	 */
	private void clearPressedSpan() {
		final UrlEntitySpan pressed = pressedSpan;
		if (pressed != null && pressed.getHighlighted()) {
			pressed.setHighlighted(false);
			pressedSpan = null;
			downX = downY = 0;
			invalidate();
		}
	}
}

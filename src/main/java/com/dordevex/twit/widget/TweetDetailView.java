/*
 * Shows one tweet in detail: the author badge, linked text, a social or promoted label, the
 * timestamp with an optional place, an optional media preview, and below these an optional stats
 * row and the action bar. onFinishInflate must run before bind, because bind uses the child views
 * it looks up and the action bar it inflates. bind fills everything from the TweetRecord, then
 * loadMedia builds at most one preview, and layoutBelowContent stacks the stats row and action bar
 * under the lowest element present. bindStats may come later and redoes that stacking.
 * applyMediaImage accepts image results until the first non-null one, which mAwaitingMedia tracks.
 */
package com.dordevex.twit.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import android.graphics.Bitmap;

import com.dordevex.twit.R;
import com.dordevex.twit.api.CardUser;
import com.dordevex.twit.api.MediaDetails;
import com.dordevex.twit.api.Promotion;
import com.dordevex.twit.api.StatCounts;
import com.dordevex.twit.api.TweetEntities;
import com.dordevex.twit.api.TweetLocation;
import com.dordevex.twit.api.TweetMedia;
import com.dordevex.twit.client.ApiClient;
import com.dordevex.twit.provider.TweetRecord;
import com.dordevex.twit.util.ImageRequest;
import com.dordevex.twit.util.ImageResult;
import com.dordevex.twit.util.IoUtils;

import java.text.SimpleDateFormat;

public class TweetDetailView extends CardRowView {
    /**
     * One formatter is shared by all instances, and every init applies the same resource pattern
     * to it again.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat();

    /**
     * Set by bind; loadProfileImage does nothing while it is still null.
     */
    TweetRecord mTweet;
    TweetLinkListener mLinkListener;
    private TextView mContentText;
    private TextView mNameText;
    private TextView mScreenNameText;
    private TextView mBylineText;
    private ImageView mBadgeIcon;
    private SocialBylineView mSocialByline;
    /**
     * The single preview this view builds; once it is non-null, loadMedia reuses it. Its tag holds
     * the image view that applyMediaImage updates.
     */
    private ViewGroup mMediaPreview;
    private TweetMedia mMedia;
    /**
     * Created when the preview is first built and returned by getImageRequest; the summary and
     * promotion cases load with it.
     */
    private ImageRequest mImageRequest;
    /**
     * True until applyMediaImage receives a non-null result; after that, all further results are
     * ignored.
     */
    private boolean mAwaitingMedia;
    private TweetStatsHolder mStatsHolder;
    StatCounts mTweetStats;
    TweetActionCallbacks mCallbacks;

    public Button promotedButton;
    public ViewGroup actionBar;
    private RelativeLayout mContentArea;
    public ImageView profileImage;
    public View siteUserView;

    public TweetDetailView(Context context) {
        super(context);
        init();
    }

    public TweetDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TweetDetailView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Every constructor calls this, so each instance sets the date pattern and starts out waiting
     * for media.
     */
    private void init() {
        dateFormat.applyPattern(getResources().getString(R.string.datetime_format_long));
        mAwaitingMedia = true;
    }

    @Override
    protected void onFinishInflate() {
        // The badge's icon, names and avatar are found inside the badge layout rather than through
        // the whole view.
        RelativeLayout badge = (RelativeLayout)findViewById(R.id.badge);
        mBadgeIcon = (ImageView)badge.findViewById(R.id.icon);
        mScreenNameText = (TextView)badge.findViewById(R.id.screen_name);
        mNameText = (TextView)badge.findViewById(R.id.name);
        profileImage = (ImageView)badge.findViewById(R.id.profile_image);

        mContentText = (TextView)findViewById(R.id.content);
        mSocialByline = (SocialBylineView)findViewById(R.id.social_byline);
        mBylineText = (TextView)findViewById(R.id.byline);
        mContentArea = (RelativeLayout)findViewById(R.id.content_area);

        // LinkMovementMethod makes the link spans in the content and byline respond to taps.
        MovementMethod movement = LinkMovementMethod.getInstance();
        mContentText.setMovementMethod(movement);
        mBylineText.setMovementMethod(movement);

        promotedButton = (Button)findViewById(R.id.promoted_tweet);

        final LayoutInflater inflater = LayoutInflater.from(getContext());

        // Inflated against mContentArea only so it gets the right layout params; it is not
        // attached here, and layoutBelowContent adds it once it has no parent.
        actionBar = (ViewGroup)inflater.inflate(R.layout.action_bar, mContentArea, false);
    }

    /**
     * Binds every part from the tweet in a fixed order: text, names, labels, avatar, verified or
     * locked badge, byline, and then media. The layout pass comes last, so it can anchor below a
     * preview that loadMedia may just have added.
     */
    public final void bind(TweetRecord tweet, ApiClient client,
            TweetLinkListener listener, TweetEntities entities) {
        mTweet = tweet;
        mLinkListener = listener;

        final Resources res = getResources();

        // The content text and its entity links are built by TweetTextHelper, which receives the
        // link listener used for taps.
        TweetTextHelper.bindTweetText(res, mContentText, tweet.text, entities, listener, true);

        mScreenNameText.setText("@" + tweet.screenName);
        mNameText.setText(tweet.name);

        // Right alignment needs both the global IoUtils.isRtl flag and the tweet's own isRtl.
        if (IoUtils.isRtl && mContentText != null && tweet.isRightToLeft()) {
            mContentText.setGravity(Gravity.RIGHT);
        }

        final Button label = promotedButton;
        // For the user's own tweets, byMe suppresses the social and promoted labels in every
        // branch except the explicit socialType one.
        final boolean byMe = tweet.isByUser(client.getAccountId());

        // The first matching branch wins. A retweet by someone else gets the type 13 retweeted
        // label and a hidden promoted label. A tweet that is both gov and promoted gets the gov badge.
        if (tweet.isRetweet()) {
            label.setVisibility(View.GONE);

            if (tweet.retweeted && !byMe) {
                // In showSocialByline, type 13 maps to the retweeted label and icon, and the text
                // is built from getRetweeterName().
                showSocialByline(res, 13, tweet.getRetweeterName(), client.highlightSocial);
            }
        } else if (tweet.isGov() && !byMe) {
            bindPromoted(R.drawable.ic_badge_gov, tweet.promoterName, client.highlightSocial);
            mSocialByline.setVisibility(View.GONE);
        } else if (tweet.isPromoted() && !byMe) {
            bindPromoted(R.drawable.ic_badge_promoted, tweet.promoterName, client.highlightSocial);
            mSocialByline.setVisibility(View.GONE);
        } else if (tweet.retweeted && !byMe) {
            showSocialByline(res, 13, tweet.getRetweeterName(), client.highlightSocial);
        } else if (tweet.socialContextType > 0) {
            showSocialByline(res, tweet.socialContextType, tweet.socialContextName, client.highlightSocial);
        } else {
            label.setVisibility(View.GONE);
            mSocialByline.setVisibility(View.GONE);
        }

        loadProfileImage(client);
        // The author's user id is attached as the avatar view's tag.
        profileImage.setTag(tweet.userId);

        // Verified takes precedence over locked, because the single badge icon can show only one
        // of them.
        if (tweet.verified) {
            mBadgeIcon.setImageResource(R.drawable.ic_verified);
            mBadgeIcon.setVisibility(View.VISIBLE);
        } else if (tweet.isProtected) {
            mBadgeIcon.setImageResource(R.drawable.ic_locked);
            mBadgeIcon.setVisibility(View.VISIBLE);
        } else {
            mBadgeIcon.setVisibility(View.GONE);
        }

        String timestamp = dateFormat.format(tweet.createdAt);
        final TweetLocation location = tweet.location;

        // The place is added only when both the location and its placeName exist; otherwise the
        // byline holds just the formatted time.
        if (location == null || location.placeName == null) {
            mBylineText.setText(timestamp);
        } else {
            mBylineText.setText(res.getString(R.string.tweets_time_and_location,
                    timestamp, location.placeName));
        }

        // mMedia must be set before loadMedia and applyMediaImage, which both read it.
        mMedia = tweet.getMedia();

        loadMedia(client);

        layoutBelowContent();
    }

    /**
     * labelIconOnRight chooses whether the badge drawable sits on the right or the left of the
     * label; the text comes from the promoted_by format with the promoter's name.
     */
    private void bindPromoted(int promoteIcon, String promoter, boolean labelIconOnRight) {
        final Button label = promotedButton;

        if (labelIconOnRight) {
            label.setCompoundDrawablesWithIntrinsicBounds(0, 0, promoteIcon, 0);
        } else {
            label.setCompoundDrawablesWithIntrinsicBounds(promoteIcon, 0, 0, 0);
        }

        label.setText(getResources().getString(R.string.promoted_by, promoter));
        label.setVisibility(View.VISIBLE);
    }

    /**
     * Two switches map socialType 1 to 13 to a label string and then to an icon. For example, 9
     * gives social_follow_and_fav with the fav icon, and 5 and 13 both give the retweeted label
     * and retweet icon. Any other value returns from the first switch before the byline is
     * touched, so it keeps its earlier state.
     */
    private void showSocialByline(Resources res, int socialType, String socialName, boolean highlighted) {
        String label;

        switch (socialType) {
            case 1:
                label = res.getString(R.string.social_both_follow, socialName);
                break;
            case 2:
                label = res.getString(R.string.social_both_followed_by, socialName);
                break;
            case 3:
                label = res.getString(R.string.social_follow_and_follow, socialName);
                break;
            case 4:
                label = res.getString(R.string.social_follower_of_follower, socialName);
                break;
            case 5:
                label = res.getString(R.string.tweets_retweeted, socialName);
                break;
            case 6:
                label = res.getString(R.string.social_follower_and_retweets, socialName);
                break;
            case 7:
                label = res.getString(R.string.social_follow_and_reply, socialName);
                break;
            case 8:
                label = res.getString(R.string.social_follower_and_reply, socialName);
                break;
            case 9:
                label = res.getString(R.string.social_follow_and_fav, socialName);
                break;
            case 10:
                label = res.getString(R.string.social_follower_and_fav, socialName);
                break;
            case 11:
                label = res.getString(R.string.social_reply_to_follow, socialName);
                break;
            case 12:
                label = res.getString(R.string.social_reply_to_follower, socialName);
                break;
            case 13:
                label = res.getString(R.string.tweets_retweeted, socialName);
                break;
            default:
                return;
        }

        // The label is set before the icon switch runs. Every type accepted by the first switch
        // also has an icon here.
        final SocialBylineView byline = mSocialByline;
        byline.setLabel(label);

        int icon;

        switch (socialType) {
            case 1:
            case 2:
            case 3:
            case 4:
                icon = R.drawable.ic_badge_follow;
                break;
            case 5:
            case 6:
            case 13:
                icon = R.drawable.ic_badge_retweet;
                break;
            case 7:
            case 8:
            case 11:
            case 12:
                icon = R.drawable.ic_badge_follow;
                break;
            case 9:
            case 10:
                icon = R.drawable.ic_badge_fav;
                break;
            default:
                return;
        }

        byline.setIcon(icon);
        byline.setVisibility(View.VISIBLE);
        // The highlight flag is the client's highlightSocial setting.
        byline.setHighlighted(highlighted);
    }

    /**
     * Builds a vertical chain of tweet_content, then the media preview, then stats, then the
     * action bar, skipping any missing piece. Each view is added to mContentArea the first time it
     * has no parent; on later calls its existing params are reused, and addRule replaces the
     * earlier BELOW anchor. Example: with no media but with stats, stats sit below tweet_content
     * and the action bar below the stats root.
     */
    private void layoutBelowContent() {
        if (mStatsHolder != null) {
            final View statsRoot = mStatsHolder.root;
            RelativeLayout.LayoutParams params;

            if (statsRoot.getParent() == null) {
                params = new RelativeLayout.LayoutParams(
                		RelativeLayout.LayoutParams.MATCH_PARENT,
                		RelativeLayout.LayoutParams.WRAP_CONTENT);
                mContentArea.addView(statsRoot, params);
            } else {
                params = (RelativeLayout.LayoutParams)statsRoot.getLayoutParams();
            }

            if (mMediaPreview != null) {
                // The preview's id is set to tweet_media_preview in createMediaPreview, so getId
                // gives a valid anchor.
                params.addRule(RelativeLayout.BELOW, mMediaPreview.getId());
            } else {
                params.addRule(RelativeLayout.BELOW, R.id.tweet_content);
            }
        }

        final ViewGroup actionBar = this.actionBar;
        RelativeLayout.LayoutParams params;

        if (actionBar.getParent() == null) {
            params = new RelativeLayout.LayoutParams(
            		RelativeLayout.LayoutParams.MATCH_PARENT,
            		RelativeLayout.LayoutParams.WRAP_CONTENT);
            mContentArea.addView(actionBar, params);
        } else {
            params = (RelativeLayout.LayoutParams)actionBar.getLayoutParams();
        }

        // The action bar anchors to the lowest element present, so it moves down when bindStats
        // adds stats after bind.
        if (mStatsHolder != null) {
            params.addRule(RelativeLayout.BELOW, mStatsHolder.root.getId());
        } else if (mMediaPreview != null) {
            params.addRule(RelativeLayout.BELOW, mMediaPreview.getId());
        } else {
            params.addRule(RelativeLayout.BELOW, R.id.tweet_content);
        }

    }

    /**
     * Uses only what client.getUserImage returns. A missing avatar URL or a null bitmap shows
     * the placeholder, and calling this again reads the cache again.
     */
    public final void loadProfileImage(ApiClient client) {
        final TweetRecord tweet = mTweet;
        if (tweet == null) return;

        Bitmap bitmap = null;
        if (tweet.profileImageUrl != null) {
            bitmap = client.getUserImage(tweet.avatarFormat, tweet.userId, tweet.profileImageUrl);
        }

        if (bitmap != null) {
            profileImage.setImageBitmap(bitmap);
        } else {
            profileImage.setImageResource(R.drawable.ic_no_profile_photo_md);
        }
    }

    /** Applies the client's text size and social highlight settings to a bound view. */
    public final void updateSettings(ApiClient client) {
        mContentText.setTextSize(TypedValue.COMPLEX_UNIT_SP, client.textSize + 4);
        mSocialByline.setHighlighted(client.highlightSocial);
    }

    /** Asks the client again for the avatar and the media preview image. */
    public final void reloadImages(ApiClient client) {
        loadProfileImage(client);
        loadMedia(client);
    }

    /**
     * Switches on media.type: 1 uses the photo layout, 2 the player layout, 3 the summary layout
     * and 4 the promotion layout; other values do nothing. The first call builds and attaches the
     * preview and records mImageRequest; later calls reuse mMediaPreview and only load and apply
     * the image again.
     */
    public final void loadMedia(ApiClient client) {
        final TweetMedia media = mMedia;
        if (media == null) return;

        ViewGroup mediaPreview;
        ImageView mediaImage;
        String imageUrl;

        switch (media.type) {
            case 1:
                final MediaDetails photo = media.getDetails(client.mediaSize);
                imageUrl = photo.url;

                // A photo with no URL gets no preview at all, so mMediaPreview stays null and
                // layout skips it.
                if (TextUtils.isEmpty(imageUrl)) {
                    return;
                }

                if (mMediaPreview == null) {
                    mediaPreview = createMediaPreview(R.layout.photo_preview, media);

                    final OverlayImageView imageView = (OverlayImageView)mediaPreview.findViewById(R.id.image);
                    imageView.setMediaSize(photo.width, photo.height);
                    imageView.setOnClickListener(new PhotoClickListener(this, media));
                    // The preview's tag holds its image view, so applyMediaImage can find it
                    // without another lookup.
                    mediaPreview.setTag(imageView);

                    mContentArea.addView(mediaPreview);
                    mMediaPreview = mediaPreview;

                    mImageRequest = new ImageRequest(imageUrl);
                }

                // Each call loads a new ImageRequest for the same URL; the result goes straight
                // into applyMediaImage.
                final ImageResult photoImage = client.loadImage(new ImageRequest(imageUrl));
                applyMediaImage(photoImage);
                break;
            case 2:
                final MediaDetails player = media.getDetails(client.mediaSize);
                imageUrl = player.url;
                final OverlayImageView overlayView;

                if (mMediaPreview == null) {
                    mediaPreview = createMediaPreview(R.layout.player_preview, media);

                    overlayView = (OverlayImageView)mediaPreview.findViewById(R.id.image);
                    overlayView.setMediaSize(player.width, player.height);
                    overlayView.setOnClickListener(new PlayerClickListener(this, media));
                    mediaPreview.setTag(overlayView);

                    mContentArea.addView(mediaPreview);
                    mMediaPreview = mediaPreview;

                    mImageRequest = new ImageRequest(imageUrl);
                } else {
                    // When the preview already exists, its tag supplies the overlay view set on
                    // first build.
                    overlayView = (OverlayImageView)mMediaPreview.getTag();
                }

                // With no thumbnail URL, the player shows its overlay on the player background
                // colour and loads nothing. applyMediaImage is never called, so mAwaitingMedia
                // stays true.
                if (TextUtils.isEmpty(imageUrl)) {
                    overlayView.setScaleType(ImageView.ScaleType.CENTER);
                    overlayView.setOverlay(R.drawable.player_overlay);
                    overlayView.setImageDrawable(null);
                    overlayView.setBackgroundResource(R.color.bg_player);
                } else {
                    final ImageResult playerImage = client.loadImage(new ImageRequest(imageUrl));
                    applyMediaImage(playerImage);
                }

                break;
            case 3:
                mediaPreview = mMediaPreview;
                final MediaDetails summary = media.getDetails(client.mediaSize);
                imageUrl = summary.url;

                if (mediaPreview == null) {
                    mediaPreview = createMediaPreview(R.layout.summary_preview, media);

                    mediaImage = (ImageView)mediaPreview.findViewById(R.id.image);

                    // With no image URL, the image is hidden and the tag is left unset. This and
                    // later calls then have a null mediaImage and skip loading.
                    if (TextUtils.isEmpty(imageUrl)) {
                        mediaImage.setVisibility(View.GONE);
                        mediaImage = null;
                    } else {
                        mediaPreview.setTag(mediaImage);
                    }

                    // The whole summary preview becomes clickable only when the media has its own
                    // URL.
                    if (!TextUtils.isEmpty(media.url)) {
                        mediaPreview.setOnClickListener(new SummaryClickListener(this, media));
                    }

                    mContentArea.addView(mediaPreview);
                    mMediaPreview = mediaPreview;

                    // This request may carry an empty URL, but it is loaded only when mediaImage
                    // is non-null.
                    mImageRequest = new ImageRequest(imageUrl);
                } else {
                    mediaImage = (ImageView)mediaPreview.getTag();
                }

                if (mediaImage != null) {
                    final ImageResult summaryImage = client.loadImage(mImageRequest);
                    applyMediaImage(summaryImage);
                }

                break;
            case 4:
                MediaDetails promotionDetails = media.getDetails(client.mediaSize);
                imageUrl = promotionDetails.url;
                final Promotion promotion = media.promotion;
                // Without a promotion or an image URL there is no preview, and mImageRequest stays
                // null.
                if (promotion == null || TextUtils.isEmpty(imageUrl)) return;

                if (mMediaPreview == null) {
                    mediaPreview = createMediaPreview(R.layout.promotion_preview, media);

                    final OverlayImageView promotionView = (OverlayImageView)mediaPreview.findViewById(R.id.image);
                    promotionView.setOnClickListener(new PromotionImageClickListener(this, media));

                    Button cta = (Button)mediaPreview.findViewById(R.id.cta);
                    String ctaText = promotion.targetCta;
                    // The call-to-action button is shown only when targetCta has text, although
                    // its click listener is always set.
                    if (!TextUtils.isEmpty(ctaText)) {
                        cta.setText(ctaText);
                        cta.setVisibility(View.VISIBLE);
                    } else {
                        cta.setVisibility(View.GONE);
                    }
                    cta.setOnClickListener(new PromotionCtaClickListener(this, promotion));
                    mediaPreview.setTag(promotionView);

                    mContentArea.addView(mediaPreview);
                    mMediaPreview = mediaPreview;

                    mImageRequest = new ImageRequest(imageUrl);
                }

                final ImageResult promotionImage = client.loadImage(mImageRequest);
                applyMediaImage(promotionImage);
                break;
        }
    }

    /**
     * A null result means the image is still loading: a placeholder is shown and mAwaitingMedia
     * stays true. A non-null result shows the bitmap with its overlay on success, or the error
     * placeholder on failure, and then clears mAwaitingMedia so later calls return at once. Types
     * 1 and 4 use the photo drawables and type 2 the player ones. Type 3 only sets the bitmap on
     * success and otherwise leaves the image unchanged.
     */
    public final void applyMediaImage(ImageResult result) {
        // mMediaPreview is set only inside loadMedia, after mMedia, so mMedia is non-null past
        // this check.
        if (mMediaPreview == null || !mAwaitingMedia) return;

        OverlayImageView imageView;

        switch (mMedia.type) {
            case 1:
            case 4:
                imageView = (OverlayImageView)mMediaPreview.getTag();
                if (result != null) {
                	if (result.isSuccess()) {
                		imageView.setOverlay(R.drawable.image_overlay);
                		imageView.setImageBitmap(result.bitmap);
                		imageView.setBackgroundDrawable(null);
                	} else {
                		imageView.setOverlay(null);
                		imageView.setImageDrawable(null);
                		imageView.setBackgroundResource(R.drawable.bg_tweet_placeholder_photo_error);
                	}
                    mAwaitingMedia = false;
                } else {
                	imageView.setOverlay(null);
                	imageView.setImageDrawable(null);
                    imageView.setBackgroundResource(R.drawable.bg_tweet_placeholder_photo);
                }

                break;
            case 2:
                imageView = (OverlayImageView)mMediaPreview.getTag();
                if (result != null) {
                	if (result.isSuccess()) {
                		imageView.setOverlay(R.drawable.player_overlay);
                		imageView.setImageBitmap(result.bitmap);
                		imageView.setBackgroundDrawable(null);
                	} else {
                		imageView.setOverlay(null);
                		imageView.setImageDrawable(null);
                		imageView.setBackgroundResource(R.drawable.bg_tweet_placeholder_player_error);
                	}
                    mAwaitingMedia = false;
                } else {
                	imageView.setOverlay(null);
                	imageView.setImageDrawable(null);
                	imageView.setBackgroundResource(R.drawable.bg_tweet_placeholder_player);
                }
                break;
            case 3:
            	ImageView mediaImage = (ImageView)mMediaPreview.getTag();
                if (result != null) {
                	if (result.isSuccess()) {
                		mediaImage.setImageBitmap(result.bitmap);
                	}
                    mAwaitingMedia = false;
                }
                break;
        }
    }

    /**
     * Stays null until loadMedia builds a preview.
     */
    public final ImageRequest getImageRequest() {
        return mImageRequest;
    }

    /**
     * Inflates a preview placed below tweet_content and gives it the id tweet_media_preview, which
     * the stats and action bar rules anchor to. It then fills the optional author and site-user
     * rows and the title and description. The title and desc views are used without null checks,
     * so every preview layout passed here must contain them.
     */
    private ViewGroup createMediaPreview(int layoutId, TweetMedia media) {
        final LayoutInflater inflater = LayoutInflater.from(getContext());

        ViewGroup mediaLayout = (ViewGroup)inflater.inflate(layoutId, mContentArea, false);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
        		RelativeLayout.LayoutParams.MATCH_PARENT,
        		RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.BELOW, R.id.tweet_content);
        mediaLayout.setLayoutParams(params);
        mediaLayout.setId(R.id.tweet_media_preview);

        CardUser author = media.authorUser;
        TextView authorText = (TextView)mediaLayout.findViewById(R.id.author);
        if (authorText != null) {
            if (author != null) {
                String authorStr = getResources().getString(R.string.tweet_media_content_author,
                        author.fullName, author.screenName);
                // IoUtils.styleQuoted gets the bold span and '"' as the quote delimiter for the
                // author string.
                StyleSpan[] boldSpans = new StyleSpan[] { new StyleSpan(Typeface.BOLD) };
                authorText.setText(IoUtils.styleQuoted(boldSpans, authorStr, '"'));
                authorText.setVisibility(View.VISIBLE);
            } else {
                authorText.setVisibility(View.GONE);
            }
        }

        final CardUser siteUser = media.siteUser;
        final View siteUserView = mediaLayout.findViewById(R.id.site_user);
        if (siteUserView != null) {
            if (siteUser != null) {
                final TextView name = (TextView)siteUserView.findViewById(R.id.site_user_name);
                name.setText(siteUser.fullName);

                // The screen name view is filled only when a screen name exists; the full name is
                // always set.
                if (siteUser.screenName != null) {
                    final TextView screenName = (TextView)siteUserView.findViewById(R.id.site_user_screen_name);
                    screenName.setText("@" + siteUser.screenName);
                }

                siteUserView.setVisibility(View.VISIBLE);
                // The site user's id is kept as the row's tag.
                siteUserView.setTag(siteUser.userId);
            } else {
                siteUserView.setVisibility(View.GONE);
            }
        }

        // Assigned even when the layout has no site_user view, in which case the field becomes
        // null.
        this.siteUserView = siteUserView;

        TextView titleView = (TextView)mediaLayout.findViewById(R.id.title);
        if (TextUtils.isEmpty(media.title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setText(media.title);
            titleView.setVisibility(View.VISIBLE);
        }

        TextView descView = (TextView)mediaLayout.findViewById(R.id.desc);
        if (TextUtils.isEmpty(media.description)) {
            descView.setVisibility(View.GONE);
        } else {
            descView.setText(media.description);
            descView.setVisibility(View.VISIBLE);
        }

        return mediaLayout;
    }

    /**
     * The stats holder is inflated once, with a StatsActionListener, and reused; each qualifying
     * call updates its counts and redoes the stacking below the content. When both counts are
     * zero, the call changes nothing, including any stats row already shown.
     */
    public final void bindStats(StatCounts tweetStats, TweetActionCallbacks callbacks) {
        // Stats are shown only when there is at least one retweet or favorite
        if (StatCounts.hasCount(tweetStats.retweetCount) || StatCounts.hasCount(tweetStats.favoriteCount)) {
            mTweetStats = tweetStats;
            mCallbacks = callbacks;

            if (mStatsHolder == null) {
                mStatsHolder = new TweetStatsHolder(LayoutInflater.from(getContext()).inflate(R.layout.tweet_stats, this, false),
                		new StatsActionListener(this));
            }

            mStatsHolder.updateCounts(getResources(), tweetStats);
            layoutBelowContent();
        }
    }
}

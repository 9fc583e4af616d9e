/*
 * Turns tweet text and its entity ranges into styled, clickable text for a TextView, and sets the
 * state of a row of tweet action buttons. bindTweetText first adds spans for mentions and hashtags
 * at their original offsets. It then walks the URL entities, swapping each URL's text for its
 * display form and moving later URL offsets by the length change so far. Clicks on every span go
 * to the one TweetLinkListener passed in. bindActionButtons reads the tweet record and the session
 * to set each button's image, enabled state and visibility by its id, then gives every child the
 * same click listener.
 */
package com.dordevex.twit.widget;

import android.content.res.Resources;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dordevex.twit.R;
import com.dordevex.twit.api.Entity;
import com.dordevex.twit.api.TweetEntities;
import com.dordevex.twit.api.UrlEntity;
import com.dordevex.twit.client.Session;
import com.dordevex.twit.provider.TweetRecord;

import java.util.ArrayList;

public final class TweetTextHelper {
    
    public static void bindTweetText(Resources resources, TextView view, String text, 
            TweetEntities entities, TweetLinkListener linkListener, boolean highlightAtSigns) {
        // Without entities the plain text is shown and no spans are built, so nothing in it is
        // clickable.
        if (entities == null) {
            view.setText(text);
            return;
        }
        SpannableStringBuilder sb = new SpannableStringBuilder(text);
        int textColor = resources.getColor(R.color.secondary_text);
        // When at-sign highlighting is off, the leading '@' or '#' gets the ordinary text color,
        // so its separate color span shows no difference.
        int atSignColor = highlightAtSigns ? resources.getColor(R.color.at_sign) : textColor;
        // Mentions and hashtags are spanned before any URL is shortened. The builder moves
        // existing spans when a later replace changes the text length, so they stay on the right
        // words.
        addEntitySpans(sb, text, entities.mentions, linkListener, textColor, atSignColor);
        addEntitySpans(sb, text, entities.hashtags, linkListener, textColor, atSignColor);
        if (entities.urls != null && !entities.urls.isEmpty()) {
            // offset is the total number of characters removed so far by URL shortening. Entity
            // offsets refer to the original text, so each later URL range is moved left by it.
            // This only lines up when the URL entities are ordered by start.
            int offset = 0;
            for (UrlEntity entity : entities.urls) {
                int entityStart = entity.start - offset;
                int entityEnd = entity.end - offset;
                // An entity whose moved range falls outside the current text is skipped and gets
                // no span.
                if (entityStart >= 0 && entityEnd <= sb.length()) {
                    String displayUrl = entity.displayUrl;
                    if (!TextUtils.isEmpty(displayUrl)) {
                        sb.replace(entityStart, entityEnd, displayUrl);
                        // want to use the shortened url instead of the full length of the entity
                        int length = entityEnd - entityStart;
                        int newEntityEnd = entityStart + displayUrl.length();
                        // Worked example: a 23-character URL at 10..33 shown as an 11-character
                        // display URL gives diff 12, so the next URL at 40..63 is spanned at
                        // 28..51.
                        int diff = length - displayUrl.length();
                        offset += diff;
                        entityEnd = newEntityEnd;
                    }
                    // The span covers the display text when one was put in, otherwise the original
                    // URL text.
                    ClickableSpan span = new UrlSpan(textColor, linkListener, entity);
                    sb.setSpan(span, entityStart, entityEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        view.setText(sb);
    }
    
    private static void addEntitySpans(SpannableStringBuilder sb, String text,
            ArrayList<Entity> entities, TweetLinkListener listener, int textColor, int atSignColor) {
        if (entities == null) {
            return;
        }
        for (Entity entity : entities) {
            int entityStart = entity.start;
            int entityEnd = entity.end;
            // the leading '@' or '#' gets its own color, the rest is clickable
            sb.setSpan(new ForegroundColorSpan(atSignColor), entityStart, entityStart + 1, 
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ClickableSpan span = new EntitySpan(textColor, text.substring(entityStart, entityEnd), 
                    listener);
            sb.setSpan(span, entityStart + 1, entityEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
    
    public static void bindActionButtons(Session session, TweetRecord item, ViewGroup parent,
            View.OnClickListener listener) {
        bindActionButtons(session, item, parent, listener, R.drawable.ic_action_rt_on, 
                R.drawable.ic_action_rt_off, R.drawable.ic_action_fave_on, 
                R.drawable.ic_action_fave_off);
    }
    
    public static void bindActionButtons(Session session, TweetRecord item, ViewGroup parent,
            View.OnClickListener listener, int rtOnRes, int rtOffRes, int faveOnRes, int faveOffRes) {
        int count = parent.getChildCount();
        for (int i = 0; i < count; i++) {
            // Every child of parent is cast to ImageButton, so the container must hold only
            // ImageButtons. Children with other ids still receive the click listener.
            ImageButton button = (ImageButton) parent.getChildAt(i);
            // A tweet counts as the user's own when its userId equals the session's user
            // id.
            boolean ownTweet = item.userId == session.getUserId();
            switch (button.getId()) {
                case R.id.retweet: {
                    // An own tweet can only use the retweet button when the record is itself a
                    // retweet, and then the button shows the on image.
                    if (ownTweet) {
                        if (item.isRetweet()) {
                            button.setImageResource(rtOnRes);
                            button.setEnabled(true);
                        } else {
                            button.setEnabled(false);
                        }
                    } else {
                        // For other users' tweets, a positive myRetweetId shows the on image, and
                        // a protected tweet keeps the button visible but disabled.
                        button.setImageResource(item.myRetweetId > 0 ? rtOnRes : rtOffRes);
                        button.setVisibility(ViewGroup.VISIBLE);
                        button.setEnabled(!item.isProtected);
                    }
                    break;
                }
                case R.id.share: {
                    // Sharing is allowed for own tweets and for any tweet that is not protected.
                    button.setEnabled(ownTweet || !item.isProtected);
                    break;
                }
                case R.id.favorite: {
                    if (item.favorited) {
                        button.setImageResource(faveOnRes);
                    } else {
                        button.setImageResource(faveOffRes);
                    }
                    break;
                }
                case R.id.dismiss: {
                    button.setVisibility(item.canDismiss() ? ViewGroup.VISIBLE : ViewGroup.GONE);
                    break;
                }
                case R.id.delete: {
                    // Delete is offered only on the user's own original tweets, never on retweets.
                    if (ownTweet && !item.isRetweet()) {
                        button.setVisibility(ViewGroup.VISIBLE);
                    } else {
                        button.setVisibility(ViewGroup.GONE);
                    }
                    break;
                }
            }
            button.setOnClickListener(listener);
        }
    }

}

/*
 * Clickable URL span tied to a tweet record. It forwards clicks to a TweetClickListener and can
 * draw a highlight background.
 */
package com.dordevex.twit.widget;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.dordevex.twit.api.UrlEntity;
import com.dordevex.twit.provider.TweetRecord;

public class UrlEntitySpan extends ClickableSpan {
    
    private final UrlEntity entity;
    private final TweetRecord tweet;
    private final TweetClickListener listener;
    private final int highlightColor;
    private boolean highlighted;
    
    public UrlEntitySpan(TweetRecord tweet, UrlEntity entity, int highlightColor,
            TweetClickListener listener) {
        this.entity = entity;
        this.tweet = tweet;
        this.highlightColor = highlightColor;
        this.listener = listener;
    }

    /**
     * The text always uses the paint's link color, and the highlighted flag decides whether
     * highlightColor is used as the background.
     */
    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(ds.linkColor);
        if (highlighted) {
            ds.bgColor = highlightColor;
        } else {
            ds.bgColor = Color.TRANSPARENT;
        }
    }

    @Override
    public void onClick(View widget) {
        // Passes itself along so the listener can change its highlight. The listener is called
        // without a null check.
        listener.onUrlClick(this, tweet, entity);
    }
    
    /**
     * Only stores the flag, so the new background appears the next time the text is drawn.
     */
    public final void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }
    
    public final boolean getHighlighted() {
        return highlighted;
    }

}

/*
 * Clickable span over a URL entity in tweet text, built by TweetTextHelper. It reports the entity
 * and itself to a TweetLinkListener.
 */
package com.dordevex.twit.widget;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.dordevex.twit.api.UrlEntity;

public final class UrlSpan extends ClickableSpan {
    
    private final TweetLinkListener listener;
    private final int color;
    private final UrlEntity entity;
    
    public UrlSpan(int color, TweetLinkListener listener, UrlEntity entity) {
        this.color = color;
        this.listener = listener;
        this.entity = entity;
    }
    
    @Override
    public final void onClick(View widget) {
        // A null listener makes the span inert.
        if (listener != null) {
            listener.onUrlClick(this, entity);
        }
    }
    
    @Override
    public final void updateDrawState(TextPaint ds) {
        // Without a listener the span draws in the plain color passed in; TweetTextHelper passes
        // its secondary text color here.
        if (listener == null) {
            ds.setColor(color);
        } else {
            ds.setColor(ds.linkColor);
        }
    }

}

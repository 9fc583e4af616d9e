/*
 * Clickable span for a mention or hashtag that hands its stored text to a TweetLinkListener when
 * clicked.
 */
package com.dordevex.twit.widget;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

final class EntitySpan extends ClickableSpan {
    
    private final TweetLinkListener listener;
    private final int color;
    private final String text;
    
    public EntitySpan(int color, String text, TweetLinkListener listener) {
        this.color = color;
        this.text = text;
        this.listener = listener;
    }

    @Override
    public final void onClick(View widget) {
        // With no listener, a click does nothing.
        if (listener != null) {
            listener.onEntityClick(text);
        }
    }
    
    @Override
    public final void updateDrawState(TextPaint ds) {
        // A span without a listener draws in the given color rather than the paint's link color,
        // so it does not look like a link.
        if (listener == null) {
            ds.setColor(color);
        } else {
            ds.setColor(ds.linkColor);
        }
    }
    
}

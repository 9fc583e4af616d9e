/*
 * Marks a token in SpanAwareEditable (for example the @name a reply starts with) under an id that
 * the text's owner maps to an attachment; the token is drawn on a tinted background.
 */
package com.dordevex.twit.widget;

import android.text.style.BackgroundColorSpan;

public final class TokenSpan extends BackgroundColorSpan {
    private final int id;

    public TokenSpan(int id, int color) {
        super(color);
        this.id = id;
    }

    public int getId() {
        return id;
    }
}

/*
 * Marks a token in SpanAwareEditable (for example the @name a reply starts with) under an id that
 * the text's owner maps to an attachment; the token is drawn on a tinted background.
 */
package com.dordevex.twit.widget;

import android.text.TextPaint;
import android.text.style.CharacterStyle;

public final class TokenSpan extends CharacterStyle {
    private final int id;
    private final int color;

    public TokenSpan(int id, int color) {
        this.id = id;
        this.color = color;
    }

    public int getId() {
        return id;
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        paint.bgColor = color;
    }
}

/*
 * One line of social context under a tweet: an icon followed by a label. The style gives the gap
 * after the icon, the least width kept for it, and the label's size and colour; highlighting
 * makes the label bold.
 */
package com.dordevex.twit.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.dordevex.twit.AttrIds;
import com.dordevex.twit.StyleableIds;

public class SocialBylineView extends TextView {
    private final int minIconWidth;

    public SocialBylineView(Context context, AttributeSet attrs) {
        this(context, attrs, AttrIds.socialBylineViewStyle);
    }

    public SocialBylineView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        final TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.SocialBylineView,
                defStyle, 0);
        setCompoundDrawablePadding(a.getDimensionPixelSize(StyleableIds.SocialBylineView_iconMargin, 0));
        minIconWidth = a.getDimensionPixelSize(StyleableIds.SocialBylineView_minIconWidth, 0);
        final float size = a.getDimension(StyleableIds.SocialBylineView_labelSize, 0);
        if (size > 0) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
        setTextColor(a.getColor(StyleableIds.SocialBylineView_labelColor, getCurrentTextColor()));
        a.recycle();
    }

    public final void setLabel(String label) {
        setText(label);
    }

    /**
     * The icon is centred in a box at least minIconWidth wide, so labels line up under each other.
     */
    public final void setIcon(int res) {
        final Drawable icon = getResources().getDrawable(res);
        final int w = icon.getIntrinsicWidth(), h = icon.getIntrinsicHeight();
        final int left = Math.max(0, (minIconWidth - w) / 2);
        icon.setBounds(left, 0, left + w, h);
        setCompoundDrawables(icon, null, null, null);
    }

    public final void setHighlighted(boolean highlighted) {
        setTypeface(null, highlighted ? Typeface.BOLD : Typeface.NORMAL);
    }
}

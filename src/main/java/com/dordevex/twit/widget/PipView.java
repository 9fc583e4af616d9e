/*
 * A row of page dots: numberPips ImageViews, the one at the current position drawn with ic_pip_on
 * and the others with ic_pip_off.
 */
package com.dordevex.twit.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dordevex.twit.AttrIds;
import com.dordevex.twit.DrawableIds;
import com.dordevex.twit.StyleableIds;

public class PipView extends LinearLayout {
    private int currentPosition = -1;

    public PipView(Context context, AttributeSet attrs) {
        super(context, attrs, AttrIds.pipLayoutStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.PipLayout, AttrIds.pipLayoutStyle, 0);
        int count = a.getInt(StyleableIds.PipLayout_numberPips, 0);
        a.recycle();
        setOrientation(HORIZONTAL);
        for (int i = 0; i < count; i++) {
            ImageView pip = new ImageView(context);
            pip.setImageResource(DrawableIds.ic_pip_off);
            pip.setPadding(4, 0, 4, 0);
            addView(pip);
        }
    }

    /** Lights the pip at position and dims the one lit before. */
    public void setCurrentPosition(int position) {
        if (position == currentPosition || position < 0 || position >= getChildCount()) {
            return;
        }
        if (currentPosition >= 0) {
            ((ImageView) getChildAt(currentPosition)).setImageResource(DrawableIds.ic_pip_off);
        }
        ((ImageView) getChildAt(position)).setImageResource(DrawableIds.ic_pip_on);
        currentPosition = position;
    }
}

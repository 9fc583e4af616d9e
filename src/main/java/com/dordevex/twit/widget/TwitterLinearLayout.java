/*
 * A LinearLayout whose empty dispatchSetPressed keeps its pressed state from passing to its
 * children.
 */
package com.dordevex.twit.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class TwitterLinearLayout extends LinearLayout {
    public TwitterLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void dispatchSetPressed(boolean pressed) {}
}

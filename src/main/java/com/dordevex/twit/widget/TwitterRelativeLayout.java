/*
 * A RelativeLayout whose empty dispatchSetPressed keeps its pressed state from passing to its
 * children.
 */
package com.dordevex.twit.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class TwitterRelativeLayout extends RelativeLayout {
    public TwitterRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void dispatchSetPressed(boolean pressed) {}
}

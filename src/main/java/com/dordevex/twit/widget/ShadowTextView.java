/*
 * A checkable text label (accept / deny toggles): its checked state changes only through
 * setChecked, never by itself on a click.
 */
package com.dordevex.twit.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckedTextView;

public class ShadowTextView extends CheckedTextView {
    public ShadowTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

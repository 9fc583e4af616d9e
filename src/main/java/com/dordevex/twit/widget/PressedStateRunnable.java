/*
 * Delayed task that shows the press highlight on the touched child of a HorizontalListView, but
 * only if touchMode is still 0 when it runs.
 */
package com.dordevex.twit.widget;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.view.View;

final class PressedStateRunnable implements Runnable {

    final HorizontalListView list;

    PressedStateRunnable(HorizontalListView listView) {
        list = listView;
    }

    @Override
    public final void run() {
        if (list.touchMode == 0) {
            list.touchMode = 1;
            // motionPosition is an adapter position, so subtracting firstPosition gives the child
            // index. A missing or focusable child leaves touchMode at 1.
            View child = list.getChildAt(list.motionPosition - list.firstPosition);
            if (child != null && !child.hasFocusable()) {
                if (!list.dataChanged) {
                    child.setPressed(true);
                    list.setPressed(true);
                    list.updateSelector();
                    list.refreshDrawableState();
                    if (list.selector != null) {
                        Drawable current = list.selector.getCurrent();
                        // A TransitionDrawable selector is reset to its first layer.
                        if (current != null && current instanceof TransitionDrawable) {
                            ((TransitionDrawable) current).resetTransition();
                        }
                    }
                }
                // touchMode reaches 2 even when dataChanged stopped the highlight from being
                // shown.
                list.touchMode = 2;
            }
        }
    }

}

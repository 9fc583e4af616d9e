/*
 * Turns a mostly horizontal fling on the tweet list into a left or right swipe on the row under
 * the gesture's start point. It applies only while the fragment has an action row. The vertical
 * drift must stay under maxVerticalDelta, the horizontal speed must exceed minVelocity, and the
 * horizontal travel must exceed minHorizontalDelta. The row's adapter id and the start event go to
 * handleFling, whose return value says whether the fling was consumed.
 */
package com.dordevex.twit;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ListView;

final class FlingGestureListener extends GestureDetector.SimpleOnGestureListener {
    final TweetListFragment fragment;
    final int maxVerticalDelta;
    final int minVelocity;
    final ListView listView;
    final int minHorizontalDelta;

    FlingGestureListener(TweetListFragment fragment,
                         int maxVerticalDelta, int minVelocity,
                         ListView listView, int minHorizontalDelta) {
        this.fragment = fragment;
        this.maxVerticalDelta = maxVerticalDelta;
        this.minVelocity = minVelocity;
        this.listView = listView;
        this.minHorizontalDelta = minHorizontalDelta;
    }

    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2,
                                 float velocityX, float velocityY) {
        boolean handled;
        // Null events or a missing action row leave the fling unhandled.
        if (fragment.actionRow == null || e1 == null || e2 == null) {
            handled = false;
        } else {
            int y1 = (int) e1.getY();
            int y2 = (int) e2.getY();
            if (Math.abs(y1 - y2) < maxVerticalDelta && Math.abs(velocityX) > minVelocity) {
                int x1 = (int) e1.getX();
                int x2 = (int) e2.getX();
                int position = listView.pointToPosition(x1, y1);
                long id = listView.getAdapter().getItemId(position);
                // 1 = fling to the left, 2 = fling to the right
                if (x1 - x2 > minHorizontalDelta) {
                    handled = fragment.handleFling(id, e1, 1);
                } else if (x2 - x1 > minHorizontalDelta) {
                    handled = fragment.handleFling(id, e1, 2);
                } else {
                    handled = false;
                }
            } else {
                handled = false;
            }
        }
        return handled;
    }
}

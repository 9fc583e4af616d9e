/*
 * Drives a horizontal fling of a HorizontalListView with a Scroller. fling starts the scroller and
 * posts this runnable. Each run reads the new scroller position, scrolls the list by the change
 * since the last frame through trackMotionScroll, and posts itself again until the fling stops.
 * endFling cancels pending frames and aborts the scroller, but only while touchMode still holds 4,
 * the value fling sets.
 */
package com.dordevex.twit.widget;

import android.widget.Scroller;

final class FlingRunnable implements Runnable {
    
    final HorizontalListView list;
    private Scroller scroller;
    private int lastFlingX;
    /**
     * Largest step per frame, the list's inner width minus one; a 500-pixel list with 10 pixels of
     * padding on each side gives 479.
     */
    private int maxScrollDistance;

    public FlingRunnable(HorizontalListView listView) {
        this.list = listView;
        this.scroller = new Scroller(listView.getContext());
    }

    public final void fling(int velocity) {
        if (velocity != 0) {
            list.touchMode = 4;
            maxScrollDistance = list.getWidth() - list.getPaddingLeft() -
                    list.getPaddingRight() - 1;
            // A negative velocity starts from Integer.MAX_VALUE so the scroller has room to move
            // down toward 0.
            final int initialX = velocity < 0 ? Integer.MAX_VALUE : 0;
            lastFlingX = initialX;
            // Removing earlier posts first keeps only one frame of this runnable queued.
            list.removeCallbacks(this);
            scroller
                    .fling(initialX, 0, velocity, 0, 0, Integer.MAX_VALUE, 0, Integer.MAX_VALUE);
            list.post(this);
        }
    }

    public final void endFling() {
        if (list.touchMode == 4) {
            list.touchMode = -1;
            list.removeCallbacks(this);
            if (!scroller.isFinished()) {
                scroller.abortAnimation();
                list.invalidate();
            }
        }
    }

    @Override
    public final void run() {
        if (list.itemCount != 0) {
            // With no children the fling ends.
            final int childCount = list.getChildCount();
            if (childCount != 0) {
                final Scroller scr = scroller;
                // computeScrollOffset returns true while the scroller is still moving, so the
                // outer else branch ends the fling once it stops.
                final boolean stillScrolling = scr.computeScrollOffset();
                final int currX = scr.getCurrX();
                // delta is the previous x minus the current x, so a positive velocity raises currX
                // and gives negative deltas. Each frame is clamped to plus or minus
                // maxScrollDistance.
                int delta = lastFlingX - currX;
                if (delta > 0) {
                    delta = Math.min(maxScrollDistance, delta);
                } else {
                    delta = Math.max(-maxScrollDistance, delta);
                }
                boolean moved = list.trackMotionScroll(delta, delta);
                if (stillScrolling) {
                    if (moved) {
                        lastFlingX = currX;
                        list.post(this);
                    } else {
                        // When trackMotionScroll returns false, the list moves once more by the
                        // full right or left scroll range, in the direction of delta, and the
                        // fling stops.
                        delta = delta > 0 ? list.getRightScrollRange() : -list.getLeftScrollRange();
                        list.trackMotionScroll(delta, delta);
                        endFling();
                    }
                } else {
                    endFling();
                }
            } else {
                endFling();
            }
        } else {
            endFling();
        }
    }

}

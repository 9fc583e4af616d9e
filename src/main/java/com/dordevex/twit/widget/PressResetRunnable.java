/*
 * Ends a pressed tap on a HorizontalListView child. It sets touchMode to -1, clears the pressed
 * state of the child and the list, then runs the pending item click.
 */
package com.dordevex.twit.widget;

import android.view.View;

final class PressResetRunnable implements Runnable {
    
    final HorizontalListView list;
    final View child;
    final ItemClickRunnable clickRunnable;

    PressResetRunnable(HorizontalListView listView, View child,
            ItemClickRunnable clickRunnable) {
        this.list = listView;
        this.child = child;
        this.clickRunnable = clickRunnable;
    }

    @Override
    public final void run() {
        list.touchMode = -1;
        child.setPressed(false);
        list.setPressed(false);
        // The click is skipped when the list's data changed after the press.
        if (!list.dataChanged) {
            clickRunnable.run();
        }
    }

}

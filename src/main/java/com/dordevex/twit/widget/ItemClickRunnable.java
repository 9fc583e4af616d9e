/*
 * Performs a delayed item click on a HorizontalListView for the stored position, after checking
 * that the click still applies to the list.
 */
package com.dordevex.twit.widget;

import android.view.View;
import android.widget.ListAdapter;

final class ItemClickRunnable implements Runnable {
    
    final HorizontalListView list;
    public int position;
    private int windowAttachCount;

    public ItemClickRunnable(HorizontalListView listView) {
        this.list = listView;
    }

    /**
     * Must be called when the click is scheduled, because run compares against the value stored
     * here.
     */
    public final void recordWindowAttachCount() {
        windowAttachCount = list.getWindowAttachCount();
    }

    @Override
    public final void run() {
        if (!list.dataChanged) {
            final ListAdapter adapter = list.adapter;
            final int pos = position;
            // The click is dropped if the data changed, the adapter is gone or shrank below
            // position, position is -1, the window lost focus, or the list was detached and
            // attached again after recordWindowAttachCount.
            if (adapter != null && list.itemCount > 0 && pos != -1 &&
                    pos < adapter.getCount()
                    && list.hasWindowFocus()
                    && list.getWindowAttachCount() == windowAttachCount) {
                final View v = list.getChildAt(pos - list.firstPosition);
                if (v != null) {
                    list.performItemClick(v, pos, adapter.getItemId(pos));
                }
            }
        }
    }

}

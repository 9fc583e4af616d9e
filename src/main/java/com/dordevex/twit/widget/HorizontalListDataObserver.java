/*
 * Keeps a HorizontalListView in step with its adapter. On change it recounts the items, and on
 * invalidation it sets the count to zero. Both cases set dataChanged, retire scrap views to the
 * recycler and request a new layout.
 */
package com.dordevex.twit.widget;

import android.database.DataSetObserver;

final class HorizontalListDataObserver extends DataSetObserver {
    
    final HorizontalListView list;

    public HorizontalListDataObserver(HorizontalListView listView) {
        super();
        this.list = listView;
    }

    @Override
    public final void onChanged() {
        list.itemCount = list.adapter.getCount();
        list.dataChanged = true;
        list.recycler.retireScrapViews();
        list.requestLayout();
    }

    @Override
    public final void onInvalidated() {
        list.itemCount = 0;
        list.dataChanged = true;
        list.recycler.retireScrapViews();
        list.requestLayout();
    }

}

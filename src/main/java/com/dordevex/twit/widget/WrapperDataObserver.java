/*
 * Passes the wrapped adapter's change and invalidation notices on to the ExtraRowsAdapter that
 * owns it, so lists watching the wrapper also refresh.
 */
package com.dordevex.twit.widget;

import android.database.DataSetObserver;

final class WrapperDataObserver extends DataSetObserver {
    
    final ExtraRowsAdapter adapter;

    WrapperDataObserver(ExtraRowsAdapter wrapper) {
        super();
        this.adapter = wrapper;
    }

    @Override
    public final void onChanged() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public final void onInvalidated() {
        adapter.notifyDataSetInvalidated();
    }

}

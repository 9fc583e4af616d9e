/*
 * A vertical, non-scrolling list for one profile card inside a scrolling screen: one child per row
 * of its adapter, rebuilt on every change. A click on an enabled row reports the row's item to the
 * ItemClickListener. For an ExtraRowsAdapter, getAdapter gives the adapter of the card's items
 * (the wrapped one) and setLoading shows or hides the card's loading row.
 */
package com.dordevex.twit.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

public class CardListView extends LinearLayout implements View.OnClickListener {
    private ListAdapter adapter;
    private ItemClickListener listener;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuild();
        }

        @Override
        public void onInvalidated() {
            rebuild();
        }
    };

    public CardListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setAdapter(ListAdapter adapter, ItemClickListener listener) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        this.listener = listener;
        adapter.registerDataSetObserver(observer);
        rebuild();
    }

    public ListAdapter getAdapter() {
        return adapter instanceof ExtraRowsAdapter ? ((ExtraRowsAdapter) adapter).getWrappedAdapter() : adapter;
    }

    public void setLoading(boolean loading) {
        ((ExtraRowsAdapter) adapter).setLoadingVisible(loading);
    }

    private void rebuild() {
        removeAllViews();
        for (int i = 0, n = adapter.getCount(); i < n; i++) {
            View row = adapter.getView(i, null, this);
            if (adapter.isEnabled(i)) {
                row.setOnClickListener(this);
            }
            addView(row);
        }
    }

    @Override
    public void onClick(View row) {
        int position = indexOfChild(row);
        if (listener != null && position >= 0) {
            listener.onItemClicked(adapter.getItem(position), position);
        }
    }
}

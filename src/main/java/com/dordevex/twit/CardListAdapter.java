/*
 * Backs a list of fixed CardRow entries, from either a single row or an array. Each row is drawn
 * by CardRowHolder.bindRow and then given its position in the list. The adapter keeps the array it
 * is given and changes it only through setRowCount.
 */
package com.dordevex.twit;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dordevex.twit.widget.CardRowView;

final class CardListAdapter extends BaseAdapter {
    private final CardRow[] rows;
    private final int flags;

    CardListAdapter(CardRow row) {
        this(new CardRow[]{row});
    }

    CardListAdapter(CardRow[] rows) {
        this(rows, 0);
    }

    private CardListAdapter(CardRow[] rows, int flags) {
        this.rows = rows;
        this.flags = 0;
    }

    @Override
    public final int getCount() {
        return this.rows.length;
    }

    @Override
    public final Object getItem(int position) {
        // The item is the row's Intent, not the CardRow, so click handlers can start it directly.
        return this.rows[position].intent;
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View row = CardRowHolder.bindRow(convertView, parent, this.rows[position]);
        if ((this.flags & 1) != 0) {
            ((CardRowView) row).setStandalonePosition(position, this.rows.length);
        } else {
            ((CardRowView) row).setListPosition(position, getCount());
        }
        return row;
    }

    /**
     * This changes the shared CardRow and then asks for a redraw, so the count badge updates. A
     * count of 0 or less hides the badge.
     */
    public final void setRowCount(int rowIndex, int count) {
        this.rows[rowIndex].count = count;
        notifyDataSetChanged();
    }
}

/*
 * Displays a growable list of CardRow entries, each bound with CardRowHolder.bindRow and given its
 * position in the list.
 */
package com.dordevex.twit;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.dordevex.twit.widget.CardRowView;

import java.util.ArrayList;

public final class SimpleCardAdapter extends ArrayAdapter {
    public SimpleCardAdapter(Context context) {
        super(context, 0, new ArrayList());
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // Each item must be a CardRow, or this cast fails.
        View row = CardRowHolder.bindRow(convertView, parent, (CardRow) getItem(position));
        ((CardRowView) row).setListPosition(position, getCount());
        return row;
    }

    /**
     * The CardRow is changed in place and the list is redrawn, so a count of 0 or less hides the
     * badge.
     */
    public final void setRowCount(int position, int count) {
        ((CardRow) getItem(position)).count = count;
        notifyDataSetChanged();
    }
}

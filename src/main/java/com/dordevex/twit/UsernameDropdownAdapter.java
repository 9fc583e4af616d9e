/*
 * Supplies the screen-name suggestion dropdown from a list of strings, filled through setItems.
 */
package com.dordevex.twit;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedHashSet;

final class UsernameDropdownAdapter extends BaseAdapter {
    /**
     * The adapter owns this list, and setItems copies into it rather than storing the caller's
     * list.
     */
    private ArrayList items = new ArrayList();

    @Override
    public final Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final long getItemId(int position) {
        // Every item reports id 0.
        return 0;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        TextView row = (TextView) convertView;
        // A recycled convertView is reused, and only a missing one is inflated.
        if (row == null) {
            row = (TextView) LayoutInflater.from(parent.getContext()).inflate(R.layout.username_dropdown_row_view, null);
        }
        row.setText((CharSequence) items.get(position));
        return row;
    }

    // Replaces the items, dropping duplicates but keeping their order
    public final void setItems(ArrayList items) {
        // Clearing first means earlier suggestions never remain. For example, [a, b, a, c] becomes
        // [a, b, c], with each first occurrence kept in place.
        this.items.clear();
        this.items.addAll(new LinkedHashSet(items));
        notifyDataSetChanged();
    }
}

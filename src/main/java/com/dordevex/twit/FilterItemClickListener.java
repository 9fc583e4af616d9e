/*
 * Forwards a tap on a filter list item to the activity, using the tapped position as the index of
 * the filter to select.
 */
package com.dordevex.twit;

import android.view.View;
import android.widget.AdapterView;

final class FilterItemClickListener implements AdapterView.OnItemClickListener {
    final FilterActivity activity;

    FilterItemClickListener(FilterActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position,
            long id) {
        activity.selectFilter(position);
    }
}

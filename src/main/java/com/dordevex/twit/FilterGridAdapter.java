/*
 * Feeds the filter activity's grid with one thumbnail and name for each entry of gridBitmaps,
 * sized so that three columns fit across the screen. It remembers the ImageView last bound at each
 * position, so selectItem and clearSelection can blank or restore a thumbnail directly without
 * rebinding. getView also checks the selected index, so a rebound view stays blank while its
 * position is selected.
 */
package com.dordevex.twit;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

final class FilterGridAdapter extends BaseAdapter {
    final FilterActivity activity;
    private final Context context;
    /**
     * Indexed by grid position; each slot holds the last ImageView bound for that position, or
     * null before the position has been shown.
     */
    private final ImageView[] thumbViews;
    private final int thumbWidth;
    private final int thumbHeight;

    /**
     * -1 means nothing is selected; any other value makes getView hide the thumbnail at that
     * index.
     */
    private int selectedIndex;

    public FilterGridAdapter(FilterActivity activity, Context context) {
        super();
        this.activity = activity;
        this.context = context;

        // Array of thumnail views
        thumbViews = new ImageView[activity.gridBitmaps.length];
        selectedIndex = -1;

        // Calculate thumbnail height
        Resources res = this.context.getResources();
        int screenWidth = res.getDisplayMetrics().widthPixels;
        int dividerWidth = (int) res.getDimension(R.dimen.filter_grid_view_divider);
        // The width is a third of the screen minus one divider, e.g. 1080 / 3 - 6 = 354 pixels;
        // the height adds the name strip under the image.
        thumbWidth = screenWidth / 3 - dividerWidth;
        int nameHeight = (int) res.getDimension(R.dimen.filter_grid_name_height);
        thumbHeight = thumbWidth + nameHeight;
    }

    @Override
    public final int getCount() {
        return activity.gridBitmaps.length;
    }

    @Override
    public final Object getItem(int position) {
        return null;
    }

    @Override
    public final long getItemId(int position) {
        return 0;
    }

    public final void selectItem(int position) {
        selectedIndex = position;

        // Hide current view
        ImageView selectedView = thumbViews[position];
        if (selectedView != null) {
            selectedView.setImageBitmap(null);
            selectedView.setBackgroundColor(context.getResources().getColor(
                    R.color.clear));
        }
    }

    public final void clearSelection(int position) {
        // Restores only the thumbnail at the given position, whatever index was selected before.
        selectedIndex = -1;

        if (thumbViews[position] != null) {
            thumbViews[position].setImageBitmap(activity.gridBitmaps[position]);
        }
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View gridItem;

        // Positions past the end of the bitmap array get no view.
        if (position >= activity.gridBitmaps.length) {
            gridItem = null;
        } else {
            ImageView gridImage;
            if (convertView == null) {
                gridItem = LayoutInflater.from(context).inflate(
                        R.layout.filter_grid_thumb, parent, false);
                gridImage = (ImageView) gridItem.findViewById(R.id.image);
                gridItem.setLayoutParams(new AbsListView.LayoutParams(thumbWidth,
                        thumbHeight));
            } else {
                gridItem = convertView;
                gridImage = (ImageView) gridItem.findViewById(R.id.image);
            }

            // Hide item currently selected to create illusion that one view
            // acts as both the grid item and current selection
            if (selectedIndex == position) {
                gridImage.setImageBitmap(null);
                gridImage.setBackgroundColor(context.getResources().getColor(
                        R.color.clear));
            } else {
                gridImage.setImageBitmap(activity.gridBitmaps[position]);
            }

            // Set name
            TextView filterName = (TextView) gridItem
                    .findViewById(R.id.filter_name);
            filterName.setText(FilterActivity.FILTER_NAMES[position]);

            // Remember view for later selection changes; a recycled view leaves its old slot
            for (int i = 0; i < thumbViews.length; i++) {
                if (thumbViews[i] == gridImage) {
                    thumbViews[i] = null;
                }
            }
            thumbViews[position] = gridImage;
        }
        return gridItem;
    }
}

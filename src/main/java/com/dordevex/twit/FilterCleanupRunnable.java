/*
 * Tears down the filter grid on its activity. It restores the current effect's grid thumbnail,
 * then removes pagerParent when gridOn is set, or else shows pipView and removes gridView. Finally
 * it removes both arrow images from the pager parent and clears the running flag.
 */
package com.dordevex.twit;

import android.view.View;

final class FilterCleanupRunnable implements Runnable {
    final FilterActivity activity;

    FilterCleanupRunnable(FilterActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Clear current grid selection
        activity.gridAdapter.clearSelection(activity.currentEffect);

        // Cleanup grid
        if (activity.gridOn) {
            activity.galleryParent.removeView(activity.pagerParent);
        } else {
            activity.pipView.setVisibility(View.VISIBLE);
            activity.galleryParent.removeView(activity.gridView);
        }

        // Cleanup arrows
        activity.pagerParent.removeView(activity.leftImage);
        activity.pagerParent.removeView(activity.rightImage);

        FilterActivity.setFilterRunning(activity, false);
    }
}

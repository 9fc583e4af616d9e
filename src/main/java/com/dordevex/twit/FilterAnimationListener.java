/*
 * Reacts to the filter activity's animations by comparing each one with the activity's own
 * animation fields. Controls become visible when the fade-in starts and invisible when the
 * fade-out ends. When the grid animation ends, filterRunnable is posted to a new Handler, so it
 * runs after this callback returns.
 */
package com.dordevex.twit;

import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;

final class FilterAnimationListener implements Animation.AnimationListener {
    final FilterActivity activity;

    public FilterAnimationListener(FilterActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAnimationEnd(Animation a) {
        if (a.equals(activity.fadeOutAnimation)) {
            // Hide controls after fade out
            FilterActivity.setControlsVisibility(activity, View.INVISIBLE);
        } else if (a.equals(activity.gridAnimation)) {
            new Handler()
                    .post(activity.filterRunnable);
        }
    }

    @Override
    public final void onAnimationRepeat(Animation a) {
    }

    @Override
    public final void onAnimationStart(Animation a) {
        if (a.equals(activity.fadeInAnimation)) {
            // Show controls at start of fade in
            FilterActivity.setControlsVisibility(activity, View.VISIBLE);
        }
    }
}

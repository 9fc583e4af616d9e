/*
 * Shows and hides the gallery's controls around its fade animations, matching each animation by
 * equality with the activity's fadeIn and fadeOut fields. Controls become visible as soon as the
 * fade-in starts and invisible only once the fade-out ends, so they stay visible while the
 * fade-out runs.
 */
package com.dordevex.twit;

import android.view.View;
import android.view.animation.Animation;

final class GalleryAnimationListener implements Animation.AnimationListener {
	final GalleryActivity activity;
	
	public GalleryAnimationListener(GalleryActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onAnimationEnd(Animation a) {
		// Hide controls after fade out
		if (a.equals(activity.fadeOut)) {
			activity.setControlsVisibility(View.INVISIBLE);
		}
	}

	@Override
	public final void onAnimationRepeat(Animation a) {
		// Do nothing
	}

	@Override
	public final void onAnimationStart(Animation a) {
		// Show controls at start of fade in
		if (a.equals(activity.fadeIn)) {
			activity.setControlsVisibility(View.VISIBLE);
		}
	}
}

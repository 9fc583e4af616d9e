/*
 * Plays the start screen's logo fade-in, making the logo visible first if it was INVISIBLE.
 */
package com.dordevex.twit;

import android.view.View;

final class LogoFadeRunnable implements Runnable {
    final StartActivity activity;

    LogoFadeRunnable(StartActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Running a fade-in on an INVISIBLE view would show nothing, so visibility is restored
        // first. A GONE logo is left as it is.
        if (this.activity.logoView.getVisibility() == View.INVISIBLE) {
            this.activity.logoView.setVisibility(View.VISIBLE);
        }
        this.activity.logoView.startAnimation(this.activity.logoFadeInAnimation);
    }
}

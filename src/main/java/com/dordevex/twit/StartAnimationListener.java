/*
 * When the start screen's intro animation ends, moves the screen on to its next step.
 */
package com.dordevex.twit;

import android.view.animation.Animation;

final class StartAnimationListener implements Animation.AnimationListener {
    final StartActivity activity;

    StartAnimationListener(StartActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        // The activity is told the intro is done before the title and logo animations start. Then
        // the start time is recorded, and the next step is scheduled 9000 ms (9 s) later on the
        // activity's handler.
        this.activity.onIntroFinished();
        this.activity.titleView.startAnimation(this.activity.titleAnimation);
        this.activity.logoView.startAnimation(this.activity.logoAnimation);
        this.activity.animationStartTime = System.currentTimeMillis();
        this.activity.handler.postDelayed(this.activity.nextStepRunnable, 9000L);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }
}

/*
 * Chains the second stage of the profile bounce: when the first animation ends, it starts the
 * stored return animation on the same view. Start and repeat events need no handling.
 */
package com.dordevex.twit;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

final class BounceAnimationListener implements Animation.AnimationListener {
    final View targetView;
    final TranslateAnimation bounceAnimation;
    final ProfileTransitionHandler owner;

    BounceAnimationListener(ProfileTransitionHandler owner, View targetView, TranslateAnimation bounceAnimation) {
        super();
        this.owner = owner;
        this.targetView = targetView;
        this.bounceAnimation = bounceAnimation;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        // Starting it here, rather than alongside the first, keeps the return from beginning
        // before the slide out completes.
        targetView.startAnimation(bounceAnimation);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }
}

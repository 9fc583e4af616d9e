/*
 * Handles clicks on user entries within a profile. A click on another user logs the profile click
 * event and opens that profile; a click on the user already shown instead plays a two-stage bounce
 * on the fragment container. The bounce is a slide to the left followed, through
 * BounceAnimationListener, by a return slide, and is built once and cached in the fragment's
 * bounceAnimation.
 */
package com.dordevex.twit;

import android.content.res.Resources;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;

import com.dordevex.twit.api.PromotedContent;
import com.dordevex.twit.client.ApiClient;
import com.dordevex.twit.service.ScribeClient;
import com.dordevex.twit.service.ScribeEvent;

final class ProfileTransitionHandler extends UserClickHandler {
    final ProfileFragment profileFragment;

    public ProfileTransitionHandler(ProfileFragment profileFragment, Fragment fragment, ApiClient client, ScribeClient association, ScribeEvent profileClick, ScribeEvent openLink, ScribeEvent photoClick, ScribeEvent playerClick, ScribeEvent summaryOpenLink) {
        super(fragment, client, association, profileClick, openLink, photoClick, playerClick, summaryOpenLink);
        this.profileFragment = profileFragment;
    }

    @Override
    public final void onUserClick(long userId, String screenName, PromotedContent content) {
        FragmentActivity activity = profileFragment.getActivity();
        // A detached fragment has no activity, so the click is ignored.
        if (activity != null) {
            if (userId != profileFragment.userId) {
                client.scribe(association.getOwnerId(), profileClickEvent);
                client.openProfile(activity, userId, content);
            } else {
                // Clicking the profile that is already shown only bounces the container.
                View container = activity.findViewById(R.id.fragment_container);
                TranslateAnimation animation = profileFragment.bounceAnimation;
                if (animation == null) {
                    Resources resources = activity.getResources();
                    int duration = resources.getInteger(R.integer.bounceAnimTime);
                    float distance = resources.getDimension(R.dimen.bounceTravelDistance);
                    // For a distance of 20, the first stage moves the container from 0 to -20 on
                    // the x axis linearly and this stage moves it from -20 back to 0, overshooting
                    // before it settles; both last bounceAnimTime.
                    TranslateAnimation returnAnimation = new TranslateAnimation(-distance, 0.0F, 0.0F, 0.0F);
                    returnAnimation.setDuration(duration);
                    returnAnimation.setInterpolator(new OvershootInterpolator());
                    BounceAnimationListener bounceListener = new BounceAnimationListener(this, container, returnAnimation);
                    animation = new TranslateAnimation(0.0F, -distance, 0.0F, 0.0F);
                    animation.setDuration(duration);
                    animation.setInterpolator(new LinearInterpolator());
                    animation.setAnimationListener(bounceListener);
                    // Cached so later clicks reuse the same pair, together with the container the
                    // listener captured when it was built.
                    profileFragment.bounceAnimation = animation;
                }
                container.startAnimation(animation);
            }
        }
    }
}

/*
 * Plays a scale-out animation on a view. When it ends, the chosen account's name goes to a
 * callback and scale-in plays on the same view. beginScaleOut stores the account, and
 * onAnimationEnd reads it and then clears it, so a second beginScaleOut before the end replaces
 * the pending account.
 */
package com.dordevex.twit;

import android.accounts.Account;
import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

final class ScaleAnimationListener implements Animation.AnimationListener {

    private ResultCallback listener;
    private Animation scaleIn;
    private Animation scaleOut;
    private Account account;
    private View view;

    public ScaleAnimationListener(Context context, View view, ResultCallback callback) {
        scaleIn = AnimationUtils.loadAnimation(context, R.anim.scale_in);
        scaleOut = AnimationUtils.loadAnimation(context, R.anim.scale_out);
        // Only scale-out has this listener attached, so the end of scale-in triggers nothing.
        scaleOut.setAnimationListener(this);
        this.view = view;
        listener = callback;
    }

    public final void beginScaleOut(Account account) {
        this.account = account;
        view.startAnimation(scaleOut);
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        if (listener != null) {
            // account must have been set by beginScaleOut before the animation ends.
            listener.onResult(account.name);
        }
        view.startAnimation(scaleIn);
        account = null;
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }
}

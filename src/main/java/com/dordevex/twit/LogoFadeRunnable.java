package com.dordevex.twit;

final class LogoFadeRunnable implements Runnable {
    final StartActivity activity;

    LogoFadeRunnable(StartActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (this.activity.logoView.getVisibility() == 4) {
            this.activity.logoView.setVisibility(0);
        }
        this.activity.logoView.startAnimation(this.activity.logoFadeInAnimation);
    }
}

/*
 * Wraps PostActivity.updateViews as a Runnable so the view update can be scheduled and run later.
 */
package com.dordevex.twit;

final class PostRefreshRunnable implements Runnable {
    final PostActivity activity;

    PostRefreshRunnable(PostActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.updateViews();
    }
}

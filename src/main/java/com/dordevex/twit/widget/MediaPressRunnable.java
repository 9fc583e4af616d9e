/*
 * Posted task that calls setMediaPressed(true) on the tweet view, the reverse of
 * MediaReleaseRunnable.
 */
package com.dordevex.twit.widget;

final class MediaPressRunnable implements Runnable {
    
    final TweetView view;
    
    public MediaPressRunnable(TweetView tweetView) {
        view = tweetView;
    }

    @Override
    public final void run() {
        view.setMediaPressed(true);
    }

}

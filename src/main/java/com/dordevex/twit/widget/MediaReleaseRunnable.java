/*
 * Posted task that clears the media pressed state with setMediaPressed(false), undoing
 * MediaPressRunnable.
 */
package com.dordevex.twit.widget;

final class MediaReleaseRunnable implements Runnable {
    
    final TweetView view;
    
    public MediaReleaseRunnable(TweetView tweetView) {
        view = tweetView;
    }

    @Override
    public final void run() {
        view.setMediaPressed(false);
    }

}

/*
 * Posted task that calls the tweet view's onMediaClick when it runs.
 */
package com.dordevex.twit.widget;

final class MediaClickRunnable implements Runnable {
    
    final TweetView view;
    
    public MediaClickRunnable(TweetView tweetView) {
        view = tweetView;
    }

    @Override
    public final void run() {
        view.onMediaClick();
    }

}

/*
 * Posted task that clears the tweet view's pressed state with setTweetPressed(false), undoing
 * TweetPressRunnable.
 */
package com.dordevex.twit.widget;

final class TweetReleaseRunnable implements Runnable {
    
    final TweetView view;
    
    public TweetReleaseRunnable(TweetView tweetView) {
        view = tweetView;
    }

    @Override
    public final void run() {
        view.setTweetPressed(false);
    }

}

/*
 * Posted task that sets the tweet view pressed by calling setTweetPressed(true).
 */
package com.dordevex.twit.widget;

final class TweetPressRunnable implements Runnable {
    
    final TweetView view;
    
    public TweetPressRunnable(TweetView tweetView) {
        view = tweetView;
    }

    @Override
    public final void run() {
        view.setTweetPressed(true);
    }

}

/*
 * Posted task that calls the tweet view's onUserClick when it runs.
 */
package com.dordevex.twit.widget;

final class UserClickRunnable implements Runnable {
    
    final TweetView view;
    
    public UserClickRunnable(TweetView tweetView) {
        view = tweetView;
    }

    @Override
    public final void run() {
        view.onUserClick();
    }

}

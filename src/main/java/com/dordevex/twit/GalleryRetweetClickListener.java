/*
 * Handles the buttons of the gallery's retweet dialog. The positive button toggles the retweet
 * according to wasRetweeted and queues the request as pending. It then logs the action, updates
 * the button image and the tweet's retweeted flag, and puts the new state into the result intent
 * unless skipResult is set. The neutral button opens the post screen filled with quote text and
 * logs the quote, and any other button does nothing.
 */
package com.dordevex.twit;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.dordevex.twit.client.ApiClient;
import com.dordevex.twit.provider.TweetRecord;
import com.dordevex.twit.service.ScribeClient;
import com.dordevex.twit.service.ScribeEvent;

final class GalleryRetweetClickListener implements
        DialogInterface.OnClickListener {
    final GalleryActivity activity;
    /**
     * Captured when the listener was built, and it decides the positive action rather than the
     * current value of tweet.retweeted.
     */
    final boolean wasRetweeted;
    final TweetRecord tweet;
    final ApiClient client;
    final ScribeClient scribeClient;
    final long tweetId;

    GalleryRetweetClickListener(GalleryActivity activity,
            boolean wasRetweeted, TweetRecord tweet, ApiClient client,
            ScribeClient scribeClient, long tweetId) {
        this.activity = activity;
        this.wasRetweeted = wasRetweeted;
        this.tweet = tweet;
        this.client = client;
        this.scribeClient = scribeClient;
        this.tweetId = tweetId;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Handle action
        if (which == DialogInterface.BUTTON_POSITIVE) {
            if (wasRetweeted) {
                // Turn off retweet
                if (tweet.myRetweetId > 0) {
                    // A positive myRetweetId identifies the user's own retweet to delete; zero or
                    // less falls back to deleting statusId.
                    activity.addPendingRequest(client.destroyStatus(
                            client.getSession(), tweet.myRetweetId));
                } else {
                    activity.addPendingRequest(client.destroyStatus(
                            client.getSession(), tweet.statusId));
                }
                // This listener passes 7, 8 and 9 to scribeAction for undoing a retweet,
                // retweeting and quoting.
                activity.scribeAction(7,
                        tweet, scribeClient);

                // Update image
                activity.retweetButton
                        .setImageResource(R.drawable.ic_gallery_action_rt_off);

                // Update state
                tweet.retweeted = false;
            } else {
                // Create retweet
                activity.addPendingRequest(client.retweet(
                        client.getSession(), tweet.id, tweet.promotedContent));
                client.logTweetEvent(tweetId,
                        ScribeEvent.TWEET_RT, ScribeEvent.TWEET_VIEW,
                        tweet, scribeClient);
                activity.scribeAction(8,
                        tweet, scribeClient);

                // Update image
                activity.retweetButton
                        .setImageResource(R.drawable.ic_gallery_action_rt_on);

                // Update state
                tweet.retweeted = true;
            }

            // Set result
            if (!activity.skipResult) {
                // The result intent is reused if it already exists, so extras put on it earlier
                // are kept alongside "rt".
                if (activity.resultIntent == null) {
                    activity.resultIntent = new Intent();
                }
                activity.resultIntent.putExtra("rt",
                        tweet.retweeted);
                activity.setResult(Activity.RESULT_OK,
                        activity.resultIntent);
            }
        } else if (which == DialogInterface.BUTTON_NEUTRAL) {
            // Show quote tweet
            Intent intent = new Intent(activity,
                    PostActivity.class);
            intent.putExtra(
                    Intent.EXTRA_TEXT,
                    activity.getString(R.string.quote_format,
                            tweet.screenName, tweet.text));
            intent.setAction("com.dordevex.twit.post.quote");
            activity.startActivity(intent);

            // Track event
            client.logTweetEvent(tweetId,
                    ScribeEvent.TWEET_QUOTE, ScribeEvent.TWEET_VIEW,
                    tweet, scribeClient);
            activity.scribeAction(9,
                    tweet, scribeClient);
        }
    }
}

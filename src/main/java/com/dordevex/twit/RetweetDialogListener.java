/*
 * Acts on the button chosen in the retweet dialog for one tweet, using state captured when the
 * dialog was built. The positive button either retweets or, if the tweet was already retweeted,
 * deletes the retweet status. The neutral button opens the composer with a quote of the tweet.
 * Each network request registers its key with the owning list fragment so the fragment's callback
 * handles the reply.
 */
package com.dordevex.twit;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.dordevex.twit.api.PromotedContent;
import com.dordevex.twit.client.ApiClient;
import com.dordevex.twit.provider.TweetRecord;
import com.dordevex.twit.service.ScribeClient;
import com.dordevex.twit.service.ScribeEvent;

final class RetweetDialogListener implements DialogInterface.OnClickListener {
    final TweetRowActionListener owner;
    final boolean retweeted;
    final TweetRecord tweet;
    final ApiClient client;
    final PromotedContent content;
    final long accountId;
    final ScribeClient scribeClient;
    final Context context;

    RetweetDialogListener(TweetRowActionListener owner,
                          boolean retweeted, TweetRecord tweet, ApiClient client,
                          PromotedContent content, long accountId,
                          ScribeClient scribeClient, Context context) {
        this.owner = owner;
        this.retweeted = retweeted;
        this.tweet = tweet;
        this.client = client;
        this.content = content;
        this.accountId = accountId;
        this.scribeClient = scribeClient;
        this.context = context;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Any button other than positive and neutral, such as negative, does nothing.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            if (retweeted) {
                // Already retweeted: undo by deleting the retweet
                if (tweet.myRetweetId > 0L) {
                    String requestId = client.destroyStatus(client.getSession(), tweet.myRetweetId);
                    owner.fragment.addPendingRequest(requestId);
                } else {
                    String requestId = client.destroyStatus(client.getSession(), tweet.statusId);
                    owner.fragment.addPendingRequest(requestId);
                }
            } else {
                String requestId = client.retweet(client.getSession(), tweet.id, content);
                owner.fragment.addPendingRequest(requestId);
                client.logTweetEvent(accountId, ScribeEvent.TWEET_RT, null, tweet, scribeClient);
            }
        } else if (which == DialogInterface.BUTTON_NEUTRAL){
            // The quote text comes from the quote_format resource, with the screen name and then
            // the tweet text as its arguments.
            Intent intent = new Intent(context, PostActivity.class)
                    .putExtra(Intent.EXTRA_TEXT,
                            owner.fragment.getString(R.string.quote_format, tweet.screenName, tweet.text))
                    .setAction("com.dordevex.twit.post.quote");
            owner.fragment.startActivity(intent);
            client.logTweetEvent(accountId, ScribeEvent.TWEET_QUOTE, null, tweet, scribeClient);
        }
    }
}

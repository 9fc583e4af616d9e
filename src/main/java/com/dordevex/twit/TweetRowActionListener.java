/*
 * Handles clicks on a tweet row's action buttons in the list fragment, dispatching on the clicked
 * view's id. Favorite and retweet send requests through the ApiClient and register the returned
 * request key with the fragment, so its callbacks later recognize the result. Reply and share
 * start activities. Delete and dismiss store the tweet on the fragment and open a confirmation
 * dialog whose listener acts when the user confirms. Every click, handled or not, ends by hiding
 * the action row.
 */
package com.dordevex.twit;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.dordevex.twit.api.PromotedContent;
import com.dordevex.twit.client.ApiClient;
import com.dordevex.twit.provider.TweetRecord;
import com.dordevex.twit.service.ScribeClient;
import com.dordevex.twit.service.ScribeEvent;

final class TweetRowActionListener implements ActionListener {
    final TweetListFragment fragment;

    TweetRowActionListener(TweetListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onActionsShowing() {
        // Switches the fragment to action mode 3 as soon as the row's actions start showing.
        fragment.setActionMode(3);
    }

    @Override
    public final void onActionClick(View v, TweetRecord tweet) {
        ApiClient client = this.fragment.client;
        PromotedContent content = tweet.promotedContent;
        ScribeClient scribeClient = fragment.scribeClient;
        switch (v.getId()) {
            case R.id.favorite: {
                String requestId = null;
                // The current favorited flag decides the direction: a favorited tweet is
                // unfavorited, otherwise it is favorited. The logged event always matches the
                // request sent.
                if (tweet.favorited) {
                    requestId = client.destroyFavorite(client.getSession(), tweet.id, content);
                    client.logTweetEvent(client.getAccountId(), ScribeEvent.TWEET_UNFAVORITE, null, tweet, scribeClient);
                } else {
                    requestId = client.createFavorite(client.getSession(), tweet.id, content);
                    client.logTweetEvent(client.getAccountId(), ScribeEvent.TWEET_FAVORITE, null, tweet, scribeClient);
                }
                // Recording the key lets the matching callback, which removes it, treat the result
                // as belonging to this fragment.
                fragment.addPendingRequest(requestId);
                break;
            }
            case R.id.retweet: {
                FragmentActivity activity = fragment.getActivity();
                long accountId = client.getAccountId();
                // Whether the signed-in account already retweeted decides what the dialog offers.
                // The same flag is handed to the listener, so its positive button either retweets
                // or undoes.
                boolean retweeted = tweet.isRetweetedBy(accountId);
                RetweetDialogListener dialogListener = new RetweetDialogListener(this, retweeted, tweet, client, content, accountId, scribeClient, activity);
                ApiClient.createRetweetDialog(fragment.getActivity(), retweeted, dialogListener).show();
                break;
            }
            case R.id.reply: {
                Intent intent = new Intent(fragment.getActivity(), PostActivity.class)
                        .putExtra("reply_to_tweet", new TweetRecord[]{tweet})
                        .setAction("com.dordevex.twit.post.reply");
                fragment.startActivity(intent);
                client.logTweetEvent(client.getAccountId(), ScribeEvent.TWEET_REPLY, null, tweet, scribeClient);
                break;
            }
            case R.id.share: {
                Intent intent = client.createShareIntent(tweet.getName(), tweet.screenName, tweet.text, tweet.createdAt, tweet.id);
                fragment.startActivity(intent);
                client.logTweetEvent(client.getAccountId(), ScribeEvent.TWEET_SHARE, null, tweet, scribeClient);
                break;
            }
            case R.id.delete:
                // selectedTweet is the hand-off to the confirmation dialog's listener, which reads
                // it when the user confirms.
                fragment.selectedTweet = tweet;
                fragment.showConfirmDialog(1);
                break;
            case R.id.dismiss:
                fragment.selectedTweet = tweet;
                fragment.showConfirmDialog(2);
                break;
        }
        // Runs after every branch, including view ids not handled above.
        fragment.hideActionRow(null);
    }
}

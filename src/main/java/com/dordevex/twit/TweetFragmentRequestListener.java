/*
 * Receives the client's asynchronous results for the single-tweet screen and applies them to the
 * shared TweetFragment. Each request callback first removes its request key from the fragment's
 * pending set and acts only if that key was there, so results for requests this fragment never
 * registered, or already handled, are ignored. Favorite results undo the fragment's earlier UI
 * change when the status is not 200. Stats results store the counts on both the fragment and the
 * tweet, then refresh the buttons. A status change restarts loader 1.
 */
package com.dordevex.twit;

import android.widget.Toast;

import com.dordevex.twit.client.ClientCallback;
import com.dordevex.twit.client.Session;
import com.dordevex.twit.util.ImageRequest;
import com.dordevex.twit.util.ImageResult;
import com.dordevex.twit.api.StatCounts;
import com.dordevex.twit.widget.TweetDetailView;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Set;

final class TweetFragmentRequestListener extends ClientCallback {
    final TweetFragment fragment;

    TweetFragmentRequestListener(TweetFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Scans the loaded batch for the one request equal to the detail view's current image request
     * and hands only that result to the view. Other images in the batch are ignored, and the loop
     * stops at the first match.
     */
    @Override
    public final void onImagesLoaded(HashMap images) {
        TweetDetailView details = this.fragment.detailView;
        for (ImageRequest request : (Set<ImageRequest>) images.keySet()) {
            if (request.equals(details.getImageRequest())) {
                details.applyMediaImage((ImageResult) images.get(request));
                return;
            }
        }
    }

    @Override
    public final void onFavoriteDestroyed(Session session, String requestId, int statusCode, String message, long statusId) {
        if (this.fragment.removePendingRequest(requestId) != null && this.fragment.tweet != null) {
            // Only a failed unfavorite is acted on. A 200 keeps the already cleared state.
            if (statusCode != HttpURLConnection.HTTP_OK) {
                // Revert the optimistic unfavorite
                this.fragment.tweet.favorited = true;
                this.fragment.favoriteButton.setImageResource(R.drawable.ic_action_fave_on);
                Toast.makeText(this.fragment.getActivity(), R.string.tweets_remove_favorite_error, Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public final void onStatsLoaded(Session session, String requestId, int statusCode, String message, long statusId, StatCounts stats) {
        if (this.fragment.removePendingRequest(requestId) != null && this.fragment.tweet != null) {
            if (statusCode == HttpURLConnection.HTTP_OK) {
                this.fragment.detailView.bindStats(stats, this.fragment);
                this.fragment.refreshStats();
                // The same StatCounts object is stored on both the fragment and the tweet, so a
                // change through either reference is seen by both.
                this.fragment.statCounts = stats;
                this.fragment.tweet.statCounts = stats;
                this.fragment.updateActionButtons();
            }
        }
    }

    @Override
    public final void onStatusChanged(Session session, String requestId, int statusCode, String message, long statusId, int count) {
        if (this.fragment.removePendingRequest(requestId) != null) {
            // The fragment itself is the loader callback. If loader 1 already exists,
            // LoaderManager replaces it with a new one, so the screen loads again.
            this.fragment.getLoaderManager().restartLoader(1, null, this.fragment);
        }
    }

    @Override
    public final void onFavoriteCreated(Session session, String requestId, int statusCode, String message, int errorCode, long statusId) {
        if (fragment.removePendingRequest(requestId) != null && fragment.tweet != null) {
            // A non-200 status is reverted unless errorCode is 139, in which case the tweet stays
            // marked favorited.
            if (statusCode != HttpURLConnection.HTTP_OK && errorCode != 139) {
                // Revert the optimistic favorite
                fragment.tweet.favorited = false;
                fragment.favoriteButton.setImageResource(R.drawable.ic_action_fave_off);
                Toast.makeText(fragment.getActivity(), R.string.tweets_add_favorite_error, Toast.LENGTH_LONG).show();
            }
        }
    }
}

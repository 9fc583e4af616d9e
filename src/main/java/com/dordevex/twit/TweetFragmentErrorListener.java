/*
 * Shows a toast for failed favorite, unfavorite, retweet and delete requests sent from the tweet
 * list. Each callback removes the request key from the fragment's pending set first, and only keys
 * the fragment registered count. A 200 result produces nothing. Failures are only reported; no
 * state is reverted here.
 */
package com.dordevex.twit;

import android.content.Context;
import android.widget.Toast;

import com.dordevex.twit.client.ClientCallback;
import com.dordevex.twit.client.Session;

import java.net.HttpURLConnection;

public class TweetFragmentErrorListener extends ClientCallback {
    /**
     * Used only for the toasts.
     */
    protected final Context context;
    final TweetListFragment fragment;

    public TweetFragmentErrorListener(TweetListFragment fragment, Context context) {
        this.fragment = fragment;
        this.context = context;
    }

    @Override
    public final void onFavoriteCreated(Session session, String requestId, int statusCode, String message, int errorCode, long statusId) {
        // removePendingRequest runs first in the condition, so the key is cleared even when the
        // request succeeded. A failure whose errorCode is 139 shows no toast.
        if (fragment.removePendingRequest(requestId) != null && statusCode != HttpURLConnection.HTTP_OK && errorCode != 139) {
            Toast.makeText(this.context, R.string.tweets_add_favorite_error, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public final void onRetweeted(Session session, String requestId, int statusCode, String message) {
        if (fragment.removePendingRequest(requestId) != null && statusCode != HttpURLConnection.HTTP_OK) {
            Toast.makeText(this.context, R.string.tweets_retweet_error, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public final void onFavoriteDestroyed(Session session, String requestId, int statusCode, String message, long statusId) {
        if (fragment.removePendingRequest(requestId) != null && statusCode != HttpURLConnection.HTTP_OK) {
            Toast.makeText(this.context, R.string.tweets_remove_favorite_error, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public final void onStatusDeleted(Session session, String requestId, int statusCode, String message, long statusId) {
        if (fragment.removePendingRequest(requestId) != null && statusCode != HttpURLConnection.HTTP_OK) {
            Toast.makeText(this.context, R.string.tweets_delete_status_error, Toast.LENGTH_LONG).show();
        }
    }
}

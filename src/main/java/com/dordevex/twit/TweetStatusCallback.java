/*
 * Handles the result of loading a single status for TweetActivity. Once the activity's request
 * succeeds, the activity reloads its data; on failure, it shows an error and closes.
 */
package com.dordevex.twit;

import android.widget.Toast;

import com.dordevex.twit.client.ClientCallback;
import com.dordevex.twit.client.Session;

import java.net.HttpURLConnection;

final class TweetStatusCallback extends ClientCallback {
    final TweetActivity activity;

    TweetStatusCallback(TweetActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onStatusLoaded(Session session, String requestId,
                                      int statusCode, String message, long statusId) {
        // Responses for requests the activity is no longer waiting on are ignored.
        if (this.activity.isPendingRequest(requestId)) {
            if (statusCode == HttpURLConnection.HTTP_OK) {
                // Loader 0 is restarted with the activity as its callbacks, so the status is read
                // again.
                this.activity.getSupportLoaderManager().restartLoader(0, null, this.activity);
            } else {
                // Any non-200 status closes the screen after the toast.
                Toast.makeText(this.activity, R.string.tweets_get_status_error, Toast.LENGTH_LONG).show();
                this.activity.finish();
            }
        }
    }
}

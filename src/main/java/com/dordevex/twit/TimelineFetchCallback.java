/*
 * Handles the timeline fragment's request results. Each callback takes the matching PendingRequest
 * from the fragment and ignores the response if none is returned. Otherwise it first tells the
 * fragment the request of that type finished, then toasts on a non-200 status. Successful list and
 * timeline fetches of request type 4 also ask TwitterDataSyncService to sync the account of the
 * fragment's session user. Unread-count updates only make the fragment recompute its counts.
 */
package com.dordevex.twit;

import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import com.dordevex.twit.client.Session;
import com.dordevex.twit.platform.AccountHelper;
import com.dordevex.twit.platform.TwitterDataSyncService;

import java.net.HttpURLConnection;
import java.util.HashMap;

final class TimelineFetchCallback extends TweetFragmentErrorListener {
    final TimelineFragment timelineFragment;

    public TimelineFetchCallback(TimelineFragment fragment, Context context) {
        super(fragment, context);
        this.timelineFragment = fragment;
    }

    @Override
    public final void onUpdated(HashMap unreadCounts) {
        // The map's contents are not used; the fragment reloads its own counts.
        this.timelineFragment.updateUnreadCounts();
    }

    @Override
    public final void onPageFetched(Session session, String requestId, int statusCode, String message, long ownerId, int count) {
        // A null entry means the fragment is not tracking this request id, so nothing happens.
        PendingRequest entry = this.timelineFragment.takePendingRequest(requestId);
        if (entry != null) {
            // The fragment is notified before any toast, so it can finish the request of this type
            // even when the request failed.
            this.timelineFragment.onRequestFinished(entry.type);
            // A 401 gets its own unauthorized message, and every other non-200 status gets the
            // generic fetch error. No other callback here treats 401 specially.
            if (statusCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                Toast.makeText(this.context, R.string.tweets_unauthorized_error, Toast.LENGTH_LONG).show();
            } else if (statusCode != HttpURLConnection.HTTP_OK) {
                Toast.makeText(this.context, R.string.tweets_fetch_error, Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public final void onListFetched(Session session, String requestId, int statusCode, String message, long cursor, long previousCursor, int oldModCount, int newModCount) {
        PendingRequest entry = this.timelineFragment.takePendingRequest(requestId);
        if (entry != null) {
            this.timelineFragment.onRequestFinished(entry.type);
            // On failure the toast is shown and the sync request below is skipped.
            if (statusCode != HttpURLConnection.HTTP_OK) {
                Toast.makeText(this.context, R.string.tweets_fetch_error, Toast.LENGTH_LONG).show();
                return;
            }
            // The sync is requested only for type 4, with "home" set to false. The account is
            // looked up from the fragment's session rather than from the session passed in.
            if (entry.type == 4) {
                Bundle extras = new Bundle();
                extras.putBoolean("home", false);
                TwitterDataSyncService.requestSync(this.context, extras, true, AccountHelper.getAccount(this.context, this.timelineFragment.session.getUserId()));
            }
        }
    }

    @Override
    public final void onStatusUpdated(Session session, String requestId, int statusCode, String message) {
        // This follows the same steps as the callbacks above: take the request, finish it, and
        // toast on any non-200 status.
        PendingRequest entry = this.timelineFragment.takePendingRequest(requestId);
        if (entry != null) {
            this.timelineFragment.onRequestFinished(entry.type);
            if (statusCode != HttpURLConnection.HTTP_OK) {
                Toast.makeText(this.context, R.string.tweets_fetch_error, Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public final void onListUpdated(Session session, String requestId, int statusCode, String message) {
        PendingRequest entry = this.timelineFragment.takePendingRequest(requestId);
        if (entry != null) {
            this.timelineFragment.onRequestFinished(entry.type);
            if (statusCode != HttpURLConnection.HTTP_OK) {
                Toast.makeText(this.context, R.string.tweets_fetch_error, Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public final void onMediaFetched(Session session, String requestId, int statusCode, String message, long mediaId) {
        // The media id and message are not used; only the status decides whether to toast.
        PendingRequest entry = this.timelineFragment.takePendingRequest(requestId);
        if (entry != null) {
            this.timelineFragment.onRequestFinished(entry.type);
            if (statusCode != HttpURLConnection.HTTP_OK) {
                Toast.makeText(this.context, R.string.tweets_fetch_error, Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public final void onFavoriteUpdated(Session session, String requestId, int statusCode, String message) {
        PendingRequest entry = this.timelineFragment.takePendingRequest(requestId);
        if (entry != null) {
            this.timelineFragment.onRequestFinished(entry.type);
            if (statusCode != HttpURLConnection.HTTP_OK) {
                Toast.makeText(this.context, R.string.tweets_fetch_error, Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public final void onRetweetUpdated(Session session, String requestId, int statusCode, String message, int retweetCount) {
        // The retweet count is not used here.
        PendingRequest entry = this.timelineFragment.takePendingRequest(requestId);
        if (entry != null) {
            this.timelineFragment.onRequestFinished(entry.type);
            if (statusCode != HttpURLConnection.HTTP_OK) {
                Toast.makeText(this.context, R.string.tweets_fetch_error, Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public final void onFollowUpdated(Session session, String requestId, int statusCode, String message, long followTag) {
        // The follow tag is not used here. A non-200 status gets the same fetch error toast as the
        // other callbacks.
        PendingRequest entry = this.timelineFragment.takePendingRequest(requestId);
        if (entry != null) {
            this.timelineFragment.onRequestFinished(entry.type);
            if (statusCode != HttpURLConnection.HTTP_OK) {
                Toast.makeText(this.context, R.string.tweets_fetch_error, Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public final void onTimelineRefreshed(Session session, String requestId, int statusCode, String message, long cursor, long previousCursor, int oldModCount, int newModCount) {
        PendingRequest entry = this.timelineFragment.takePendingRequest(requestId);
        if (entry != null) {
            this.timelineFragment.onRequestFinished(entry.type);
            if (statusCode != HttpURLConnection.HTTP_OK) {
                Toast.makeText(this.context, R.string.tweets_fetch_error, Toast.LENGTH_LONG).show();
                return;
            }
            // Unlike onListFetched, this sync is requested with Bundle.EMPTY, so no "home" extra
            // is sent.
            if (entry.type == 4) {
                TwitterDataSyncService.requestSync(this.context, Bundle.EMPTY, true, AccountHelper.getAccount(this.context, this.timelineFragment.session.getUserId()));
            }
        }
    }
}

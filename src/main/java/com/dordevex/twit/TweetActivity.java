/*
 * One tweet: the record in extra "tw", a stored row by its content URI (TweetContract), or a tweet
 * id in extra "status_id" that is read from the stored conversation or else fetched (loader 0 and
 * TweetStatusCallback: a failed fetch shows a toast and closes the screen). The tweet is shown by
 * a TweetFragment; "association" tells the screen it was opened from.
 */
package com.dordevex.twit;

import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.widget.TextView;
import android.widget.Toast;

import com.dordevex.twit.provider.ProviderUris;
import com.dordevex.twit.provider.StatusGroupsViewContract;
import com.dordevex.twit.provider.TweetRecord;

/**
 * The activity's callbacks from the client go to `callback`, which matches answers through
 * `isPendingRequest`. The loader calls come back to this activity itself.
 */
public class TweetActivity extends BaseFragmentActivity implements LoaderManager.LoaderCallbacks<Cursor> {
    private TweetStatusCallback callback;
    /**
     * Request id of the one status fetch this screen waits for. It is null when no fetch is out;
     * that lets `onLoadFinished` send one and makes `isPendingRequest` answer false.
     */
    private String pendingRequest;
    private long statusId;
    /**
     * Set once a TweetFragment has been placed or restored, so a later loader result does not add
     * a second fragment.
     */
    private boolean shown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setupLayout(savedInstanceState, R.layout.timeline_activity, true);
        ((TextView) titleBarView.findViewById(R.id.title)).setText(R.string.tweet_title);
        titleBarView.findViewById(R.id.title_button_3).setVisibility(android.view.View.GONE);
        // Registered before the saved-state return, so that `onDestroy`, which always unregisters,
        // has a matching registration on both paths.
        callback = new TweetStatusCallback(this);
        apiClient.register(callback);
        if (savedInstanceState != null) {
            // On recreation the fragment manager restores the fragment added earlier. Marking it
            // shown keeps any loader result from adding another one.
            shown = true;
            return;
        }
        final TweetRecord tweet = getIntent().getParcelableExtra("tw");
        // A missing extra gives 0, which `onCreateLoader` and `onLoadFinished` treat as no id. The
        // row then comes from the intent's data URI instead.
        statusId = getIntent().getLongExtra("status_id", 0);
        if (tweet != null) {
            showTweet(tweet);
        } else {
            getSupportLoaderManager().initLoader(0, null, this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        apiClient.unregister(callback);
    }

    /** True once for the answer to this screen's fetch. */
    final boolean isPendingRequest(String requestId) {
        // A null `pendingRequest` never matches. So answers that arrive with no fetch out, and a
        // second answer with the same id, both return false.
        if (requestId.equals(pendingRequest)) {
            pendingRequest = null;
            return true;
        }
        return false;
    }

    private void showTweet(TweetRecord tweet) {
        shown = true;
        final Bundle args = new Bundle();
        args.putParcelable("tw", tweet);
        args.putSerializable("association", getIntent().getSerializableExtra("association"));
        final TweetFragment fragment = new TweetFragment();
        fragment.setArguments(args);
        // Uses `commitAllowingStateLoss` because `showTweet` can run from `onLoadFinished` after
        // state was saved, where a plain commit throws.
        getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment)
                .commitAllowingStateLoss();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        final long owner = apiClient.getAccountId();
        // With an id, the account-scoped conversation view for that status is queried for the row
        // whose `ref_id` is the id itself. For example, `statusId` 42 appends 42 to the
        // conversation URI and selects `ref_id=42`.
        if (statusId > 0) {
            final Uri uri = ContentUris.withAppendedId(StatusGroupsViewContract.conversation, statusId);
            return new CursorLoader(this, ProviderUris.withOwner(uri, owner), TweetRecord.PROJECTION, "ref_id=?",
                    new String[] {String.valueOf(statusId)}, null);
        }
        return new CursorLoader(this, getIntent().getData(), TweetRecord.PROJECTION, null, null, null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // The loader delivers again whenever the data changes; once a tweet is on screen those
        // deliveries are ignored.
        if (shown) {
            return;
        }
        if (cursor != null && cursor.moveToFirst()) {
            showTweet(new TweetRecord(cursor));
        } else if (statusId > 0 && pendingRequest == null) {
            pendingRequest = apiClient.fetchStatus(statusId);
        } else if (statusId <= 0) {
            Toast.makeText(this, R.string.tweets_get_status_error, Toast.LENGTH_LONG).show();
            finish();
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }
}

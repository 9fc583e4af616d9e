/*
 * The discover list: popular tweets, each a card of its own, then a card of users to follow with
 * follow buttons, closed by a row that opens the full list. One client fetch stores both; loader
 * 0 reads the tweets and loader 1 the users, and the merged cursor tells rows apart by their
 * columns. Each bound row is logged once as an impression.
 */
package com.dordevex.twit;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.MergeCursor;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dordevex.twit.client.Session;
import com.dordevex.twit.provider.DiscoverUserQuery;
import com.dordevex.twit.provider.ProviderUris;
import com.dordevex.twit.provider.SocialProofProjection;
import com.dordevex.twit.provider.StatusGroupsViewContract;
import com.dordevex.twit.provider.UserRecommendationsViewContract;
import com.dordevex.twit.service.ScribeClient;
import com.dordevex.twit.service.ScribeEvent;
import com.dordevex.twit.util.FriendshipCache;
import com.dordevex.twit.widget.ApprovalListener;
import com.dordevex.twit.widget.BaseUserView;
import com.dordevex.twit.widget.UserView;

import java.net.HttpURLConnection;
import java.util.HashSet;

/**
 * Serves as both the approval listener and the bind listener it hands to its own adapter, and
 * keeps the state those need: local follow states and the rows already logged.
 */
public class DiscoverFragment extends TweetListFragment implements ApprovalListener, DiscoverItemListener {
    /**
     * Local follow states by user id, shared with the adapter; onApproval writes the new state as
     * soon as the request is sent.
     */
    private final FriendshipCache friendships = new FriendshipCache();
    /**
     * Keys of rows already logged, "t" plus the tweet id or "u" plus the user id, so a tweet and a
     * user with the same number stay apart. It is never cleared, so each row is logged once for
     * the fragment's life.
     */
    private final HashSet<String> seen = new HashSet<String>();
    /**
     * Latest cursor from loader 0; each load merges it with loader 1's latest, and it stays null
     * until loader 0 first delivers.
     */
    private Cursor tweets;
    private Cursor users;

    /**
     * Rows are told apart only by column count, because a merged cursor reports the columns of the
     * part its position falls in. The two projections must therefore differ in length, and the
     * one-column view-all row matches neither.
     */
    static boolean isTweetRow(Cursor cursor) {
        return cursor.getColumnCount() == SocialProofProjection.PROJECTION.length;
    }

    static boolean isUserRow(Cursor cursor) {
        return cursor.getColumnCount() == DiscoverUserQuery.PROJECTION.length;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAssociation(new ScribeClient(7, null, "discover", "tweets"));
        final Context context = getActivity();
        // Replaces the inherited callback so that page results end the fetch they belong to.
        apiCallback = new TweetFragmentErrorListener(this, context) {
            @Override
            public void onPageFetched(Session session, String requestId, int statusCode, String message, long owner,
                    int count) {
                // A null entry means this fragment did not track the request, and it is ignored.
                // The fetch is finished whatever the status, so onRefresh can start another one
                // after a failure.
                final PendingRequest entry = removePendingRequest(requestId);
                if (entry != null) {
                    finishFetch(entry.type);
                    if (statusCode != HttpURLConnection.HTTP_OK) {
                        Toast.makeText(context, R.string.tweets_fetch_error, Toast.LENGTH_LONG).show();
                    }
                }
            }
        };
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The fragment itself is passed twice, next to the friendship cache that onApproval
        // updates.
        tweetAdapter = new DiscoverAdapter(getActivity(), 0, new TweetViewBinder(client, mediaSize), client,
                new TweetClickHandler(this, client, association, ScribeEvent.TWEET_PROFILE_CLICK,
                        ScribeEvent.TWEET_OPEN_LINK, ScribeEvent.TWEET_CARD_PHOTO_CLICK,
                        ScribeEvent.TWEET_CARD_PLAYER_CLICK, ScribeEvent.TWEET_CARD_SUMMARY_OPEN_LINK),
                null, this, friendships, this);
        listView.setAdapter(tweetAdapter);
        initLoaders();
        // After a recreation no fetch starts; the loaders bring back the stored rows.
        if (savedInstanceState == null) {
            onRefresh();
        }
    }

    @Override
    protected void initLoaders() {
        super.initLoaders();
        // The ids matter: onCreateLoader and handleLoadFinished treat 0 as tweets and every other
        // id as users.
        getLoaderManager().initLoader(0, null, this);
        getLoaderManager().initLoader(1, null, this);
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        if (id == 0) {
            return new TweetCursorLoader(getActivity(), ProviderUris.withOwner(StatusGroupsViewContract.discoverTweets,
                    ownerId), SocialProofProjection.PROJECTION, null, null, null);
        }
        return new TweetCursorLoader(getActivity(), ProviderUris.withOwner(
                UserRecommendationsViewContract.userRecommendationsView, ownerId), DiscoverUserQuery.PROJECTION,
                null, null, null);
    }

    /** Merges the tweets, the users and, after users, the view-all row; extras mark card ends. */
    @Override
    public void handleLoadFinished(Loader loader, Cursor cursor) {
        if (loader.getId() == 0) {
            tweets = cursor;
        } else {
            users = cursor;
        }
        final int tweetCount = tweets == null ? 0 : tweets.getCount();
        final int userCount = users == null ? 0 : users.getCount();
        final MatrixCursor viewAll = new MatrixCursor(new String[] {"_id"});
        // The view-all row exists only when there are users for it to close.
        if (userCount > 0) {
            viewAll.addRow(new Object[] {0});
        }
        // MergeCursor takes its columns before the first move from its first cursor, so no null leads.
        final Cursor[] parts = tweets != null ? new Cursor[] {tweets, users, viewAll}
                : new Cursor[] {users, viewAll};
        super.handleLoadFinished(loader, new MergeCursor(parts) {
            @Override
            public Bundle getExtras() {
                final int p = getPosition();
                final Bundle extras = new Bundle();
                // Each tweet is a card of its own, so every tweet row both starts and ends one.
                // The users form one card that runs from position tweetCount to the view-all row.
                // With 2 tweets and 3 users: rows 0 and 1 start and end, row 2 starts, rows 3 and
                // 4 do neither, and row 5 ends.
                extras.putBoolean("start", p <= tweetCount);
                extras.putBoolean("end", p < tweetCount || p == tweetCount + userCount);
                return extras;
            }
        });
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // The base class handles a null item like a tweet.
        final Cursor c = (Cursor) l.getItemAtPosition(position);
        if (c == null || isTweetRow(c)) {
            super.onListItemClick(l, v, position, id);
        } else if (isUserRow(c)) {
            // Column 1 of a user row is passed as the profile's id.
            client.openProfile(getActivity(), c.getLong(1), null);
        } else {
            // Only the view-all row is left here. Setting onboarding to false keeps FollowActivity
            // from opening the start screen when it finishes.
            startActivity(new Intent().setClassName(getActivity(), "com.dordevex.twit.FollowActivity")
                    .putExtra("onboarding", false));
        }
    }

    /** Follows or unfollows the row's user, as the button showed it before the tap. */
    @Override
    public void onApproval(BaseUserView view, long userId) {
        // isChecked is the state before the tap, so true means the user is followed now and gets
        // unfollowed. The cache is flipped at once, without waiting for the response.
        final boolean following = ((UserView) view).isChecked();
        addPendingRequest(following ? client.unfollow(userId, view.getPromoted())
                : client.follow(userId, false, view.getPromoted()));
        friendships.setFollowing(userId, !following);
    }

    @Override
    public void onItemBound(View view, DiscoverItem item) {
        // Set.add returns false for a key already present, so rebinding a row, as scrolling does,
        // logs nothing.
        if (!seen.add(item.tweet != null ? "t" + item.tweet.id : "u" + item.userId)) {
            return;
        }
        if (item.tweet != null) {
            client.logTweetEvent(client.getAccountId(), ScribeEvent.TWEET_IMPRESSION_EVENTS, null, item.tweet,
                    association);
        } else {
            client.logImpression(1, item.userId);
        }
        // A promotion is logged for tweets and users alike, and only on the row's first bind.
        if (item.promotedContent != null) {
            client.logPromotedEvent(0, item.promotedContent);
        }
    }

    @Override
    public void onRefresh() {
        // Fetch type 4 blocks a second request while one is running. trackRequest ties the request
        // id to that type, so the callback above can finish it.
        if (!isFetching(4)) {
            startFetch(4);
            trackRequest(client.fetchDiscover(), 4);
        }
    }

    /** While the first fetch runs, an empty list says it is loading. */
    @Override
    protected void onTweetsLoaded(Cursor rows) {
        ((TextView) getView().findViewById(R.id.list_empty_text))
                .setText(isFetching(4) ? R.string.loading : R.string.empty_timeline);
    }

    /**
     * The same adapter is kept and refreshed; it must be a TimelineAdapter, or the cast fails.
     */
    @Override
    protected void resetAdapters() {
        ((TimelineAdapter) tweetAdapter).refresh();
    }

    @Override
    protected int getTimelineType() {
        return 7;
    }
}

/*
 * One timeline (arguments: type 0 home, 1 a user's tweets, 2 mentions, 3 favorites, the same
 * numbers as the provider's groups; owner_id, the user of types 1 and 3) read from the provider
 * and fetched through the client. Fetch kinds, tracked per request: 1 older (at the list's end),
 * 2 newer (on open), 3 a gap (tap on a gap row), 4 refresh (asked by the user). Rows swiped left
 * show their actions; a home timeline that stays empty offers to find people to follow.
 */
package com.dordevex.twit;

import android.app.AlertDialog;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.Loader;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.dordevex.twit.client.Session;
import com.dordevex.twit.provider.ProviderDatabase;
import com.dordevex.twit.provider.ProviderUris;
import com.dordevex.twit.provider.StatusGroupsViewContract;
import com.dordevex.twit.provider.TweetRecord;
import com.dordevex.twit.service.ScribeClient;
import com.dordevex.twit.service.ScribeEvent;

/**
 * Listens to its own list's scrolling to load older rows and to clear the unread count.
 */
public class TimelineFragment extends TweetListFragment implements AbsListView.OnScrollListener {
    /**
     * Number of tweets asked for in each fetch.
     */
    private static final int PAGE = 20;
    Session session;
    private int type;
    private long userId;
    /**
     * Id of the last row an older fetch was sent for; -1 lets the first check pass, and it stops
     * the many onScroll calls at the end from sending the same fetch again.
     */
    private long olderMaxId = -1;
    /**
     * Becomes true once a kind 2 fetch finishes and stays true; it gates the empty home timeline
     * offer.
     */
    private boolean newerFetched;
    /**
     * Keeps the follow offer to at most one showing per fragment instance.
     */
    private boolean onboardingShown;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments, an empty bundle makes the defaults apply, so type 0, home.
        final Bundle args = getArguments() != null ? getArguments() : Bundle.EMPTY;
        type = args.getInt("type", 0);
        // Without owner_id, the user is the owner id from the base class.
        userId = args.getLong("owner_id", ownerId);
        session = client.getSession();
        // The scribe section is "home" for the home group and "profile" for every other type.
        setAssociation(new ScribeClient(type, userId, type == ProviderDatabase.GROUP_HOME ? "home" : "profile", "tweets"));
        apiCallback = new TimelineFetchCallback(this, getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = super.onCreateView(inflater, container, savedInstanceState);
        // The list is passed only as the parent for layout parameters; false keeps the action row
        // detached.
        actionRow = inflater.inflate(R.layout.action_bar, listView, false);
        actionController = new ActionController(actionRow, new TweetRowActionListener(this), client);
        final ViewConfiguration config = ViewConfiguration.get(getActivity());
        // Thresholds are derived from the device's scaled touch slop and fling velocity, so they
        // scale with screen density; with a slop of 8 px the two slop values are 32 and 16.
        final GestureDetector detector = new GestureDetector(getActivity(), new FlingGestureListener(this,
                config.getScaledTouchSlop() * 4, config.getScaledMinimumFlingVelocity(), listView,
                config.getScaledTouchSlop() * 2));
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // When the detector returns true, the event is consumed and the list's own touch
                // handling does not see it.
                return detector.onTouchEvent(event);
            }
        });
        listView.setOnScrollListener(this);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Corner mode 0 gives plain rows, forceMedia false keeps the user's display option, and
        // showGaps true makes gap rows show up and take taps.
        tweetAdapter = new TimelineAdapter(getActivity(), 0, false, true, new TweetViewBinder(client, mediaSize),
                client, new TweetClickHandler(this, client, association, ScribeEvent.TWEET_PROFILE_CLICK,
                        ScribeEvent.TWEET_OPEN_LINK, ScribeEvent.TWEET_CARD_PHOTO_CLICK,
                        ScribeEvent.TWEET_CARD_PLAYER_CLICK, ScribeEvent.TWEET_CARD_SUMMARY_OPEN_LINK),
                actionController);
        listView.setAdapter(tweetAdapter);
        initLoaders();
        // Only a fresh start asks for newer tweets; after a recreation the loader brings the
        // stored rows back.
        if (savedInstanceState == null) {
            fetch(2, 0);
        }
    }

    @Override
    protected void initLoaders() {
        super.initLoaders();
        // Loader 0, with this fragment's onCreateLoader building its cursor loader.
        getLoaderManager().initLoader(0, null, this);
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        final Uri uri;
        // The home group and any unknown type fall to the home view; timeline and favorites add
        // the user id, while mentions does not.
        switch (type) {
            case ProviderDatabase.GROUP_TIMELINE:
                uri = ContentUris.withAppendedId(StatusGroupsViewContract.timeline, userId);
                break;
            case ProviderDatabase.GROUP_MENTIONS:
                uri = StatusGroupsViewContract.mentions;
                break;
            case ProviderDatabase.GROUP_FAVORITES:
                uri = ContentUris.withAppendedId(StatusGroupsViewContract.favorites, userId);
                break;
            default:
                uri = StatusGroupsViewContract.home;
                break;
        }
        // withOwner limits the rows to the signed-in owner's data.
        return new TweetCursorLoader(getActivity(), ProviderUris.withOwner(uri, ownerId), TweetRecord.PROJECTION,
                null, null, null);
    }

    @Override
    protected int getTimelineType() {
        return type;
    }

    @Override
    public void onRefresh() {
        // A refresh asks from the newest stored row, like the fetch on open, but is tracked as
        // kind 4.
        fetch(4, 0);
    }

    @Override
    protected void resetAdapters() {
        ((TimelineAdapter) tweetAdapter).refresh();
    }

    @Override
    protected void onTweetsLoaded(Cursor tweets) {
        updateUnreadCounts();
        // The offer shows once, only for home, only after the newer fetch finished, and only when
        // the list is still empty.
        if (type == ProviderDatabase.GROUP_HOME && newerFetched && !onboardingShown && tweets.getCount() == 0) {
            onboardingShown = true;
            new AlertDialog.Builder(getActivity()).setMessage(R.string.dialog_not_following_message)
                    .setPositiveButton(R.string.dialog_not_following_positive, new FollowOnboardingClickListener(this))
                    .setNegativeButton(R.string.dialog_not_following_negative, null).show();
        }
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        final Cursor c = (Cursor) l.getItemAtPosition(position);
        if (c != null && ((TimelineAdapter) tweetAdapter).isGap(c)) {
            // Column 23 is the row id; the gap row's id becomes the upper bound of the gap fetch.
            fetch(3, c.getLong(23));
        } else {
            super.onListItemClick(l, v, position, id);
        }
    }

    /** Sends a fetch of this kind unless one runs; a gap is filled below the row id gapId. */
    private void fetch(int kind, long gapId) {
        // The check is per kind, so, for example, an older fetch and a refresh can run at the same
        // time.
        if (isFetching(kind)) {
            return;
        }
        long sinceId = 0, maxId = 0;
        final Cursor c = tweetAdapter == null ? null : tweetAdapter.getCursor();
        if (c != null && c.getCount() > 0) {
            // Asks below the last row: with a last id of 1000, maxId is 999, so the last shown
            // tweet is not fetched again.
            if (kind == 1) {
                c.moveToLast();
                maxId = c.getLong(23) - 1;
            } else if (kind == 3) {
                maxId = gapId;
                for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
                    if (c.getLong(23) < gapId && c.isNull(31)) {
                        sinceId = c.getLong(23);
                        break;
                    }
                }
            } else {
                // For kinds 2 and 4, sinceId is the id of the first non-gap row; gap rows set 0,
                // so the scan goes on. With an empty cursor, both bounds stay 0.
                for (c.moveToFirst(); !c.isAfterLast() && sinceId == 0; c.moveToNext()) {
                    sinceId = c.isNull(31) ? c.getLong(23) : 0;
                }
            }
        }
        // Marked before sending, so a repeat of this kind is blocked until finishFetch.
        startFetch(kind);
        // Tracks the request id with its kind, so the answer can be matched through
        // takePendingRequest.
        trackRequest(client.fetchTimeline(type, userId, sinceId, maxId, PAGE), kind);
    }

    /** The entry of a fetch this fragment sent, taken off the pending requests; null for others. */
    final PendingRequest takePendingRequest(String requestId) {
        return removePendingRequest(requestId);
    }

    final void onRequestFinished(int kind) {
        finishFetch(kind);
        // Stays true once any kind 2 fetch has finished.
        newerFetched |= kind == 2;
        final Cursor c = tweetAdapter == null ? null : tweetAdapter.getCursor();
        if (kind == 2 && c != null) {
            onTweetsLoaded(c); // the list may have loaded before the answer came
        }
    }

    /** Shows in the title how many new rows the refreshes brought (ApiClient.getUnreadCounts). */
    final void updateUnreadCounts() {
        final FragmentActivity activity = getActivity();
        final int title = getArguments() != null ? getArguments().getInt("title") : 0;
        if (activity != null && title != 0) {
            // Counts are keyed by type, and a missing count is 0: the title "Home" with 3 unread
            // becomes "Home (3)".
            final Integer count = client.getUnreadCounts().get(type);
            final int unread = count != null ? count : 0;
            final String text = unread > 0 ? getString(title) + " (" + unread + ")" : getString(title);
            activity.setTitle(text);
            // Also updates a title view in the activity's layout, such as TimelineActivity's title
            // bar, when one exists.
            final View titleView = activity.findViewById(R.id.title);
            if (titleView instanceof TextView) {
                ((TextView) titleView).setText(text);
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Cleared only when scrolling has stopped with the first row visible.
        if (scrollState == SCROLL_STATE_IDLE && view.getFirstVisiblePosition() == 0) {
            client.clearUnreadCount(type); // the user scrolled back to the newest rows
        }
        // Runs on every scroll state change, so the title follows the count.
        updateUnreadCounts();
    }

    @Override
    public void onScroll(AbsListView view, int first, int visible, int total) {
        final Cursor c = tweetAdapter == null ? null : tweetAdapter.getCursor();
        // Fires when the last row is visible (first 15, visible 6, total 20 gives 21 >= 20);
        // moveToLast fails on an empty cursor, and the olderMaxId check sends one fetch per last
        // row.
        if (total > 0 && first + visible >= total && c != null && c.moveToLast() && c.getLong(23) != olderMaxId) {
            olderMaxId = c.getLong(23);
            fetch(1, 0);
        }
    }
}

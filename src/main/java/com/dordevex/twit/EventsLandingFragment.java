/*
 * Shows one event as a sectioned list of three rows: an event header, a strip of media thumbnails,
 * and the event's tweet timeline. Each fetch sends two tracked network requests for the event
 * name, one for its tweets and one for the event itself. Loaders 0 and 1 read the stored tweets
 * and media back from the provider, and handleLoadFinished sends each result to its section. The
 * saved "mediator" value decides whether onResume just starts the loaders or first fetches the
 * initial page.
 */
package com.dordevex.twit;

import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.View;
import android.util.SparseArray;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.dordevex.twit.api.User;
import com.dordevex.twit.provider.GalleryContract;
import com.dordevex.twit.provider.ProviderUris;
import com.dordevex.twit.provider.StatusGroupsViewContract;
import com.dordevex.twit.provider.TweetRecord;
import com.dordevex.twit.service.ScribeClient;
import com.dordevex.twit.service.ScribeEvent;
import com.dordevex.twit.service.ScribeEventItem;
import com.dordevex.twit.util.IoUtils;
import com.dordevex.twit.widget.ApprovalListener;
import com.dordevex.twit.widget.BaseUserView;
import com.dordevex.twit.widget.ScrollPosition;
import com.dordevex.twit.widget.SectionedAdapter;

public class EventsLandingFragment extends TweetListFragment implements AdapterView.OnItemClickListener, Refreshable, ApprovalListener {
    /**
     * Stays null until onActivityCreated builds it, so the click and position methods check it or
     * assume that setup has run.
     */
    private SectionedAdapter adapter;
    /**
     * The order is header, media row, tweets; the last index is used throughout to find where the
     * tweet section starts.
     */
    private BaseAdapter[] adapters;
    EventHeaderAdapter headerAdapter;
    private String eventName;
    /**
     * Sent as the offset of every older-tweets fetch (type 1).
     */
    int olderOffset;
    MediaThumbnailAdapter mediaAdapter;
    /**
     * Restored in onCreate and saved in onSaveInstanceState; when it is non-null, onResume skips
     * the initial network fetch.
     */
    User event = null;
    /**
     * Both flags are cleared whenever any fetch starts.
     */
    boolean eventLoaded = false;
    boolean tweetsLoaded = false;
    /** Set when the event's answer came after the tweets' one (and the reverse), so the tweets redraw once. */
    boolean notifyOnEvent;
    boolean notifyOnRefresh;
    /**
     * Makes sure the media gallery impression is logged at most once for each fragment instance.
     */
    private boolean impressionLogged = false;
    private final SparseArray<Object> listeners = new SparseArray<Object>();

    @Override
    public final void onApproval(BaseUserView view, long userId) {
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        // Both loaders deliver Cursors, so the cast cannot fail for ids 0 and 1.
        handleLoadFinished(loader, (Cursor) data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The association has to exist before onActivityCreated, which hands it to the tweet click
        // handler.
        setAssociation(new ScribeClient(6, null, "event", "tweets"));
        this.apiCallback = new EventsLandingCallback(this, getActivity());
        if (savedInstanceState != null) {
            this.event = (User) savedInstanceState.getParcelable("mediator");
        }
        // Requires an arguments bundle; without one this throws a NullPointerException.
        this.eventName = getArguments().getString("event_name");
        // Listeners 1 and 2 are removed again in onDestroy, so these calls must stay paired.
        registerListener(1, this);
        registerListener(2, this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        FragmentActivity activity = getActivity();
        // The adapters are built once per fragment, so a recreated view reattaches the same
        // sections and their cursors.
        if (this.adapter == null) {
            TweetViewBinder viewBinder = new TweetViewBinder(client, this.mediaSize);
            this.tweetAdapter = new TimelineAdapter(activity, 2, false, false, viewBinder, client, new TweetClickHandler(this, client, this.association, ScribeEvent.TWEET_PROFILE_CLICK, ScribeEvent.EVENTS_TIMELINE_OPEN_LINK, ScribeEvent.TWEET_CARD_PHOTO_CLICK, ScribeEvent.TWEET_CARD_PLAYER_CLICK, ScribeEvent.TWEET_CARD_SUMMARY_OPEN_LINK));
            this.headerAdapter = new EventHeaderAdapter(activity, client);
            // The header gets the restored event only when there was saved state.
            if (this.event != null) {
                this.headerAdapter.setEvent(this.event);
            }
            this.mediaAdapter = new MediaThumbnailAdapter(activity, client);
            MediaRowAdapter mediaHeaderAdapter = new MediaRowAdapter(this.mediaAdapter);
            mediaHeaderAdapter.setListener(this);
            this.adapters = new BaseAdapter[]{this.headerAdapter, mediaHeaderAdapter, this.tweetAdapter};
            this.adapter = new SectionedAdapter(new int[]{1, 0, 0}, null, this.adapters);
        }
        this.listView.setAdapter(this.adapter);
    }

    @Override
    public void onItemClick(AdapterView adapterView, View v, int position, long id) {
        // The gallery gets the same selection string as loader 1, so it pages through the same
        // media the thumbnail row shows.
        Uri.Builder builder = ContentUris.withAppendedId(GalleryContract.CONTENT_URI, this.ownerId).buildUpon();
        builder.appendQueryParameter("ownerId", String.valueOf(this.ownerId));
        getActivity().startActivity(new Intent(getActivity(), GalleryActivity.class).setData(builder.build()).putExtra("prj", TweetRecord.MEDIA_PROJECTION).putExtra("id", id).putExtra("sel", "cards NOT NULL AND flags&1 != 0").putExtra("context", 1).putExtra("association", this.association));
        scribe(ScribeEvent.EVENTS_TWEETS_MEDIA_GALLERY_PHOTO_CLICK);
    }

    @Override
    public final void onListItemClick(ListView l, View v, int position, long id) {
        // Row 0 is ignored, and list header views plus the optional header row are removed before
        // the section is chosen.
        if (this.adapter != null && position != 0) {
            int flatPos = position - l.getHeaderViewsCount();
            if (hasHeaderRow) {
                flatPos--;
            }
            // Only section 2, the tweets, reacts here; media clicks arrive through onItemClick
            // instead.
            switch (this.adapter.getSection(flatPos)) {
                case 2:
                    scribe(ScribeEvent.EVENTS_TWEET_CLICK);
                    Cursor c = (Cursor) this.tweetAdapter.getItem(this.adapter.getPositionInSection(2, flatPos));
                    if (c != null) {
                        startActivity(new Intent(getActivity(), TweetActivity.class).putExtra("tw", new TweetRecord(c)).putExtra("association", this.association));
                        break;
                    }
                    break;
            }
        }
    }

    @Override
    public final void onRefresh() {
        // A pull-to-refresh asks for newer tweets.
        fetch(2);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A restored event means data was fetched before, so the cached rows are read;
        // otherwise the initial page (type 3) is requested.
        if (this.event != null) {
            initLoaders();
        } else {
            fetch(3);
        }
    }

    @Override
    protected final void initLoaders() {
        super.initLoaders();
        // The loader ids 0 (tweets) and 1 (media) must match the switch cases in onCreateLoader
        // and handleLoadFinished.
        getLoaderManager().initLoader(0, null, this);
        getLoaderManager().initLoader(1, null, this);
    }

    @Override
    protected final void resetAdapters() {
        if (this.tweetAdapter != null) {
            TimelineAdapter timelineAdapter = (TimelineAdapter) this.tweetAdapter;
            // Clears the timeline state first, then redraws from the current cursor.
            timelineAdapter.reset();
            timelineAdapter.refresh();
        }
    }

    @Override
    public void onStop() {
        // Impressions are logged while the fragment is still attached, before super.onStop.
        scribeImpressions(client.getAccountId(), ScribeEvent.TWEET_IMPRESSION_EVENTS);
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterListener(1, this);
        unregisterListener(2, this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved even when null, so a restore gets null back and the next onResume fetches again.
        outState.putParcelable("mediator", this.event);
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        switch (id) {
            case 0:
                return new TweetCursorLoader(getActivity(), ProviderUris.withOwner(ContentUris.withAppendedId(StatusGroupsViewContract.event, this.ownerId), this.ownerId), TweetRecord.PROJECTION, null, null, "tag DESC, updated_at DESC, created DESC");
            case 1:
                Uri.Builder builder = ContentUris.withAppendedId(StatusGroupsViewContract.eventMedia, this.ownerId).buildUpon();
                // The thumbnail strip is capped at 50 rows.
                builder.appendQueryParameter("limit", String.valueOf(50));
                builder.appendQueryParameter("ownerId", String.valueOf(this.ownerId));
                return new CursorLoader(getActivity(), builder.build(), MediaThumbnailAdapter.PROJECTION_COLUMNS, "cards NOT NULL AND flags&1 != 0", null, "updated_at DESC, _id ASC");
            default:
                return null;
        }
    }

    @Override
    public final void handleLoadFinished(Loader loader, Cursor cursor) {
        switch (loader.getId()) {
            case 0:
                super.handleLoadFinished(loader, cursor);
                // Every tweet load ends the initial fetch state, whatever started it.
                finishFetch(3);
                return;
            case 1:
                this.mediaAdapter.swapCursor(cursor);
                // An empty media result does not count as an impression, so a later non-empty load
                // can still log it.
                if (!this.mediaAdapter.isEmpty() && !this.impressionLogged) {
                    client.scribe(client.getAccountId(), ScribeEvent.EVENTS_TWEETS_MEDIA_GALLERY_IMPRESSION);
                    this.impressionLogged = true;
                    return;
                }
                return;
            default:
                return;
        }
    }

    @Override
    protected final void onTweetsLoaded(Cursor tweets) {
        // Keeps paging older tweets while fewer than 400 rows are stored; for example, 120 rows
        // starts fetch(1), and isFetching stops repeat requests.
        if (autoFetchOlder && tweets.getCount() < 400) {
            fetch(1);
        }
    }

    @Override
    protected final int getTimelineType() {
        return 23;
    }

    @Override
    public final int getPositionForId(long id) {
        // Turns a position inside the tweet section into a list position; for example, a tweet at
        // 5 behind a section offset of 2 becomes 7.
        return super.getPositionForId(id) + this.adapter.getSectionOffset(this.adapters.length - 1);
    }

    public final ScrollPosition getScrollPosition() {
        ListView lv = this.listView;
        int first = lv.getFirstVisiblePosition();
        int sectionStart = this.adapter.getSectionOffset(this.adapters.length - 1);
        int tweetsFirst = lv.getHeaderViewsCount() + sectionStart;
        if (hasHeaderRow) {
            tweetsFirst++;
        }
        // Moves the first visible position forward so it never points at the header or media rows.
        int anchor = first >= tweetsFirst ? first : tweetsFirst;
        Cursor c = this.tweetAdapter.getCursor();
        if (c != null && c.moveToPosition(anchor - tweetsFirst)) {
            do {
                // Rows whose column 31 is set or whose column 20 equals 6 are skipped; the first
                // other row becomes the anchor.
                if (!c.isNull(31) || c.getInt(20) == 6) {
                    if (!c.moveToNext()) {
                        break;
                    }
                } else {
                    anchor = c.getPosition() + tweetsFirst;
                    break;
                }
            } while (anchor >= tweetsFirst);
        }
        // The child index is relative to the first visible row; when no view exists there, a top
        // offset of 0 is used.
        View childView = lv.getChildAt(anchor - first);
        return new ScrollPosition(anchor, lv.getItemIdAtPosition(anchor), childView != null ? childView.getTop() : 0);
    }

    /**
     * Only a newer fetch (type 2) sends a since id: column 23 of the first row that has type 4 or
     * 6 in neither place and a null column 31, or 0 if there is no such row.
     */
    private long getSinceId(int type) {
        switch (type) {
            case 1:
            case 3:
                return 0;
            case 2:
                Cursor c = this.tweetAdapter.getCursor();
                if (c != null && c.moveToFirst()) {
                    while (true) {
                        int sourceType = c.getInt(20);
                        if (sourceType == 4 || sourceType == 6 || !c.isNull(31)) {
                            if (!c.moveToNext()) {
                                return 0;
                            }
                        } else {
                            return c.getLong(23);
                        }
                    }
                } else {
                    return 0;
                }
            default:
                throw new IllegalArgumentException("Invalid fetch type: " + type);
        }
    }

    /**
     * An older fetch (type 1) sends column 23 of the last row as its max id; an empty or missing
     * cursor gives 0.
     */
    private long getMaxId(int type) {
        long maxId = 0;
        switch (type) {
            case 1:
                Cursor c = this.tweetAdapter.getCursor();
                if (c != null && c.moveToLast()) {
                    maxId = c.getLong(23);
                }
                return maxId;
            case 2:
            case 3:
                return 0;
            default:
                throw new IllegalArgumentException("Invalid fetch type: " + type);
        }
    }

    /** Kind 1: a Refreshable asked for newer tweets when the list is scrolled back to its top; kind 2: the list's end turns autoFetchOlder on. */
    private void registerListener(int kind, Object listener) {
        listeners.put(kind, listener);
    }

    private void unregisterListener(int kind, Object listener) {
        if (listeners.get(kind) == listener) {
            listeners.remove(kind);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            private int state;

            @Override
            public void onScrollStateChanged(AbsListView list, int newState) {
                View top = list.getChildAt(0);
                if (newState == SCROLL_STATE_IDLE && state != SCROLL_STATE_IDLE && listeners.get(1) != null
                        && list.getFirstVisiblePosition() == 0 && top != null && top.getTop() >= 0) {
                    ((Refreshable) listeners.get(1)).onRefresh();
                }
                state = newState;
            }

            @Override
            public void onScroll(AbsListView list, int first, int visible, int total) {
                boolean end = listeners.get(2) != null && total > 0 && first + visible >= total;
                if (end != autoFetchOlder) {
                    autoFetchOlder = end;
                    if (end && tweetAdapter.getCursor() != null) {
                        onTweetsLoaded(tweetAdapter.getCursor());
                    }
                }
            }
        });
    }

    /** Logs how many of the event's tweets the list held. */
    private void scribeImpressions(long userId, ScribeEvent event) {
        ScribeEventItem item = new ScribeEventItem(userId, event, null);
        item.count = String.valueOf(tweetAdapter != null ? tweetAdapter.getCount() : 0);
        item.eventQuery = IoUtils.normalize(this.eventName);
        client.scribe(item);
    }

    /** The event request of the current fetch has answered (eventLoaded). */
    static void setEventLoaded(EventsLandingFragment f, boolean loaded) {
        f.eventLoaded = loaded;
        f.notifyOnEvent = loaded && f.tweetsLoaded;
    }

    /** The tweets request of the current fetch has answered (tweetsLoaded). */
    static void setTweetsLoaded(EventsLandingFragment f, boolean loaded) {
        f.tweetsLoaded = loaded;
        f.notifyOnRefresh = loaded && f.eventLoaded;
    }

    static void sendScribeEvent(EventsLandingFragment f, ScribeEvent event) {
        f.scribe(event);
    }

    /** The event arrived: its stored tweets and media can be read. */
    void updateEvent() {
        initLoaders();
    }

    private void scribe(ScribeEvent event) {
        ScribeEventItem item = new ScribeEventItem(client.getAccountId(), event, null);
        // Every logged event carries the normalized event name as its query.
        item.eventQuery = IoUtils.normalize(this.eventName);
        client.scribe(item);
    }

    private void fetch(int type) {
        // A fetch of a type that is already running is dropped completely, including its log
        // event.
        if (!isFetching(type)) {
            int offset = 0;
            switch (type) {
                case 1:
                    scribe(ScribeEvent.EVENTS_TWEETS_GET_OLDER);
                    offset = this.olderOffset;
                    break;
                case 2:
                    scribe(ScribeEvent.EVENTS_TWEETS_GET_NEWER);
                    break;
                case 3:
                    // The initial load always asks with offset 1.
                    offset = 1;
                    break;
                default:
                    throw new IllegalArgumentException("Invalid fetch type: " + type);
            }
            this.eventLoaded = false;
            this.tweetsLoaded = false;
            // startFetch runs before the requests are made, so isFetching already blocks
            // duplicates while they are being sent.
            startFetch(type);
            // Both requests are tracked under the same type, and the since and max ids are
            // recomputed from the current cursor for each request.
            trackRequest(client.fetchEventTweets(this.eventName, getSinceId(type), 100, getMaxId(type), offset, true, true), type);
            trackRequest(client.fetchEvent(this.eventName, getSinceId(type), 100, getMaxId(type), offset), type);
        }
    }

    public final void onRefreshFinished() {
    }
}

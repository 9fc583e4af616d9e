/*
 * Rows of a timeline cursor (TweetRecord.PROJECTION): tweet rows, each a CardRowView holding a
 * TweetView, and gap rows (column 31 set) that stand for tweets not fetched yet. Constructor
 * arguments: the card corner mode rows get (0 = plain rows), whether rows show media even without
 * a preview, whether gap rows are shown, the content source and click listener of the TweetViews,
 * the client, and an optional ActionController that puts the action bar under a swiped row.
 */
package com.dordevex.twit;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dordevex.twit.client.ApiClient;
import com.dordevex.twit.provider.TweetRecord;
import com.dordevex.twit.widget.CardRowView;
import com.dordevex.twit.widget.TweetClickListener;
import com.dordevex.twit.widget.TweetContentSource;
import com.dordevex.twit.widget.TweetView;

import java.util.ArrayList;

class TimelineAdapter extends CursorAdapter {
    protected final ApiClient apiClient;
    private final int cornerMode;
    private final boolean forceMedia;
    private final boolean showGaps;
    private final TweetContentSource source;
    private final TweetClickListener clickListener;
    private final ActionController actionController;
    private final ArrayList<ActionViewHolder> holders = new ArrayList<ActionViewHolder>();
    /** 0 none, 1 unauthorized (a protected timeline), 2 empty. */
    private int status;
    private boolean userProtected;
    private String username;

    TimelineAdapter(Context context, int cornerMode, boolean forceMedia, boolean showGaps,
            TweetContentSource source, ApiClient client, TweetClickListener clickListener) {
        this(context, cornerMode, forceMedia, showGaps, source, client, clickListener, null);
    }

    TimelineAdapter(Context context, int cornerMode, boolean forceMedia, boolean showGaps,
            TweetContentSource source, ApiClient client, TweetClickListener clickListener,
            ActionController actionController) {
        super(context, null, 0);
        this.cornerMode = cornerMode;
        this.forceMedia = forceMedia;
        this.showGaps = showGaps;
        this.source = source;
        this.apiClient = client;
        this.clickListener = clickListener;
        this.actionController = actionController;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return isGap((Cursor) getItem(position)) ? 1 : 0;
    }

    final boolean isGap(Cursor cursor) {
        return showGaps && !cursor.isNull(31);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        final LayoutInflater inflater = LayoutInflater.from(context);
        if (isGap(cursor)) {
            return inflater.inflate(R.layout.timeline_gap_row, parent, false);
        }
        final View row = inflater.inflate(R.layout.tweet_row_view, parent, false);
        final ActionViewHolder holder = new ActionViewHolder(row);
        final TweetView tweetView = holder.tweetView;
        tweetView.setDataSource(source);
        tweetView.setActions(clickListener);
        tweetView.setRightToLeft(apiClient.rightToLeft);
        tweetView.setTextScale(apiClient.textSize);
        tweetView.setDisplayMode(apiClient.displayOption | (forceMedia ? 1 : 0));
        row.setTag(holder);
        holders.add(holder);
        return row;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        if (isGap(cursor)) {
            bindGap(view, cursor, R.drawable.timeline_gap_bg);
        } else {
            bindTweet(view, cursor);
        }
    }

    final void bindGap(View view, Cursor cursor, int background) {
        ((ViewGroup) view).getChildAt(0).setBackgroundResource(background);
    }

    final TweetRecord bindTweet(View view, Cursor cursor) {
        final TweetRecord tweet = new TweetRecord(cursor);
        final ActionViewHolder holder = (ActionViewHolder) view.getTag();
        holder.tweetView.setTweet(tweet);
        if (cornerMode != 0) {
            ((CardRowView) view).setCornerMode(cornerMode);
        }
        if (actionController != null) {
            actionController.bind(holder, getItemId(cursor.getPosition()), tweet);
        }
        return tweet;
    }

    /** Asks every row again for the avatars and media it is missing. */
    public void refreshImages() {
        for (ActionViewHolder holder : holders) {
            holder.tweetView.loadImages();
            holder.tweetView.loadMediaBitmap();
        }
    }

    final void reset() {
        status = 0;
        userProtected = false;
        username = null;
    }

    final void refresh() {
        notifyDataSetChanged();
    }

    final void setUser(boolean userProtected, String username) {
        this.userProtected = userProtected;
        this.username = username;
    }

    final void setStatus(int status) {
        this.status = status;
        notifyDataSetChanged();
    }

    final boolean isLoading() {
        return getCursor() == null && status == 0;
    }

    /** A protected user's tweets the server refused, or none stored of a protected user. */
    final boolean isRestricted() {
        return status == 1 || userProtected && username != null && getCount() == 0;
    }
}

/*
 * Turns a search-results cursor into a flat list of card rows for a ListView. setResults has to
 * run first: it walks the cursor, cuts it into runs of consecutive records that share a typeId,
 * and has buildItems expand each run into FeedRow entries. While it does so, appendItem and
 * markEdge tag each row as opening, continuing, closing or alone in its visual group. getView then
 * binds each FeedRow by its type: tweets, users and photos come back from the same cursor by
 * position, while spelling, story and related-query rows come from the side data passed to
 * setResults. Tweet and user holders are kept so refreshImages can redraw their images later.
 */
package com.dordevex.twit;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dordevex.twit.api.ApiConstants;
import com.dordevex.twit.api.PromotedContent;
import com.dordevex.twit.api.SpellingSuggestion;
import com.dordevex.twit.api.TwitterStory;
import com.dordevex.twit.client.ApiClient;
import com.dordevex.twit.provider.RangeCursor;
import com.dordevex.twit.provider.SearchResultProjection;
import com.dordevex.twit.provider.TweetRecord;
import com.dordevex.twit.provider.UsersContract;
import com.dordevex.twit.util.FriendshipCache;
import com.dordevex.twit.util.IoUtils;
import com.dordevex.twit.widget.CardRowView;
import com.dordevex.twit.widget.HorizontalListView;
import com.dordevex.twit.widget.StoryView;
import com.dordevex.twit.widget.TweetClickListener;
import com.dordevex.twit.widget.TweetContentSource;
import com.dordevex.twit.widget.UserView;

import java.util.ArrayList;
import java.util.Iterator;

final class SearchResultsAdapter extends BaseAdapter {
    /**
     * Package-visible so FollowToggleListener can follow, unfollow and log through the same
     * client; it also supplies display options, avatars and the current user id.
     */
    final ApiClient client;

    /**
     * Read by FollowToggleListener: a value of 4 selects the user-results scribe events, and any
     * other value selects the user-list ones.
     */
    final int searchType;

    private final Context context;

    private final String query;

    private final TweetContentSource dataSource;

    private final TweetClickListener tweetActionListener;

    private final TweetClickListener retweetActionListener;

    private final ActionController rowBindListener;

    private final ImpressionListener tweetImpressionListener;

    private final FriendshipCache friendshipCache;

    private final AdapterView.OnItemClickListener photoClickListener;

    private final ImpressionListener promotedImpressionListener;

    /**
     * One FeedRow per list position, rebuilt from scratch on every setResults; getCount, getItem,
     * getItemId and getItemViewType all index it directly.
     */
    private final ArrayList items = new ArrayList();

    /**
     * Every tweet holder ever inflated, kept so refreshImages can reach it; entries are added on
     * inflation and never removed.
     */
    private final ArrayList tweetHolders = new ArrayList();

    /**
     * Every user row holder ever inflated, filled and read the same way as tweetHolders.
     */
    private final ArrayList userHolders = new ArrayList();

    private final int buttonPadding;

    /**
     * Null until setResults supplies one; getView reads it without a null check for tweet, user
     * and photo rows, which only exist when a cursor produced them.
     */
    private Cursor cursor;

    private TwitterStory story;

    /**
     * Rows of type 2 are only built when this list is non-empty, so getView can read its first
     * element without a check.
     */
    private ArrayList spellingCorrections;

    /**
     * Rows of type 3 are only built when this list is non-empty, and each of them indexes into it.
     */
    private ArrayList relatedQueries;

    @Override
    public final Object getItem(int position) {
        // Returns the FeedRow descriptor for the position, not a cursor record.
        return getRow(position);
    }

    SearchResultsAdapter(Context context, ApiClient client, String query,
            TweetContentSource dataSource, TweetClickListener tweetActionListener,
            TweetClickListener retweetActionListener, ActionController rowBindListener,
            ImpressionListener tweetImpressionListener, FriendshipCache friendshipCache,
            ImpressionListener promotedImpressionListener,
            AdapterView.OnItemClickListener photoClickListener, int searchType) {
        this.cursor = null;
        this.story = null;
        spellingCorrections = null;
        relatedQueries = null;
        this.context = context;
        this.client = client;
        this.query = query;
        this.dataSource = dataSource;
        this.tweetActionListener = tweetActionListener;
        this.retweetActionListener = retweetActionListener;
        this.rowBindListener = rowBindListener;
        this.tweetImpressionListener = tweetImpressionListener;
        this.friendshipCache = friendshipCache;
        this.promotedImpressionListener = promotedImpressionListener;
        this.photoClickListener = photoClickListener;
        this.searchType = searchType;
        // Resolved once here and applied to the left and right of the follow button background on
        // each newly inflated user row.
        buttonPadding = context.getResources().getDimensionPixelSize(R.dimen.button_padding);
    }

    // Closes a group: a row that opened it becomes a single row, any other becomes the last one.
    private static void markEdge(FeedRow row) {
        // A null row means no row exists yet, as on the first appendItem call, and is ignored.
        if (row != null)
            if (row.location == 1)
                row.location = 4;
            else
                row.location = 3;
    }

    // Maps row types onto the group they are drawn with.
    private static int toViewType(int type) {
        // Only appendItem uses this, to decide grouping: type 4 joins type 0, types 8 and 9 join
        // type 1, and type 10 joins type 3, while every other type groups only with itself.
        switch (type) {
        default:
            return type;

        case 4:
            return 0;

        case 8:
        case 9:
            return 1;

        case 10:
            return 3;
        }
    }

    /**
     * Creates the row and compares its group with the previous row's; it returns the new row so
     * callers can chain it as lastRow. Example: types 1, 1, 9 get locations 1, 2, 2; a following
     * type 5 row gets 1, and markEdge turns the type 9 row into 3.
     */
    private FeedRow appendItem(int type, int typeId, int contentPos, int contentSize,
            FeedRow lastRow) {
        FeedRow row = new FeedRow(type, typeId, contentPos, contentSize);
        int viewType = toViewType(row.type);
        int lastType = lastRow == null ? -1 : toViewType(lastRow.type);
        if (viewType != lastType) {
            row.location = 1;
            markEdge(lastRow);
        } else {
            row.location = 2;
        }
        items.add(row);
        return row;
    }

    /**
     * Expands the inclusive run contentPos..contentEnd into zero or more rows and returns the
     * latest row. An inverted range, such as the empty run setResults flushes on the first record,
     * adds nothing and returns lastRow unchanged.
     */
    private FeedRow buildItems(int type, int typeId, int contentPos, int contentEnd, FeedRow lastRow) {
        if (contentEnd >= contentPos)
            switch (type) {
            case 6:
                // At most three users, followed by a "view more" row.
                int photoEnd = Math.min(contentPos + 3, contentEnd + 1);
                int pos = contentPos;
                FeedRow row = lastRow;
                for (; pos < photoEnd; pos++)
                    row = appendItem(1, typeId, pos, pos, row);

                lastRow = appendItem(9, typeId, 0, 0, row);
                break;

            case 8:
                // A single row with no cursor range; getView builds its label from query alone.
                lastRow = appendItem(8, typeId, 0, 0, lastRow);
                break;

            case 2:
                // A run of this type is dropped when there are no corrections, which is what lets
                // getView read element 0 unchecked.
                if (spellingCorrections != null && spellingCorrections.size() > 0)
                    lastRow = appendItem(type, typeId, contentPos, contentEnd, lastRow);
                break;

            case 5:
                // Dropped without a story, since getView binds the adapter's story field rather
                // than cursor data.
                if (story != null)
                    lastRow = appendItem(type, typeId, contentPos, contentEnd, lastRow);
                break;

            case 3:
                // A type 10 header, then one type 3 row per related query; each row's range is the
                // query's index in relatedQueries, and the run's own cursor range goes unused.
                if (relatedQueries != null && relatedQueries.size() > 0) {
                    lastRow = appendItem(10, typeId, 0, 0, lastRow);
                    int i = 0;
                    for (int end = relatedQueries.size(); i < end; i++)
                        lastRow = appendItem(3, typeId, i, i, lastRow);

                }
                break;

            default:
                // Any other type, tweets and photo strips included, becomes one row over the whole
                // run; photo rows later hand that range to a RangeCursor.
                lastRow = appendItem(type, typeId, contentPos, contentEnd, lastRow);
                break;
            }
        return lastRow;
    }

    /**
     * Replaces all data, rebuilds items and notifies the list; the replaced cursor is returned
     * without being closed, so disposing of it stays with the caller.
     */
    public final Cursor setResults(Cursor cursor, TwitterStory story,
            ArrayList spellingCorrections, ArrayList relatedQueries) {
        Cursor oldCursor = this.cursor;
        this.cursor = cursor;
        this.story = story;
        this.spellingCorrections = spellingCorrections;
        this.relatedQueries = relatedQueries;
        items.clear();
        if (cursor != null && cursor.moveToFirst()) {
            int lastType = -1;
            int lastTypeId = -1;
            int contentPos = 0;
            int currentPos = 0;
            FeedRow lastRow = null;
            // A run is flushed only when the next record's typeId differs, and it is built with
            // lastType, the type of the record just before the change. Trace for typeIds A, A, B:
            // the first record flushes an empty range, the third flushes A over 0..1, and the end
            // of the cursor builds B over 2..2.
            do {
                int type = cursor.getInt(SearchResultProjection.sTypeIndex);
                int typeId = cursor.getInt(SearchResultProjection.typeIdIndex);
                if (lastTypeId != typeId) {
                    lastRow = buildItems(lastType, lastTypeId, contentPos, currentPos - 1, lastRow);
                    contentPos = currentPos;
                }
                currentPos++;
                if (!cursor.moveToNext()) {
                    // The final run never meets a typeId change, so it is built here and markEdge
                    // closes its last row.
                    markEdge(buildItems(type, typeId, contentPos, currentPos - 1, lastRow));
                    break;
                }
                lastType = type;
                lastTypeId = typeId;
            } while (true);
        }
        // Also reached with a null or empty cursor, or when every run was dropped for lack of side
        // data; a single type 11 row results, and markEdge turns its location 1 into 4.
        if (items.isEmpty()) {
            FeedRow row = buildItems(11, 0, 0, 0, null);
            markEdge(row);
        }
        notifyDataSetChanged();
        return oldCursor;
    }

    public final Cursor getCursor() {
        return cursor;
    }

    public final void refreshImages() {
        // Redraws every tweet view ever created, on screen or not, and re-requests avatars only
        // for user rows that stored a non-empty image URL in getView.
        Iterator tweetIterator = tweetHolders.iterator();
        while (tweetIterator.hasNext()) {
            ActionViewHolder holder = (ActionViewHolder) tweetIterator.next();
            holder.tweetView.loadImages();
            holder.tweetView.loadMediaBitmap();
        }
        Iterator userIterator = userHolders.iterator();
        while (userIterator.hasNext()) {
            UserRowHolder holder = (UserRowHolder) userIterator.next();
            if (holder.imageUrl != null)
                holder.userView.setAvatar(client.getUserImage(2, holder.userId, holder.imageUrl));
        }
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    private FeedRow getRow(int position) {
        return (FeedRow) items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        FeedRow row = (FeedRow) items.get(position);
        return row.id;
    }

    /**
     * Linear scan over items; it falls back to position 0 when no row has the id.
     */
    public final int findPositionForId(long itemId) {
        int position = 0;
        Iterator i = items.iterator();
        FeedRow row;
        do {
            if (!i.hasNext())
                break;
            row = (FeedRow) i.next();
            if (row.id != itemId)
                position++;
            else
                return position;
        } while (true);
        return 0;
    }

    /**
     * Returns the id of the first row whose id is not ApiConstants.NO_ID, or the first row's id
     * when all of them are NO_ID, and 0 for an empty list.
     */
    public final int getTopId() {
        if (!items.isEmpty()) {
            FeedRow top = (FeedRow) items.get(0);
            Iterator iterator = items.iterator();
            do {
                if (!iterator.hasNext())
                    break;
                FeedRow row = (FeedRow) iterator.next();
                if (row.id != ApiConstants.NO_ID) {
                    top = row;
                    break;
                }
            } while (true);
            return top.id;
        } else {
            return 0;
        }
    }

    /**
     * Unlike getTopId, takes the last row's id as it is, even NO_ID; returns 0 when empty.
     */
    public final int getBottomId() {
        if (!items.isEmpty()) {
            FeedRow row = (FeedRow) items.get(items.size() - 1);
            return row.id;
        } else {
            return 0;
        }
    }

    /**
     * Turns the location set by appendItem into corner settings. Locations 1, 2 and 3 select the
     * matching corner mode with all-corners off, and 4, a group of one, turns all corners on; any
     * other value leaves the view's earlier mode. Position 0 gets corner position 1, every other
     * position gets 2.
     */
    private static void styleCardRow(CardRowView cardRowView, int rowLocation, int position) {
        switch (rowLocation) {
        case 1:
            cardRowView.setAllCorners(false);
            cardRowView.setCornerMode(1);
            break;

        case 2:
            cardRowView.setAllCorners(false);
            cardRowView.setCornerMode(2);
            break;

        case 3:
            cardRowView.setAllCorners(false);
            cardRowView.setCornerMode(3);
            break;

        case 4:
            cardRowView.setAllCorners(true);
            break;
        }
        boolean first = position == 0;
        if (first)
            cardRowView.setCornerPosition(1);
        else
            cardRowView.setCornerPosition(2);
    }

    @Override
    public final int getViewTypeCount() {
        // Has to exceed every FeedRow.type, because getItemViewType returns the raw type; the rows
        // built here use types 0 to 11.
        return 13;
    }

    @Override
    public final int getItemViewType(int position) {
        // Recycling is keyed on the raw type, not on toViewType, so a recycled view always comes
        // from a row of the same type; getView relies on this when it casts convertView and its
        // tag.
        FeedRow row = getRow(position);
        return row.type;
    }

    /**
     * Shared binder for the type 8 and 9 label rows. It inflates simple_row_view and tags a
     * ViewHolder only for a new view, but restyles corners and sets the text on every bind,
     * because a recycled view may sit at a different place in its group.
     */
    private static View bindSimpleRow(Context context, int position, FeedRow row,
            View convertView, ViewGroup parent, String title) {
        ViewHolder holder;
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.simple_row_view, parent, false);
            holder = new ViewHolder((TextView) convertView.findViewById(R.id.title));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        styleCardRow((CardRowView) convertView, row.location, position);
        holder.row = row;
        holder.titleView.setText(title);
        return convertView;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        FeedRow row = getRow(position);
        ViewHolder holder;
        switch (row.type) {
        case 0:
        case 4:
            CardRowView tweetRow;
            if (convertView == null) {
                tweetRow = (CardRowView) LayoutInflater.from(context).inflate(
                        R.layout.tweet_row_view, null);
                holder = new ViewHolder(new ActionViewHolder(tweetRow));
                holder.tweetHolder.tweetView.setCardMode(true);
                holder.tweetHolder.tweetView.setDataSource(dataSource);
                // The click listener is fixed at inflation; this holds up because type 0 and type
                // 4 views are never recycled into each other.
                if (row.type == 0)
                    holder.tweetHolder.tweetView.setActions(tweetActionListener);
                else
                    holder.tweetHolder.tweetView.setActions(retweetActionListener);
                tweetHolders.add(holder.tweetHolder);
                tweetRow.setTag(holder);
            } else {
                tweetRow = (CardRowView) convertView;
                holder = (ViewHolder) convertView.getTag();
            }
            holder.row = row;
            // row.start is this tweet's cursor position; if the move fails, the view keeps its
            // previous content but is still restyled.
            if (cursor.moveToPosition(row.start)) {
                // Type 4 rows use the same layout, bound in alternate mode.
                holder.tweetHolder.tweetView.setAlternateMode(row.type == 4);
                holder.tweetHolder.tweetView.setOption(client.displayOption);
                holder.tweetHolder.tweetView.setOption(client.layoutOption);
                TweetRecord tweet = new TweetRecord(cursor);
                holder.tweetHolder.tweetView.setTweet(tweet);
                // Reported on every bind, including rebinds of recycled views.
                if (tweetImpressionListener != null)
                    tweetImpressionListener.onImpression(tweetRow, tweet);
                if (rowBindListener != null)
                    rowBindListener.bind(holder.tweetHolder, row.id, tweet);
            }
            styleCardRow(tweetRow, row.location, position);
            return tweetRow;

        case 1:
            UserView userView;
            if (convertView == null) {
                userView = (UserView) LayoutInflater.from(context).inflate(R.layout.user_row_view,
                        null);
                userView.setActionButtonBackground(R.drawable.btn_follow_bg, buttonPadding, 0, buttonPadding, 0);
                // Each user view gets its own FollowToggleListener; it is reused across rebinds,
                // and its promoted content is updated below.
                holder = new ViewHolder(new UserRowHolder(userView), new FollowToggleListener(
                        this));
                userHolders.add(holder.userHolder);
                userView.setTag(holder);
            } else {
                userView = (UserView) convertView;
                holder = (ViewHolder) convertView.getTag();
            }
            holder.row = row;
            if (cursor.moveToPosition(row.start)) {
                long userId = cursor.getLong(SearchResultProjection.uUserIdIndex);
                userView.setUserId(userId);
                holder.userHolder.userId = userId;
                String profileImageUrl = cursor.getString(SearchResultProjection.uImageUrlIndex);
                // An empty URL clears the avatar and holder.imageUrl, the field refreshImages
                // checks.
                if (!TextUtils.isEmpty(profileImageUrl)) {
                    userView.setAvatar(client.getUserImage(2, userId, profileImageUrl));
                    holder.userHolder.imageUrl = profileImageUrl;
                } else {
                    userView.setAvatar(null);
                    holder.userHolder.imageUrl = null;
                }
                userView.setUserNames(cursor.getString(SearchResultProjection.uUsernameIndex),
                        cursor.getString(SearchResultProjection.uNameIndex));
                userView.setProtected(cursor
                        .getInt(SearchResultProjection.uProtectedIndex) == 1);
                userView.setVerified(cursor.getInt(SearchResultProjection.uVerifiedIndex) == 1);
                // Promoted content is stored serialized in the cursor and decoded on every bind;
                // the same object goes to the view, the impression listener and the follow
                // listener.
                PromotedContent pc = (PromotedContent) IoUtils.deserialize(cursor
                        .getBlob(SearchResultProjection.uPcIndex));
                userView.setPromoted(pc);
                if (promotedImpressionListener != null)
                    promotedImpressionListener.onImpression(userView, pc);
                // The signed-in user's own row gets no follow button.
                if (userId == client.getAccountId()) {
                    userView.setActionButtonVisibility(View.GONE);
                } else {
                    userView.setActionButtonVisibility(View.VISIBLE);
                    holder.followListener.setPromoted(pc);
                    userView.setActionButton(R.drawable.btn_follow, holder.followListener);
                    // A cached answer for this user takes precedence over the friendship flags in
                    // the cursor; with no cache, the checked state is not touched.
                    if (friendshipCache != null) {
                        if (friendshipCache.contains(userId)) {
                            userView.setChecked(friendshipCache.isFollowing(userId));
                        } else {
                            userView.setChecked(UsersContract.isFollowing(cursor.getInt(SearchResultProjection.uFriendshipIndex)));
                        }
                    }
                }
            }
            styleCardRow(userView, row.location, position);
            return userView;

        case 2:
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.spelling_corrections_onebox, parent, false);
                holder = new ViewHolder((TextView) convertView.findViewById(R.id.spelling_corrections));
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.row = row;
            // Only the first suggestion is shown, and only its first highlight range is styled;
            // the span's end index is exclusive.
            SpellingSuggestion correction = (SpellingSuggestion) spellingCorrections.get(0);
            SpannableString correctedQuery = new SpannableString(correction.text);
            if (!correction.highlights.isEmpty()) {
                int[] indices = (int[]) correction.highlights.get(0);
                int start = indices[0];
                int end = indices[1];
                correctedQuery.setSpan(new StyleSpan(Typeface.BOLD_ITALIC), start, end, 0);
            }
            holder.titleView.setText(correctedQuery);
            return convertView;

        case 3:
            CardRowView rowView;
            if (convertView == null) {
                rowView = (CardRowView) LayoutInflater.from(context).inflate(
                        R.layout.simple_row_view, parent, false);
                holder = new ViewHolder((TextView) rowView.findViewById(R.id.title));
                rowView.setTag(holder);
                convertView = rowView;
            } else {
                rowView = (CardRowView) convertView;
                holder = (ViewHolder) convertView.getTag();
            }
            styleCardRow(rowView, row.location, position);
            holder.row = row;
            // row.start is an index into relatedQueries, set by buildItems, not a cursor position.
            SpellingSuggestion relatedQuery = (SpellingSuggestion) relatedQueries.get(row.start);
            holder.titleView.setText(relatedQuery.text);
            return rowView;

        case 5:
            StoryView storyView;
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(context);
                storyView = (StoryView) inflater.inflate(R.layout.story_onebox_event, parent, false);
                holder = new ViewHolder();
                storyView.setTag(holder);
            } else {
                storyView = (StoryView) convertView;
                holder = (ViewHolder) storyView.getTag();
            }
            holder.row = row;
            // Binds the adapter's single story, then hides the header and shows the event label
            // with the top-event text.
            storyView.bind(client, story);
            storyView.headerView.setVisibility(View.GONE);
            storyView.eventLabel.setVisibility(View.VISIBLE);
            storyView.eventLabel.setText(R.string.top_event);
            return storyView;

        case 7:
            CardRowView photoRow;
            if (convertView == null) {
                photoRow = (CardRowView) LayoutInflater.from(context).inflate(
                        R.layout.media_thumb_row, parent, false);
                holder = new ViewHolder((HorizontalListView) photoRow.findViewById(R.id.photo_list));
                photoRow.setTag(holder);
                convertView = photoRow;
            } else {
                photoRow = (CardRowView) convertView;
                holder = (ViewHolder) convertView.getTag();
            }
            styleCardRow(photoRow, row.location, position);
            holder.row = row;
            // The thumbnail adapter is created once per inflated row and then reused; each bind
            // swaps in a RangeCursor over row.start to row.end of the shared results cursor.
            MediaThumbnailAdapter mediaAdapter = (MediaThumbnailAdapter) holder.photoList.getListAdapter();
            if (mediaAdapter == null) {
                mediaAdapter = new MediaThumbnailAdapter(context, client, true);
                holder.photoList.setListAdapter(mediaAdapter);
                holder.photoList.setOnItemClickListener(photoClickListener);
            }
            mediaAdapter.swapCursor(new RangeCursor(this.cursor, row.start, row.end));
            holder.photoList.setTag(Integer.valueOf(row.id));
            return photoRow;

        case 8:
            return bindSimpleRow(context, position, row, convertView, parent,
                    context.getString(R.string.search_only_users, query));

        case 9:
            return bindSimpleRow(context, position, row, convertView, parent,
                    context.getString(R.string.search_view_more_people));

        case 10:
            // Header text and corner styling are applied only at inflation; later binds only
            // update holder.row.
            if (convertView == null) {
                CardRowView headerRow = (CardRowView) LayoutInflater.from(context).inflate(
                        R.layout.card_header_row, parent, false);
                ((TextView) headerRow.findViewById(R.id.title)).setText(R.string.related_queries_header);
                styleCardRow(headerRow, row.location, position);
                holder = new ViewHolder();
                headerRow.setTag(holder);
                convertView = headerRow;
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.row = row;
            return convertView;

        case 11:
            if (convertView == null) {
                CardRowView noResultsRow = (CardRowView) LayoutInflater.from(context).inflate(
                        R.layout.simple_row_view, parent, false);
                ((TextView) noResultsRow.findViewById(R.id.title)).setText(R.string.search_no_results);
                // The no-results row hides its chevron.
                noResultsRow.findViewById(R.id.chevron).setVisibility(View.GONE);
                styleCardRow(noResultsRow, row.location, position);
                holder = new ViewHolder();
                noResultsRow.setTag(holder);
                convertView = noResultsRow;
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.row = row;
            return convertView;

        default:
            // Any other type gets an empty FrameLayout, so every position still has a view and a
            // holder.
            if (convertView == null) {
                convertView = new FrameLayout(parent.getContext());
                holder = new ViewHolder();
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.row = row;
            return convertView;
        }
    }
}

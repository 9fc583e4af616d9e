/*
 * Timeline adapter for a mixed cursor of tweet rows, gap rows, user rows and a view-all card,
 * classified by DiscoverFragment.isTweetRow and isUserRow. getItemViewType, newView and bindView
 * branch the same way so recycled views fit their rows. Tweets and gaps are built by the
 * TimelineAdapter base, while user rows get a follow button wired to the approval listener and a
 * holder kept for image refreshes. Each bound tweet or user row is reported to the
 * DiscoverItemListener, and the cursor's start and end extras pick gap backgrounds and card
 * corners.
 */
package com.dordevex.twit;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dordevex.twit.api.PromotedContent;
import com.dordevex.twit.client.ApiClient;
import com.dordevex.twit.provider.SocialProofProjection;
import com.dordevex.twit.provider.TweetRecord;
import com.dordevex.twit.provider.UsersContract;
import com.dordevex.twit.util.FriendshipCache;
import com.dordevex.twit.util.IoUtils;
import com.dordevex.twit.widget.ApprovalListener;
import com.dordevex.twit.widget.CardRowView;
import com.dordevex.twit.widget.TweetClickListener;
import com.dordevex.twit.widget.TweetContentSource;
import com.dordevex.twit.widget.UserView;

import java.util.ArrayList;
import java.util.Iterator;

final class DiscoverAdapter extends TimelineAdapter {
    private final FriendshipCache friendships;
    private final DiscoverItemListener listener;
    private final ApprovalListener approvalListener;
    private final int padding;
    /**
     * Holders for every user row view created, kept so refreshImages can re-request their avatars.
     */
    private final ArrayList userHolders = new ArrayList();

    public DiscoverAdapter(Context context, int i, TweetContentSource source,
            ApiClient client, TweetClickListener clickListener, ActionController actionController,
            ApprovalListener approvalListener, FriendshipCache friendships,
            DiscoverItemListener listener) {
        super(context, 2, false, true, source, client, clickListener,
                actionController);
        this.approvalListener = approvalListener;
        padding = context.getResources().getDimensionPixelSize(R.dimen.button_padding);
        this.friendships = friendships;
        this.listener = listener;
    }

    @Override
    public final int getViewTypeCount() {
        // Five types keep every id returned by getItemViewType, up to 4, within range.
        return 5;
    }

    @Override
    public final int getItemViewType(int position) {
        // Tweets give 0, gaps 1, user rows 3 and anything else, the view-all card, 4; these must
        // match the branches in newView.
        Cursor cursor = (Cursor)getItem(position);
        if(DiscoverFragment.isTweetRow(cursor))
            return isGap(cursor) ? 1 : 0;
        if(DiscoverFragment.isUserRow(cursor))
            return 3;
        else
            return 4;
    }

    @Override
    public final View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view;
        if(DiscoverFragment.isTweetRow(cursor))
            view = super.newView(context, cursor, parent);
        else if(DiscoverFragment.isUserRow(cursor)) {
            view = LayoutInflater.from(context).inflate(R.layout.user_row_view, null);
            UserView userView = (UserView)view;
            userView.setActionButton(R.drawable.btn_follow, approvalListener);
            userView.setActionButtonBackground(R.drawable.btn_follow_bg, padding, 0, padding, 0);
            UserRowHolder holder = new UserRowHolder(userView);
            view.setTag(holder);
            userHolders.add(holder);
        } else {
            // Rows that are neither tweets nor users become a card labelled with the who-to-follow
            // view-all string, with its corners set later in bindView.
            view = CardRowHolder.bindRow(null, parent, new CardRow(context.getString(R.string.who_to_follow_view_all), 0, null));
            ((CardRowView) (view)).setAllCorners(false);
        }
        return view;
    }

    @Override
    public final void bindView(View view, Context context, Cursor cursor) {
        // The start and end flags are read from the cursor's extras rather than the row,
        // defaulting to false.
        Bundle bundle = cursor.getExtras();
        boolean start = bundle.getBoolean("start", false);
        boolean end = bundle.getBoolean("end", false);
        if(DiscoverFragment.isTweetRow(cursor))
            if(isGap(cursor)) {
                // Gap background: top when start is set, otherwise bottom when end is set,
                // otherwise the middle one.
                if(start)
                    bindGap(view, cursor, R.drawable.timeline_gap_top_bg);
                else
                if(end)
                    bindGap(view, cursor, R.drawable.timeline_gap_bottom_bg);
                else
                    bindGap(view, cursor, R.drawable.timeline_gap_bg);
            } else {
                TweetRecord tweet = bindTweet(view, cursor);
                // Tweet rows report their id from the SocialProofProjection base column plus type
                // and state columns, with user id 0 and no promoted content.
                listener.onItemBound(view, new DiscoverItem(cursor.getLong(SocialProofProjection.baseStart), cursor.getInt(SocialProofProjection.dTypeIndex), cursor.getInt(SocialProofProjection.dStateIndex), tweet, 0L, null));
            }
        else
        if(DiscoverFragment.isUserRow(cursor)) {
            UserView userView = (UserView)view;
            UserRowHolder holder = (UserRowHolder)userView.getTag();
            // User rows read fixed columns: 1 user id, 2 and 3 names, 4 image URL, 5 protected, 6
            // verified, 7 serialized promoted content, 9 follow flags, 0 row id, 10 and 11 type
            // and state.
            long userId = cursor.getLong(1);
            userView.setUserId(userId);
            String imageUrl = cursor.getString(4);
            // A null URL clears the avatar; the id and URL also go into the holder so
            // refreshImages can reload it.
            if(imageUrl != null)
                userView.setAvatar(apiClient.getUserImage(2, userId, imageUrl));
            else
                userView.setAvatar((Bitmap) null);
            holder.userId = userId;
            holder.imageUrl = imageUrl;
            userView.setUserNames(cursor.getString(2), cursor.getString(3));
            userView.setVerified(cursor.getInt(6) == 1);
            userView.setProtected(cursor.getInt(5) == 1);
            PromotedContent promotedContent = (PromotedContent)IoUtils.deserialize(cursor.getBlob(7));
            userView.setPromoted(promotedContent);
            // Follow state held in the friendship cache takes precedence over the flag stored in
            // the cursor.
            if(friendships.contains(userId))
                userView.setChecked(friendships.isFollowing(userId));
            else
                userView.setChecked(UsersContract.isFollowing(cursor.getInt(9)));
            DiscoverItem item = new DiscoverItem(cursor.getLong(0), cursor.getInt(10), cursor.getInt(11), null, userId, promotedContent);
            listener.onItemBound(view, item);
        }
        // Every row, tweets and gaps from the base class included, is cast to CardRowView for
        // corner styling.
        CardRowView cardRowView = (CardRowView)view;
        // With both flags set, all corners round and the position is 1 on the first cursor row, 3
        // on the last and 2 otherwise; a one-row cursor gets 1.
        if(start && end) {
            cardRowView.setAllCorners(true);
            if(cursor.getPosition() == 0) {
            cardRowView.setCornerPosition(1);
            } else
            if(cursor.getPosition() == cursor.getCount() - 1)
                cardRowView.setCornerPosition(3);
            else
                cardRowView.setCornerPosition(2);
        } else {
            // Start only: mode 1, position 1 on the first row else 2. End only: mode 3, position 3
            // on the last row else 2. Neither: mode 2.
            cardRowView.setAllCorners(false);
            if(start) {
                cardRowView.setCornerMode(1);
                if(cursor.getPosition() == 0)
                    cardRowView.setCornerPosition(1);
                else
                    cardRowView.setCornerPosition(2);
            } else
            if(end) {
                if(cursor.getPosition() == cursor.getCount() - 1)
                    cardRowView.setCornerPosition(3);
                else
                    cardRowView.setCornerPosition(2);
                cardRowView.setCornerMode(3);
            } else
            {
                cardRowView.setCornerMode(2);
            }
        }
    }

    @Override
    public final long getItemId(int position) {
        // Tweets use the SocialProofProjection base column and user rows column 0; the card row or
        // a null cursor give 0.
        long id = 0L;
        Cursor cursor = (Cursor)getItem(position);
        if(cursor != null)
            if(DiscoverFragment.isTweetRow(cursor))
                id = cursor.getLong(SocialProofProjection.baseStart);
            else
            if(DiscoverFragment.isUserRow(cursor))
                id = cursor.getLong(0);
        return id;
    }

    @Override
    public final void refreshImages() {
        // After the base refresh, every stored user holder with a URL re-requests its avatar from
        // the client.
        super.refreshImages();
        for(Iterator iterator = userHolders.iterator(); iterator.hasNext();) {
            UserRowHolder holder = (UserRowHolder)iterator.next();
            if(holder.imageUrl != null)
                holder.userView.setAvatar(apiClient.getUserImage(2, holder.userId, holder.imageUrl));
        }
    }
}

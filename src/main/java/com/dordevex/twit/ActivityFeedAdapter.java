/*
 * Rows of the activity tab (ActivityContract columns): a summary such as "Bob and 2 others
 * favorited your Tweet" over the avatars of who did it, and the tweet it was about. A tap opens
 * that tweet, or for a follow the first follower's profile.
 */
package com.dordevex.twit;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dordevex.twit.client.ApiClient;
import com.dordevex.twit.provider.ActivityDataUser;
import com.dordevex.twit.util.AccountUpdateResult;
import com.dordevex.twit.widget.CardRowView;

import java.util.ArrayList;
import java.util.HashMap;

final class ActivityFeedAdapter extends ActivityAdapter {
    /** Summary strings by event (1 favorite, 2 retweet, 3 reply, 4 follow), as bindSummaryText reads them. */
    private static final int[][] LABELS = {
            {0, R.string.favorited_you_one, R.string.favorited_you_two, R.string.favorited_you_other,
                    R.string.favorited_tweets_two, R.string.favorited_tweets},
            {0, R.string.retweeted_you_one, R.string.retweeted_you_two, R.string.retweeted_you_other,
                    R.string.retweeted_tweets_two, R.string.retweeted_tweets},
            {0, R.string.mentioned_by, R.string.mentioned_by, R.string.mentioned_by, R.string.mentioned_by,
                    R.string.mentioned_by},
            {0, R.string.followed_you_one, R.string.followed_you_two, R.string.followed_you_other,
                    R.string.followed_you_other, R.string.followed_you_other}};

    ActivityFeedAdapter(Context context, ApiClient client) {
        super(context, R.layout.activity_row_view, client);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View row = LayoutInflater.from(context).inflate(R.layout.activity_row_view, parent, false);
        // The avatar strips of the rows, so bindUsers can fill in avatars as they load.
        users.add(row.findViewById(R.id.avatar_container));
        return row;
    }

    private ArrayList usersOf(Cursor cursor) {
        // Column 1 is the event: retweets and replies read their users with column 2, and
        // favorites and every other event, follows included, use getFavoritedUsers with column 1.
        switch (cursor.getInt(1)) {
            case 2:
                return getRetweetedUsers(cursor, 2);
            case 3:
                return getReplyUsers(cursor, 2);
            default:
                return getFavoritedUsers(cursor, 1);
        }
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        int event = cursor.getInt(1);
        ArrayList users = usersOf(cursor);
        // The count column differs by event: 9 for retweets (2) and replies (3), 6 otherwise; for
        // example, a follow (4) reads column 6.
        int count = cursor.getInt(event == 2 || event == 3 ? 9 : 6);
        // LABELS is indexed by event - 1, so event 1 takes the favorite row and event 4 the follow
        // row; an event outside 1 to 4 throws. Column 12 is passed for both trailing arguments.
        bindSummaryText((TextView) view.findViewById(R.id.title), context.getResources(), LABELS[event - 1], users, count,
                cursor.getInt(12), cursor.getInt(12));
        bindAvatars((ViewGroup) view.findViewById(R.id.avatar_container), users);
        TextView content = (TextView) view.findViewById(R.id.text_item);
        content.setText(cursor.getString(14));
        // Rows without text in column 14 hide the view instead of showing an empty line.
        content.setVisibility(cursor.isNull(14) ? View.GONE : View.VISIBLE);
        ((CardRowView) view).setListPosition(cursor.getPosition(), cursor.getCount());
    }

    @Override
    public Intent getItemIntent(Context context, View view, Cursor cursor) {
        if (cursor.getInt(1) == 4) {
            // A follow opens the profile of the first user in the list, so the list must not be
            // empty; ProfileActivity is named by class name string.
            ActivityDataUser user = (ActivityDataUser) usersOf(cursor).get(0);
            return new Intent().setClassName(context, "com.dordevex.twit.ProfileActivity").putExtra("user_id", user.id);
        }
        // Every other event opens the tweet whose id is in column 13.
        return new Intent(context, TweetActivity.class).putExtra("status_id", cursor.getLong(13));
    }

    @Override
    public void bindUsers(AccountUpdateResult result, HashMap avatarMap) {
        // Every avatar strip created so far is refilled from the loaded avatars, whether or not
        // its row is on screen.
        for (Object container : users) {
            bindAvatarsFromMap((ViewGroup) container, avatarMap);
        }
    }
}

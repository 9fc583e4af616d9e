/*
 * Shows a profile's recent tweets in a card: a TimelineAdapter wrapped by ExtraRowsAdapter, with
 * no header and a view-all footer. setUser passes the protected flag and username to the timeline.
 * Clicks resolve to intents: the footer opens the user's full timeline and each tweet row opens
 * TweetActivity with its tweet URI.
 */
package com.dordevex.twit;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.dordevex.twit.api.User;
import com.dordevex.twit.client.ApiClient;
import com.dordevex.twit.provider.TweetContract;
import com.dordevex.twit.service.ScribeClient;
import com.dordevex.twit.widget.ExtraRowsAdapter;
import com.dordevex.twit.widget.TweetClickListener;

final class ProfileTweetsAdapter extends ExtraRowsAdapter {
    private final ApiClient client;
    private final CardRow viewAllFooter;
    private final Context context;
    private User user;
    private ScribeClient association;

    public final void setUser(User cursor2) {
        // Repeated calls with an equal user skip the refresh; a null user clears the field without
        // touching the timeline.
        if (user == null || !user.equals(cursor2)) {
            if (cursor2 != null)
                ((TimelineAdapter) wrappedAdapter).setUser(cursor2.isProtected, cursor2.username);
            user = cursor2;
            notifyDataSetChanged();
        }
    }

    public final void hasHeader() {
        ((TimelineAdapter) wrappedAdapter).reset();
    }

    public ProfileTweetsAdapter(Context context1, int i, ApiClient apiclient, TweetClickListener tweetclicklistener, ScribeClient scribeclient) {
        super(new TimelineAdapter(context1, 0, false, false, new TweetViewBinder(apiclient, apiclient.mediaSize), apiclient, tweetclicklistener), 14);
        context = context1;
        client = apiclient;
        // The footer row carries no intent; getFooterItem builds one from the current user.
        viewAllFooter = new CardRow(context1.getString(R.string.tweets_view_all), 0, null);
        association = scribeclient;
    }

    @Override
    protected final View getHeaderView(View view, ViewGroup viewgroup) {
        return null;
    }

    @Override
    protected final View getFooterView(View view, ViewGroup viewgroup) {
        return CardRowHolder.bindRow(view, viewgroup, viewAllFooter);
    }

    @Override
    protected final Object getFooterItem() {
        Object obj;
        // Null until setUser has stored a user.
        if (user == null)
            obj = null;
        else
            obj = (new Intent(context, TimelineActivity.class)).putExtra("owner_id", user.id).putExtra("type", 1).putExtra("title", R.string.profile_tab_title_timeline);
        return obj;
    }

    @Override
    protected final boolean hasFooter() {
        boolean flag;
        // The footer hides while the timeline loads or is restricted; otherwise the base rule
        // decides.
        if (((TimelineAdapter) wrappedAdapter).isLoading() || ((TimelineAdapter) wrappedAdapter).isRestricted())
            flag = false;
        else
            flag = super.hasFooter();
        return flag;
    }

    @Override
    protected final Object getWrappedItem(int i) {
        // Position i is the wrapped adapter's position; its item id plus the client's owner id
        // form the tweet URI.
        return (new Intent(context, TweetActivity.class)).setData(TweetContract.buildTweetUri(((TimelineAdapter) wrappedAdapter).getItemId(i), client.getAccountId())).putExtra("association", association);
    }
}

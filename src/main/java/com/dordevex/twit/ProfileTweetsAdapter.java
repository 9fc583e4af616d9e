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

    public final void setUser(User newUser) {
        // Repeated calls with an equal user skip the refresh; a null user clears the field without
        // touching the timeline.
        if (user == null || !user.equals(newUser)) {
            if (newUser != null)
                ((TimelineAdapter) wrappedAdapter).setUser(newUser.isProtected, newUser.username);
            user = newUser;
            notifyDataSetChanged();
        }
    }

    public final void resetTimeline() {
        ((TimelineAdapter) wrappedAdapter).reset();
    }

    public ProfileTweetsAdapter(Context context, int i, ApiClient client, TweetClickListener clickListener, ScribeClient association) {
        super(new TimelineAdapter(context, 0, false, false, new TweetViewBinder(client, client.mediaSize), client, clickListener), 14);
        this.context = context;
        this.client = client;
        // The footer row carries no intent; getFooterItem builds one from the current user.
        viewAllFooter = new CardRow(context.getString(R.string.tweets_view_all), 0, null);
        this.association = association;
    }

    @Override
    protected final View getHeaderView(View convertView, ViewGroup parent) {
        return null;
    }

    @Override
    protected final View getFooterView(View convertView, ViewGroup parent) {
        return CardRowHolder.bindRow(convertView, parent, viewAllFooter);
    }

    @Override
    protected final Object getFooterItem() {
        Intent intent;
        // Null until setUser has stored a user.
        if (user == null)
            intent = null;
        else
            intent = (new Intent(context, TimelineActivity.class)).putExtra("owner_id", user.id).putExtra("type", 1).putExtra("title", R.string.profile_tab_title_timeline);
        return intent;
    }

    @Override
    protected final boolean hasFooter() {
        boolean shown;
        // The footer hides while the timeline loads or is restricted; otherwise the base rule
        // decides.
        if (((TimelineAdapter) wrappedAdapter).isLoading() || ((TimelineAdapter) wrappedAdapter).isRestricted())
            shown = false;
        else
            shown = super.hasFooter();
        return shown;
    }

    @Override
    protected final Object getWrappedItem(int position) {
        // The position is the wrapped adapter's position; its item id plus the client's owner id
        // form the tweet URI.
        return (new Intent(context, TweetActivity.class)).setData(TweetContract.buildTweetUri(((TimelineAdapter) wrappedAdapter).getItemId(position), client.getAccountId())).putExtra("association", association);
    }
}

/*
 * Presents users similar to the shown profile as a card over a FollowedByCursorAdapter, with a
 * titled header and a view-more footer. setUser writes the user's username and id into the
 * footer's intent, which getFooterItem returns as is. The first getView call logs
 * PROFILE_SIMILAR_TO once for this adapter instance.
 */
package com.dordevex.twit;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dordevex.twit.api.User;
import com.dordevex.twit.client.ApiClient;
import com.dordevex.twit.service.ScribeEvent;
import com.dordevex.twit.widget.ExtraRowsAdapter;

final class ProfileSimilarAdapter extends ExtraRowsAdapter {
    private final ApiClient client;
    private final Context context;
    private final CardRow viewMoreFooter;
    private User user;
    private boolean scribedSimilar = false;

    public final void setUser(User newUser) {
        if (user == null || !user.equals(newUser)) {
            // The same Intent object is updated in place, so the footer carries the latest user's
            // extras, while type 10 and the action stay from the constructor.
            viewMoreFooter.intent.putExtra("username", newUser.username).putExtra("owner_id", newUser.id);
            user = newUser;
            notifyDataSetChanged();
        }
    }

    public ProfileSimilarAdapter(Context context, ApiClient client, FollowedByCursorAdapter similarUsers) {
        super(similarUsers, 11);
        this.context = context;
        viewMoreFooter = new CardRow(context.getString(R.string.profile_view_more), 0, (new Intent(context, UsersActivity.class)).putExtra("type", 10).setAction("com.dordevex.twit.intent.action.FOLLOW"));
        this.client = client;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // The similar-users impression is logged only once.
        if (!scribedSimilar) {
            client.scribe(client.getAccountId(), ScribeEvent.PROFILE_SIMILAR_TO);
            scribedSimilar = true;
        }
        // Logging happens before delegating, so it fires on whichever row is drawn first.
        return super.getView(position, convertView, parent);
    }

    @Override
    protected final View getHeaderView(View convertView, ViewGroup parent) {
        // Before setUser runs, the title is formatted without a name.
        String title = context.getString(R.string.profile_similar_to, (user != null ? user.getName() : ""));
        TextView titleView;
        // Recycled rows keep their title TextView in the tag, so only newly inflated rows call
        // findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_header_row, parent, false);
            titleView = (TextView) convertView.findViewById(R.id.title);
            convertView.setTag(titleView);
        } else {
            titleView = (TextView) convertView.getTag();
        }
        titleView.setText(title);
        return convertView;
    }

    @Override
    protected final View getFooterView(View convertView, ViewGroup parent) {
        return CardRowHolder.bindRow(convertView, parent, viewMoreFooter);
    }

    @Override
    protected final Object getFooterItem() {
        return viewMoreFooter.intent;
    }
}

/*
 * Adapter for a one-row list that shows a pending follow request with accept and deny toggles.
 * getCount is 1 only while visible is set, and each getView call rebuilds the row text and checked
 * state from request and selection. The adapter also listens to both toggle buttons: a click flips
 * the pressed one, unchecks the other and updates selection, so at most one option is chosen. The
 * setters notify the list only when a value actually changes.
 */
package com.dordevex.twit;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dordevex.twit.api.User;
import com.dordevex.twit.widget.ShadowTextView;

final class FollowRequestAdapter extends BaseAdapter implements View.OnClickListener {

    private final Context context;
    private User request;
    /**
     * Holds one of the FRIENDSHIP_RESOLUTION values: 0 for none, 1 for accept, 2 for deny.
     */
    private int selection;
    private boolean visible;

    @Override
    public final int getCount() {
        return visible ? 1 : 0;
    }

    @Override
    public final Object getItem(int position) {
        // No item object is exposed; callers read the state through getSelection.
        return null;
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        FriendRequestViewHolder vh;
        // A new row wires both buttons to this adapter and tags them with the holder, which
        // onClick later reads back.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.protected_follow, parent, false);
            vh = new FriendRequestViewHolder(convertView);
            vh.acceptButton.setOnClickListener(this);
            vh.denyButton.setOnClickListener(this);
            convertView.setTag(vh);
            vh.denyButton.setTag(vh);
            vh.acceptButton.setTag(vh);
        } else {
            vh = (FriendRequestViewHolder) convertView.getTag();
        }
        // With no request, the text is cleared so a reused row shows no old name.
        if (request != null) {
            vh.requester.setText(context.
                    getString(R.string.protected_follower_request, request.screenName));
        } else {
            vh.requester.setText(null);
        }
        // The checked state is applied from selection on every bind, so it survives row reuse.
        switch (selection) {
            case 1:
                vh.acceptButton.setChecked(true);
                vh.denyButton.setChecked(false);
                break;

            case 2:
                vh.acceptButton.setChecked(false);
                vh.denyButton.setChecked(true);
                break;

            default:
                vh.acceptButton.setChecked(false);
                vh.denyButton.setChecked(false);
                break;
        }
        return convertView;
    }

    public final void setFollower(User follower) {
        // An equal object changes nothing. Any other value, including null, replaces the request
        // and refreshes the list.
        if (request == null || !request.equals(follower)) {
            request = follower;
            notifyDataSetChanged();
        }
    }

    public final void setSelection(int value) {
        if (selection != value) {
            selection = value;
            notifyDataSetChanged();
        }
    }

    public final int getSelection() {
        return selection;
    }

    public final void setVisible(boolean visible) {
        if (this.visible != visible) {
            this.visible = visible;
            notifyDataSetChanged();
        }
    }

    @Override
    public final void onClick(View view) {
        FriendRequestViewHolder vh = (FriendRequestViewHolder) view.getTag();
        ShadowTextView checkBox = (ShadowTextView) view;
        // The toggle is flipped by hand first, and the state read below is the new one.
        checkBox.setChecked(!checkBox.isChecked());
        // Accept and deny have their own ids; any other id resets selection to none.
        switch (view.getId()) {
            case R.id.action_button:
                // The views are updated directly here, without notifyDataSetChanged.
                vh.denyButton.setChecked(false);
                if (checkBox.isChecked()) {
                    selection = FRIENDSHIP_RESOLUTION_ACCEPT;
                } else {
                    selection = FRIENDSHIP_RESOLUTION_NONE;
                }
                break;

            case R.id.action_button_deny:
                vh.acceptButton.setChecked(false);
                if (checkBox.isChecked()) {
                    selection = FRIENDSHIP_RESOLUTION_DENY;
                } else {
                    selection = FRIENDSHIP_RESOLUTION_NONE;
                }
                break;

            default:
                selection = FRIENDSHIP_RESOLUTION_NONE;
                break;
        }
    }

    public FollowRequestAdapter(Context context) {
        this.context = context;
        selection = FRIENDSHIP_RESOLUTION_NONE;
    }

    private static final int FRIENDSHIP_RESOLUTION_DENY = 2;
    private static final int FRIENDSHIP_RESOLUTION_ACCEPT = 1;
    public static final int FRIENDSHIP_RESOLUTION_NONE = 0;
}

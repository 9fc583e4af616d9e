/*
 * Caches the requester label and the accept and deny buttons of one friend-request row view, so
 * each is looked up only once per view.
 */
package com.dordevex.twit;

import android.view.View;
import android.widget.TextView;

import com.dordevex.twit.widget.ShadowTextView;

final class FriendRequestViewHolder {
    public final TextView requester;
    public final ShadowTextView acceptButton;
    public final ShadowTextView denyButton;

    public FriendRequestViewHolder(View view) {
        this.requester = (TextView) view.findViewById(R.id.requester);
        this.acceptButton = (ShadowTextView) view.findViewById(R.id.action_button);
        this.denyButton = (ShadowTextView) view.findViewById(R.id.action_button_deny);
    }
}

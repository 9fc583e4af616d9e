/*
 * User rows (a UserView inflated from layoutId) over a UserListProjection cursor: avatar, names,
 * protected and verified marks, promoted badge and, when withButton, an action button (image
 * buttonRes, background buttonBgRes) whose checked state is "following", taken from the friendship
 * column unless the FriendshipCache holds a newer state. Approval rows (UserApprovalView) get
 * accept, deny and follow-back buttons instead. Button taps go to the ApprovalListener. Rows get
 * the CardRowView corner mode given; loaded avatars redraw the rows.
 */
package com.dordevex.twit;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dordevex.twit.api.PromotedContent;
import com.dordevex.twit.client.ApiClient;
import com.dordevex.twit.util.AccountInfoListener;
import com.dordevex.twit.util.AccountUpdateResult;
import com.dordevex.twit.util.FriendshipCache;
import com.dordevex.twit.util.IoUtils;
import com.dordevex.twit.widget.ApprovalListener;
import com.dordevex.twit.widget.BaseUserView;
import com.dordevex.twit.widget.UserApprovalView;
import com.dordevex.twit.widget.UserView;

import java.util.HashMap;

class BaseUserCursorAdapter extends CursorAdapter implements AccountInfoListener {
    final ApiClient client;
    private final int layoutId;
    private final boolean withButton;
    private final int mode;
    private final ApprovalListener listener;
    final FriendshipCache friendships;
    private final int buttonRes;
    private final int buttonBgRes;

    BaseUserCursorAdapter(Context context, int layoutId, ApiClient client, boolean withButton, int mode,
            ApprovalListener listener, FriendshipCache friendships, int buttonRes, int buttonBgRes) {
        super(context, null, 0);
        this.client = client;
        this.layoutId = layoutId;
        this.withButton = withButton;
        this.mode = mode;
        this.listener = listener;
        this.friendships = friendships;
        this.buttonRes = buttonRes;
        this.buttonBgRes = buttonBgRes;
        client.addListener(1, this);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(layoutId, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        BaseUserView row = (BaseUserView) view;
        long userId = cursor.getLong(2);
        row.setUserId(userId);
        row.setUserNames(cursor.getString(4), cursor.getString(3));
        row.setAvatar(client.getUserImage(userId, cursor.getString(5)));
        row.setProtected(cursor.getInt(6) != 0);
        row.setVerified(cursor.getInt(7) != 0);
        row.setPromoted((PromotedContent) IoUtils.deserialize(cursor.getBlob(9)));
        row.setExtraInfo(null);
        row.setCornerMode(mode);
        if (row instanceof UserApprovalView) {
            UserApprovalView approval = (UserApprovalView) row;
            approval.setButton(0, R.drawable.ic_accept_default, listener);
            approval.setButton(1, R.drawable.ic_deny_default, listener);
            approval.setButton(2, buttonRes, listener);
            approval.selectState(0);
            approval.showFirstTwo();
        } else if (withButton && userId != client.getAccountId()) {
            UserView user = (UserView) row;
            user.setActionButton(buttonRes, listener);
            if (buttonBgRes != 0) {
                user.setActionButtonBackground(buttonBgRes, 0, 0, 0, 0);
            }
            user.setChecked(friendships.contains(userId) ? friendships.isFollowing(userId) : (cursor.getInt(8) & 1) != 0);
        } else {
            ((UserView) row).setActionButtonVisibility(View.GONE);
        }
    }

    /** A tap on a row's follow button: follows or unfollows at once; the cache keeps the new state for rebinds. */
    void toggleFollow(BaseUserView view, long userId) {
        boolean following = ((UserView) view).isChecked();
        friendships.setFollowing(userId, !following);
        if (following) {
            client.unfollow(userId, null);
        } else {
            client.follow(userId, false, null);
        }
    }

    @Override
    public void onAccountInfoUpdated(AccountUpdateResult result, HashMap entries) {
        notifyDataSetChanged();
    }
}

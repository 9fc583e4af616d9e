/*
 * Handles a profile options dialog whose item list depends on flags captured when the listener was
 * built. Index 0 opens a message thread, but only when the message option is shown. Otherwise the
 * pressed index is shifted past the hidden options, so it always lands on the same case values: 1
 * toggles tweet notifications, 2 picks a list, and 3 and 4 open confirm dialogs.
 */
package com.dordevex.twit;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.dordevex.twit.provider.UsersContract;

final class ProfileMenuListener implements DialogInterface.OnClickListener {
    final ProfileFragment fragment;
    final boolean showMessageOption;
    final Context context;
    final boolean allowLists;
    final boolean isFollowing;
    final boolean canRequest;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Index 0 means the message option only while that option is shown.
        if (showMessageOption && which == 0) {
            Intent intent = new Intent(context, MessagesThreadActivity.class);
            intent.putExtra("user_name", fragment.userName);
            intent.putExtra("owner_id", fragment.session.getAccountId());
            fragment.startActivity(intent);
            return;
        }
        // Shift the index past the options that are not shown
        if (!showMessageOption) {
            // Example: with messages and lists both hidden, pressing index 1 becomes 3.
            which++;
            if (!allowLists) {
                which++;
            }
        } else if (!allowLists) {
            // Example: with messages shown and lists hidden, index 2 becomes 3, skipping the list
            // case.
            which++;
        }
        switch (which) {
            case 3:
                dialog.dismiss();
                // canRequest chooses confirm dialog 3 over 2.
                if (canRequest) {
                    fragment.showConfirmDialog(3);
                } else {
                    fragment.showConfirmDialog(2);
                }
                break;

            case 2:
                // The picked list comes back to the fragment with request code 1.
                fragment.startActivityForResult(new Intent(context, ListsActivity.class).
                        setAction(Intent.ACTION_PICK).putExtra("owner_id", fragment.session.getAccountId()).
                        putExtra("type", 0).putExtra("inquire_user_id", fragment.userId),
                        1);
                break;

            case 1:
                // Turns tweet notifications to the opposite of isFollowing. Flag 16 in
                // friendshipFlags is flipped right away, without waiting for the task's result.
                fragment.runTask(fragment.session.
                        setDeviceFollow(fragment.user.id, !isFollowing));
                fragment.friendshipFlags = isFollowing ?
                        UsersContract.clearFlags(fragment.friendshipFlags, 16) :
                            UsersContract.setFlags(fragment.friendshipFlags, 16);
                break;

            case 4:
                dialog.dismiss();
                fragment.showConfirmDialog(4);
                break;
        }
    }

    ProfileMenuListener(ProfileFragment fragment, boolean showMessageOption, Context context,
            boolean allowLists, boolean isFollowing, boolean canRequest) {
        this.fragment = fragment;
        this.showMessageOption = showMessageOption;
        this.context = context;
        this.allowLists = allowLists;
        this.isFollowing = isFollowing;
        this.canRequest = canRequest;
    }
}

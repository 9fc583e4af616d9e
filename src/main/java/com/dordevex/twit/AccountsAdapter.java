/*
 * Supplies the rows for the account picker in AccountsDialogActivity, one row per AccountItem.
 * Each row shows the account user's avatar, names, verified and protected flags, and a checkmark
 * beside the account whose name matches the activity's selectedAccountName. The avatar bitmap
 * comes from the activity's client.
 */
package com.dordevex.twit;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.dordevex.twit.api.User;
import com.dordevex.twit.widget.UserView;

final class AccountsAdapter extends ArrayAdapter {
    final AccountsDialogActivity activity;

    public AccountsAdapter(AccountsDialogActivity activity, Context context, AccountItem[] items) {
        super(context, 0, items);
        this.activity = activity;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ImageView checkmark;
        View row;
        // A newly inflated row stores its checkmark ImageView as its tag, so a recycled row can
        // skip findViewById. Any convertView passed back must therefore be a row created here.
        if (convertView == null) {
            row = LayoutInflater.from(parent.getContext()).inflate(R.layout.account_row_view, parent, false);
            checkmark = (ImageView) row.findViewById(R.id.checkmark);
            row.setTag(checkmark);
        } else {
            row = convertView;
            checkmark = (ImageView) convertView.getTag();
        }
        // The cast needs the root of account_row_view to be a UserView.
        UserView userView = (UserView) row;
        AccountItem item = (AccountItem) getItem(position);
        User user = item.user;
        String profileImageUrl = user.profileImageUrl;
        long userId = user.id;
        // Users without a profile image URL get a null avatar, which also clears any bitmap left
        // on a recycled row.
        if (profileImageUrl != null) {
            userView.setAvatar(this.activity.client.getUserImage(userId, profileImageUrl));
        } else {
            userView.setAvatar((Bitmap) null);
        }
        userView.setUserNames(user.screenName, user.name);
        userView.setVerified(user.verified);
        userView.setProtected(user.isProtected);
        // Only the selected account shows its checkmark
        if (item.account.name.equals(this.activity.selectedAccountName)) {
            checkmark.setVisibility(View.VISIBLE);
        } else {
            checkmark.setVisibility(View.INVISIBLE);
        }
        return row;
    }
}

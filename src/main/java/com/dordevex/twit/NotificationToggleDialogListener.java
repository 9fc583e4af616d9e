/*
 * Handles the positive button of the enable-notifications dialog: it stores notif_tweet as 1 in
 * the account settings under the given username, then asks PushService to sync settings for that
 * username's account.
 */
package com.dordevex.twit;

import android.app.Activity;
import android.content.DialogInterface;

import com.dordevex.twit.platform.AccountHelper;
import com.dordevex.twit.platform.PushService;
import com.dordevex.twit.provider.AccountSettings;

final class NotificationToggleDialogListener
        implements android.content.DialogInterface.OnClickListener {
    final ProfileSessionListener owner;
    final Activity activity;
    /**
     * The session's screen name, not the viewed profile's.
     */
    final String username;

    NotificationToggleDialogListener(ProfileSessionListener owner, Activity activity, String username) {
        super();
        this.owner = owner;
        this.activity = activity;
        this.username = username;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        AccountSettings.getInstance(activity).putInt(username, "notif_tweet", 1);
        PushService.syncSettings(activity, AccountHelper.findAccount(activity, username));
    }
}

/*
 * A confirmation shown as a dialog over the current screen, picked by the "type" extra: 0 follow
 * the user "user_id" (named by "screen_name"), 1 follow back a new follower, 2 stop following the
 * user, 3 find people to follow from the contacts. Each button goes through its listener, which
 * finishes this activity; backing out finishes it too.
 */
package com.dordevex.twit;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.dordevex.twit.client.ApiClient;

public class DialogActivity extends Activity {
    ApiClient client;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        client = ApiClient.getInstance(this);
        Intent intent = getIntent();
        long userId = intent.getLongExtra("user_id", 0);
        String name = "@" + intent.getStringExtra("screen_name");
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        DialogInterface.OnClickListener listener;
        switch (intent.getIntExtra("type", 0)) {
            case 1:
                builder.setMessage(getString(R.string.notif_single_follow_format, name));
                listener = new FollowBackClickListener(this, userId);
                break;
            case 2:
                builder.setMessage(getString(R.string.users_destroy_friendship_question, name));
                listener = new UnfollowClickListener(this, userId);
                break;
            case 3:
                builder.setTitle(R.string.scan_contacts_confirm_title).setMessage(R.string.scan_contacts_confirm_message);
                listener = new FollowOnboardingListener(this);
                break;
            default:
                builder.setMessage(getString(R.string.users_follow_question, name));
                listener = new ConfirmClickListener(this, userId);
                break;
        }
        builder.setPositiveButton(R.string.ok, listener).setNegativeButton(R.string.cancel, listener)
                .setOnCancelListener(dialog -> finish()).show();
    }
}

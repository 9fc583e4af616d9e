/*
 * People to follow, in the steps of "follow_flow": 0 the users suggested to the owner, 1 the users
 * found among the address book's e-mail addresses (only with "map_contacts"). Each row has its
 * follow button; Done moves to the next step, and after the last one an "onboarding" flow goes on
 * to the start screen.
 */
package com.dordevex.twit;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dordevex.twit.provider.UserGroupsViewContract;
import com.dordevex.twit.provider.UserRecommendationsViewContract;

import java.util.ArrayList;

public class FollowActivity extends UsersActivity implements View.OnClickListener {
    private int step = -1;

    @Override
    void showList() {
        int[] flow = getIntent().getIntArrayExtra("follow_flow");
        boolean contacts = getIntent().getBooleanExtra("map_contacts", false);
        do {
            step++;
        } while (flow != null && step < flow.length && flow[step] == 1 && !contacts);
        if (flow == null || step >= flow.length) {
            if (getIntent().getBooleanExtra("onboarding", false)) {
                startActivity(new Intent(this, StartActivity.class));
            }
            finish();
            return;
        }
        Button done = (Button) findViewById(R.id.done);
        done.setVisibility(View.VISIBLE);
        done.setText(R.string.done);
        done.setOnClickListener(this);
        String owner = String.valueOf(apiClient.getAccountId());
        if (flow[step] == 1) {
            ((TextView) findViewById(R.id.title)).setText(R.string.scan_contacts_label);
            apiClient.fetchContactUsers(contactEmails());
            load(Uri.withAppendedPath(UserGroupsViewContract.contacts, owner));
        } else {
            ((TextView) findViewById(R.id.title)).setText(R.string.who_to_follow_title);
            apiClient.fetchSimilarUsers(0);
            load(Uri.withAppendedPath(UserRecommendationsViewContract.userRecommendationsView, owner));
        }
    }

    private ArrayList<String> contactEmails() {
        ArrayList<String> emails = new ArrayList<String>();
        try {
            Cursor c = getContentResolver().query(ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                    new String[] {ContactsContract.CommonDataKinds.Email.ADDRESS}, null, null, null);
            while (c != null && c.moveToNext()) {
                emails.add(c.getString(0));
            }
            if (c != null) {
                c.close();
            }
        } catch (SecurityException e) {
            // no permission to read the contacts: nothing to match
        }
        return emails;
    }

    @Override
    public void onClick(View view) {
        showList();
    }
}

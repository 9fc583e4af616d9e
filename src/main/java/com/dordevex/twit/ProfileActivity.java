/*
 * A user's profile: hosts ProfileFragment for the user "user_id" (with promoted content "pc"), or,
 * opened from a contacts entry (VIEW on the profile MIME type), for the user that entry names once
 * ContactLookupTask has found it.
 */
package com.dordevex.twit;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

public class ProfileActivity extends BaseFragmentActivity {
    long userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setupLayout(savedInstanceState, R.layout.profile_activity, false);
        Intent intent = getIntent();
        userId = intent.getLongExtra("user_id", 0);
        if (savedInstanceState != null) {
            return;
        }
        if (Intent.ACTION_VIEW.equals(intent.getAction()) && intent.getData() != null) {
            new ContactLookupTask(this).execute(new Uri[] {intent.getData()});
        } else {
            loadProfile();
        }
    }

    void loadProfile() {
        Bundle args = new Bundle();
        args.putLong("user_id", userId);
        args.putSerializable("pc", getIntent().getSerializableExtra("pc"));
        ProfileFragment fragment = new ProfileFragment();
        fragment.setArguments(args);
        getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment).commit();
    }
}

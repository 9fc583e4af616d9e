/*
 * Shows one timeline full screen (extras: owner_id, the user; type, as TimelineFragment takes it;
 * title, a string resource) with a title bar whose button refreshes it.
 */
package com.dordevex.twit;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * Handles the click of the title bar's third button by refreshing the fragment.
 */
public class TimelineActivity extends BaseFragmentActivity implements View.OnClickListener {
    private TimelineFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run first: titleBarView and apiClient are used after this call.
        setupLayout(savedInstanceState, R.layout.timeline_activity, true);
        // Without a title extra, the home timeline title is shown.
        final int title = getIntent().getIntExtra("title", R.string.home_timeline);
        setTitle(title);
        ((TextView) titleBarView.findViewById(R.id.title)).setText(title);
        titleBarView.findViewById(R.id.title_button_3).setOnClickListener(this);
        // After a recreation the fragment manager restores the fragment, so a new one is added
        // only when none is found, which avoids a duplicate.
        fragment = (TimelineFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        if (fragment == null) {
            final Bundle args = new Bundle();
            // Without an owner_id extra, the signed-in account's id is used.
            args.putLong("owner_id", getIntent().getLongExtra("owner_id", apiClient.getAccountId()));
            args.putInt("type", getIntent().getIntExtra("type", 0));
            args.putInt("title", title);
            fragment = new TimelineFragment();
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment).commit();
        }
    }

    @Override
    public void onClick(View v) {
        // fragment is always set by the end of onCreate, either found or newly added.
        fragment.onRefresh();
    }
}

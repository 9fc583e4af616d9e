/*
 * The landing page of an event (extra "event_name"): EventsLandingFragment under a title bar
 * whose title becomes the event's name once EventFetchCallback has it, and whose button asks for
 * newer tweets.
 */
package com.dordevex.twit;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dordevex.twit.api.User;

public class EventActivity extends BaseFragmentActivity implements View.OnClickListener {
    User event;
    private EventFetchCallback callback;
    private EventsLandingFragment fragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Lays out the screen first, because the lines below look up views in titleBarView.
        setupLayout(savedInstanceState, R.layout.event_activity, true);
        String name = getIntent().getStringExtra("event_name");
        // Shows the requested name right away, before any fetch returns.
        showEventName(name);
        titleBarView.findViewById(R.id.title_button_3).setOnClickListener(this);
        callback = new EventFetchCallback(this);
        // Registered here and unregistered in onDestroy, so the callback stops receiving results
        // once the activity is gone.
        apiClient.register(callback);
        // Only a first creation adds the fragment. After a recreation the fragment manager has
        // already restored it, so it is looked up by its container, which keeps the field valid
        // for onClick.
        if (savedInstanceState == null) {
            fragment = new EventsLandingFragment();
            Bundle args = new Bundle();
            args.putString("event_name", name);
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment).commit();
        } else {
            fragment = (EventsLandingFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        apiClient.unregister(callback);
    }

    void showEventName(String name) {
        ((TextView) titleBarView.findViewById(R.id.title)).setText(name);
    }

    @Override
    public void onClick(View v) {
        // Title button 3 is the only view given this listener, so every click asks for a refresh.
        fragment.onRefresh();
    }
}

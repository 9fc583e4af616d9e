/*
 * Base of the app's fragment activities: sets the content view, optionally finds the title bar,
 * and holds the process ApiClient.
 */
package com.dordevex.twit;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.dordevex.twit.client.ApiClient;

public class BaseFragmentActivity extends FragmentActivity {
    protected ApiClient apiClient;
    protected View titleBarView;

    /** Runs FragmentActivity.onCreate, shows layoutRes and, with titleBar, finds R.id.title_bar in it. */
    protected void setupLayout(Bundle savedInstanceState, int layoutRes, boolean titleBar) {
        super.onCreate(savedInstanceState);
        setContentView(layoutRes);
        apiClient = ApiClient.getInstance(this);
        if (titleBar) {
            titleBarView = findViewById(R.id.title_bar);
        }
    }
}

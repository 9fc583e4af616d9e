/*
 * Receives the action bar of a tweet row: when it starts showing and each button tap with the
 * row's tweet.
 */
package com.dordevex.twit;

import android.view.View;

import com.dordevex.twit.provider.TweetRecord;

interface ActionListener {

    void onActionsShowing();

    void onActionClick(View v, TweetRecord tweet);
}

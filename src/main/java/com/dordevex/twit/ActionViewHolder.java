/*
 * The views of a tweet row: its TweetView and the layout under it that takes the action bar.
 */
package com.dordevex.twit;

import android.view.View;
import android.view.ViewGroup;

import com.dordevex.twit.widget.TweetView;

final class ActionViewHolder {
    final TweetView tweetView;
    final ViewGroup actionContainer;

    ActionViewHolder(View row) {
        tweetView = (TweetView) row.findViewById(R.id.row);
        actionContainer = (ViewGroup) tweetView.getParent();
    }
}

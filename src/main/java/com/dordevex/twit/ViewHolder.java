/*
 * Tag object attached to every row view that SearchResultsAdapter builds. Each constructor fills
 * the one view reference its row type needs and leaves the others null, so getView must read only
 * the field that matches the row's type. The mutable row field is set on every bind to the FeedRow
 * the view currently shows.
 */
package com.dordevex.twit;

import android.widget.TextView;

import com.dordevex.twit.widget.HorizontalListView;

final class ViewHolder {

    final ActionViewHolder tweetHolder;
    final UserRowHolder userHolder;
    final FollowToggleListener followListener;
    FeedRow row;
    final TextView titleView;
    final HorizontalListView photoList;

    ViewHolder() {
        tweetHolder = null;
        userHolder = null;
        followListener = null;
        titleView = null;
        photoList = null;
    }

    ViewHolder(ActionViewHolder tweetHolder) {
        this.tweetHolder = tweetHolder;
        userHolder = null;
        followListener = null;
        titleView = null;
        photoList = null;
    }

    ViewHolder(UserRowHolder userHolder, FollowToggleListener followListener) {
        tweetHolder = null;
        this.userHolder = userHolder;
        this.followListener = followListener;
        titleView = null;
        photoList = null;
    }

    ViewHolder(TextView titleView) {
        tweetHolder = null;
        userHolder = null;
        followListener = null;
        this.titleView = titleView;
        photoList = null;
    }

    ViewHolder(HorizontalListView photoList) {
        tweetHolder = null;
        userHolder = null;
        followListener = null;
        titleView = null;
        this.photoList = photoList;
    }
}

/*
 * A tap on the photo preview of a detail view, passed to its link listener with the tweet and media.
 */
package com.dordevex.twit.widget;

import android.view.View;

import com.dordevex.twit.api.TweetMedia;

final class PhotoClickListener implements View.OnClickListener {
    private final TweetDetailView view;
    private final TweetMedia media;

    PhotoClickListener(TweetDetailView view, TweetMedia media) {
        this.view = view;
        this.media = media;
    }

    @Override
    public void onClick(View v) {
        if (view.mLinkListener != null) {
            view.mLinkListener.onMediaClick(view.mTweet, media);
        }
    }
}

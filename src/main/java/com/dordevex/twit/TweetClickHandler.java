/*
 * Taps inside tweet rows: an avatar opens the author's profile, a photo the image viewer, a video
 * or card its link, a link span the browser. Each tap logs the event the screen passed in for it.
 */
package com.dordevex.twit;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.dordevex.twit.api.PromotedContent;
import com.dordevex.twit.api.TweetMedia;
import com.dordevex.twit.api.UrlEntity;
import com.dordevex.twit.client.ApiClient;
import com.dordevex.twit.provider.TweetRecord;
import com.dordevex.twit.service.ScribeClient;
import com.dordevex.twit.service.ScribeEvent;
import com.dordevex.twit.util.IoUtils;
import com.dordevex.twit.widget.TweetClickListener;
import com.dordevex.twit.widget.UrlEntitySpan;

/**
 * Holds everything a tap needs, so any tweet list can share it. Each method looks up the activity
 * through the fragment at tap time rather than keeping it.
 */
class TweetClickHandler implements TweetClickListener {
    final Fragment fragment;
    final ApiClient client;
    /**
     * The screen origin passed with each tweet event. The promoted-profile tap logs under its
     * owner id instead, or 0 when it is null.
     */
    final ScribeClient association;
    final ScribeEvent profileClickEvent;
    final ScribeEvent openLinkEvent;
    final ScribeEvent photoClickEvent;
    final ScribeEvent playerClickEvent;
    final ScribeEvent summaryOpenLinkEvent;

    TweetClickHandler(Fragment fragment, ApiClient client, ScribeClient association,
            ScribeEvent profileClick, ScribeEvent openLink, ScribeEvent photoClick,
            ScribeEvent playerClick, ScribeEvent summaryOpenLink) {
        this.fragment = fragment;
        this.client = client;
        this.association = association;
        this.profileClickEvent = profileClick;
        this.openLinkEvent = openLink;
        this.photoClickEvent = photoClick;
        this.playerClickEvent = playerClick;
        this.summaryOpenLinkEvent = summaryOpenLink;
    }

    @Override
    public void onMediaClick(TweetRecord tweet, TweetMedia media) {
        final FragmentActivity activity = fragment.getActivity();
        // A detached fragment has no activity, so the tap is dropped without logging anything.
        if (activity == null) {
            return;
        }
        // Type 1 opens the image viewer at the URL for the client's media size. It falls back to
        // `imageUrl` when that size gives no URL.
        if (media.type == 1) {
            client.logTweetEvent(client.getAccountId(), photoClickEvent, null, tweet, association);
            final String url = media.getDetails(client.mediaSize).url;
            activity.startActivity(new Intent(activity, ImageActivity.class)
                    .setData(Uri.parse(url != null ? url : media.imageUrl))
                    .putExtra(Intent.EXTRA_TEXT, tweet.text));
        } else if (media.url != null) {
            client.logTweetEvent(client.getAccountId(), media.type == 2 ? playerClickEvent
                    : summaryOpenLinkEvent, null, tweet, association);
            IoUtils.openLink(activity, Uri.parse(media.url));
        }
    }

    @Override
    public void onUrlClick(UrlEntitySpan span, TweetRecord tweet, UrlEntity entity) {
        final FragmentActivity activity = fragment.getActivity();
        // A link entity without a URL is ignored and not logged.
        if (activity != null && entity.url != null) {
            client.logTweetEvent(client.getAccountId(), openLinkEvent, null, tweet, association);
            IoUtils.openLink(activity, Uri.parse(entity.url));
        }
    }

    @Override
    public void onPromotedContentClick(long userId, String screenName, PromotedContent content) {
        final FragmentActivity activity = fragment.getActivity();
        if (activity != null) {
            // Logged before the profile opens; the promoted content is handed to `openProfile`
            // with the user id.
            client.scribe(association != null ? association.getOwnerId() : 0, profileClickEvent);
            client.openProfile(activity, userId, content);
        }
    }
}

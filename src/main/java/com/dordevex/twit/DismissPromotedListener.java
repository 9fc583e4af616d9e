/*
 * Dismisses the promoted content of the fragment's selectedTweet through the client, identified by
 * the tweet's ownerId and its impression id. A tweet without promoted content is skipped, and no
 * pending request is registered.
 */
package com.dordevex.twit;

import android.content.DialogInterface;

import com.dordevex.twit.api.PromotedContent;

final class DismissPromotedListener implements DialogInterface.OnClickListener {
    final TweetListFragment fragment;

    DismissPromotedListener(TweetListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        PromotedContent promotedContent = fragment.selectedTweet.promotedContent;
        if (promotedContent != null) {
            fragment.client.dismissPromoted(fragment.selectedTweet.ownerId,
                    promotedContent.impressionId);
        }
    }
}

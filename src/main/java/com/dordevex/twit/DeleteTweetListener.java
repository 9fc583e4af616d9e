/*
 * Deletes the status of the fragment's selectedTweet and registers the request key so the
 * fragment's callback handles the result. Any button that reaches this listener triggers the
 * delete; which one is not checked.
 */
package com.dordevex.twit;

import android.content.DialogInterface;

final class DeleteTweetListener implements DialogInterface.OnClickListener {
    final TweetListFragment fragment;

    DeleteTweetListener(TweetListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        String requestId = fragment.client.destroyStatus(fragment.client.getSession(), fragment.selectedTweet.statusId);
        fragment.addPendingRequest(requestId);
    }
}

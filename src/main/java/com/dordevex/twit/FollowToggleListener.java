/*
 * Handles the follow button on search-result user rows. The view's checked state is read as the
 * current relationship: checked leads to an unfollow, unchecked to a follow, and each passes the
 * promoted content last set by SearchResultsAdapter.getView. The scribe event depends on the
 * adapter's searchType and is logged under the signed-in user's id.
 */
package com.dordevex.twit;

import com.dordevex.twit.api.PromotedContent;
import com.dordevex.twit.client.ApiClient;
import com.dordevex.twit.service.ScribeEvent;
import com.dordevex.twit.widget.ApprovalListener;
import com.dordevex.twit.widget.BaseUserView;
import com.dordevex.twit.widget.UserView;

final class FollowToggleListener
    implements ApprovalListener {

    final SearchResultsAdapter adapter;
    private PromotedContent promoted;

    FollowToggleListener(SearchResultsAdapter adapter) {
        this.adapter = adapter;
        promoted = null;
    }

    @Override
    public final void onApproval(BaseUserView view, long userId) {
        // The state is read before any change; this method never flips it itself.
        boolean following = ((UserView)view).isChecked();
        ApiClient client = adapter.client;
        int type = adapter.searchType;
        ScribeEvent event;
        if (following) {
            client.unfollow(userId, promoted);
            event = type != 4 ? ScribeEvent.SEARCH_RESULTS_USER_LIST_UNFOLLOW : ScribeEvent.SEARCH_USER_RESULTS_UNFOLLOW;
        } else {
            client.follow(userId, false, promoted);
            event = type != 4 ? ScribeEvent.SEARCH_RESULTS_USER_LIST_FOLLOW : ScribeEvent.SEARCH_USER_RESULTS_FOLLOW;
        }
        client.scribe(client.getAccountId(), event);
    }

    public final void setPromoted(PromotedContent pc) {
        promoted = pc;
    }
}

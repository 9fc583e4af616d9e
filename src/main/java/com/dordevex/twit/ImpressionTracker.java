/*
 * Logs promoted impressions for the search fragment, keyed by impression id so each is sent once
 * per tracker.
 */
package com.dordevex.twit;

import android.view.View;

import com.dordevex.twit.api.PromotedContent;

import java.util.HashSet;

public final class ImpressionTracker implements ImpressionListener {

    final SearchResultsFragment fragment;
    private final HashSet seenPromoted;

    public ImpressionTracker(SearchResultsFragment fragment) {
        this.fragment = fragment;
        seenPromoted = new HashSet();
    }

    // Reports each promoted impression only once.
    @Override
    public final void onImpression(View v, Object impression) {
        PromotedContent pc = (PromotedContent)impression;
        // HashSet.add returns false for an id already seen, which skips the log; null content is
        // ignored.
        if (pc != null && seenPromoted.add(pc.impressionId))
            fragment.client.logPromotedEvent(0, pc);
    }
}

/*
 * Receives search responses for SearchResultsFragment and acts only if the response key still maps
 * to a pending request. A non-200 status shows an error toast and reports a failure for that
 * request type. A success for request type 3 stores the search id, story, spelling corrections and
 * related queries on the fragment, then reloads the results. Data updates make the adapter redraw
 * images.
 */
package com.dordevex.twit;

import android.content.Context;
import android.widget.Toast;

import com.dordevex.twit.api.TwitterStory;
import com.dordevex.twit.client.Session;

import java.util.ArrayList;
import java.util.HashMap;

final class SearchCallback extends TweetFragmentErrorListener {

    final SearchResultsFragment fragment3;

    public SearchCallback(SearchResultsFragment fragment, Context context) {
        super(fragment, context);
        fragment3 = fragment;
    }

    @Override
    public final void onSearchLoaded(Session session, String key, int statusCode, String rawQuery,
            long searchId, TwitterStory story, ArrayList spellingCorrections, ArrayList relatedQueries) {
        SearchResultsFragment f = fragment3;
        SulEntry entry = f.findRequest(key);
        if (entry != null) {
            if (statusCode != 200) {
                // Duration 1 is Toast.LENGTH_LONG.
                Toast.makeText(f.getActivity(), R.string.search_status_fetch_error, 1).show();
                f.onRequestFailed(entry.type);
            } else if (entry.type == 3) {
                f.searchId = searchId;
                f.story = story;
                f.spellingCorrections = spellingCorrections;
                f.relatedQueries = relatedQueries;
                f.reloadResults();
            }
        }
    }

    @Override
    public final void onImagesLoaded(HashMap updateStatuses) {
        if (fragment3.adapter != null)
            fragment3.adapter.refreshImages();
    }
}

/*
 * Receives search responses for SearchResultsFragment and acts only if the request id still maps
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

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;

final class SearchCallback extends TweetFragmentErrorListener {

    final SearchResultsFragment resultsFragment;

    public SearchCallback(SearchResultsFragment fragment, Context context) {
        super(fragment, context);
        resultsFragment = fragment;
    }

    @Override
    public final void onSearchLoaded(Session session, String requestId, int statusCode, String rawQuery,
            long searchId, TwitterStory story, ArrayList spellingCorrections, ArrayList relatedQueries) {
        PendingRequest entry = resultsFragment.findRequest(requestId);
        if (entry != null) {
            if (statusCode != HttpURLConnection.HTTP_OK) {
                Toast.makeText(resultsFragment.getActivity(), R.string.search_status_fetch_error, Toast.LENGTH_LONG).show();
                resultsFragment.onRequestFailed(entry.type);
            } else if (entry.type == 3) {
                resultsFragment.searchId = searchId;
                resultsFragment.story = story;
                resultsFragment.spellingCorrections = spellingCorrections;
                resultsFragment.relatedQueries = relatedQueries;
                resultsFragment.reloadResults();
            }
        }
    }

    @Override
    public final void onImagesLoaded(HashMap images) {
        if (resultsFragment.adapter != null)
            resultsFragment.adapter.refreshImages();
    }
}

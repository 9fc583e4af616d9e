/*
 * Search results for the argument "query" (with "type" 4: the people found only). It sends the
 * search, and SearchCallback stores the answer's search id and side items (story, spelling,
 * related queries) and reloads the stored rows into SearchResultsAdapter. Taps open the tweet,
 * the user's profile, more people, a suggested query, the story's event or, in the photo strip,
 * the gallery of the search's photos.
 */
package com.dordevex.twit;

import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dordevex.twit.api.PromotedContent;
import com.dordevex.twit.api.SpellingSuggestion;
import com.dordevex.twit.api.TwitterStory;
import com.dordevex.twit.provider.GalleryContract;
import com.dordevex.twit.provider.ProviderUris;
import com.dordevex.twit.provider.SearchResultProjection;
import com.dordevex.twit.provider.StatusGroupsViewContract;
import com.dordevex.twit.provider.TweetRecord;
import com.dordevex.twit.service.ScribeClient;
import com.dordevex.twit.service.ScribeEvent;
import com.dordevex.twit.util.FriendshipCache;
import com.dordevex.twit.util.IoUtils;

import java.util.ArrayList;

public class SearchResultsFragment extends TweetListFragment implements AdapterView.OnItemClickListener {
    /**
     * Set by SearchCallback when the answer arrives. Until then it is 0 and appears in both the
     * loader URI and the gallery selection.
     */
    long searchId;
    TwitterStory story;
    ArrayList spellingCorrections;
    ArrayList relatedQueries;
    SearchResultsAdapter adapter;
    private String query;
    private int searchType;

    /**
     * Keeps the query and type in the arguments, so onCreate can read them again when the fragment
     * is recreated.
     */
    static SearchResultsFragment newInstance(String query, int type) {
        SearchResultsFragment fragment = new SearchResultsFragment();
        Bundle args = new Bundle();
        args.putString("query", query);
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        query = getArguments().getString("query");
        searchType = getArguments().getInt("type");
        // The association names "users" for a people search (type 4) and "tweets" otherwise.
        setAssociation(new ScribeClient(searchType, null, "search", searchType == 4 ? "users" : "tweets"));
        // Replaces the inherited callback, so search answers reach SearchCallback, which stores
        // the results and calls reloadResults.
        apiCallback = new SearchCallback(this, getActivity());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        TweetClickHandler clicks = new TweetClickHandler(this, client, association, ScribeEvent.TWEET_PROFILE_CLICK,
                ScribeEvent.TWEET_OPEN_LINK, ScribeEvent.TWEET_CARD_PHOTO_CLICK, ScribeEvent.TWEET_CARD_PLAYER_CLICK,
                ScribeEvent.TWEET_CARD_SUMMARY_OPEN_LINK);
        // Tweet rows report their TweetRecord, user rows their promoted content; one tracker logs each once.
        final ImpressionTracker impressions = new ImpressionTracker(this);
        // The click handler fills two listener roles. The lambda unwraps a tweet's promoted
        // content so that tweet and user impressions share one tracker.
        adapter = new SearchResultsAdapter(getActivity(), client, query, new TweetViewBinder(client, mediaSize), clicks,
                clicks, actionController, (view, tweet) -> impressions.onImpression(view, ((TweetRecord) tweet).promotedContent),
                new FriendshipCache(), impressions, this, searchType);
        listView.setAdapter(adapter);
        listView.post(new FocusAvailableRunnable(this));
        // Sends the first search once the adapter is in place.
        onRefresh();
    }

    /** Sends the search again. */
    @Override
    public void onRefresh() {
        // The fetch-type check keeps a second search from starting while one is still running.
        if (!isFetching(3)) {
            startFetch(3);
            trackRequest(client.search(query, 0, 0, 20), 3);
        }
    }

    /** Reads the stored rows of the search that SearchCallback has just stored. */
    void reloadResults() {
        // Ends the fetch first, so a later refresh can search again.
        finishFetch(3);
        // Restarts instead of initialising because onCreateLoader must build a new URI from the
        // new searchId; an existing loader would keep the old one.
        getLoaderManager().restartLoader(0, null, this);
    }

    void onRequestFailed(int type) {
        finishFetch(type);
        // After a failure, the list is emptied and shows no stale results or side items.
        adapter.setResults(null, null, null, null);
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        // Works on a copy, so the shared projection array stays unchanged for other loaders.
        String[] projection = SearchResultProjection.PROJECTION.clone();
        if (searchType == 4) {
            // Every person its own user row.
            projection[SearchResultProjection.sTypeIndex] = "1 AS s_type";
            // Each row's own _id becomes its type_id.
            projection[SearchResultProjection.typeIdIndex] = "_id AS type_id";
        }
        // The URI selects the rows stored under searchId. For a people search, the selection keeps
        // only rows whose s_type is 6.
        return new CursorLoader(getActivity(), ProviderUris.withOwner(ContentUris.withAppendedId(
                StatusGroupsViewContract.searchResults, searchId), ownerId), projection,
                searchType == 4 ? "s_type = 6" : null, null, null);
    }

    @Override
    public void handleLoadFinished(Loader loader, Cursor cursor) {
        // The story, spelling corrections and related queries come from the fields SearchCallback
        // filled before it restarted the loader.
        adapter.setResults(cursor, story, spellingCorrections, relatedQueries);
    }

    @Override
    public void onLoaderReset(Loader loader) {
        adapter.setResults(null, null, null, null);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // Subtracts the list's header views because adapter positions do not count them.
        FeedRow row = (FeedRow) adapter.getItem(position - l.getHeaderViewsCount());
        Cursor c = adapter.getCursor();
        switch (row.type) {
            case 0:
            case 4:
                // row.start is the row's position in the cursor; if it cannot be reached, the tap
                // does nothing.
                if (c.moveToPosition(row.start)) {
                    startActivity(new Intent(getActivity(), TweetActivity.class).putExtra("tw", new TweetRecord(c))
                            .putExtra("association", association));
                }
                break;
            case 1:
                if (c.moveToPosition(row.start)) {
                    // The promoted content stored with the user is deserialized, so openProfile
                    // gets it along with the user id.
                    client.openProfile(getActivity(), c.getLong(SearchResultProjection.uUserIdIndex),
                            (PromotedContent) IoUtils.deserialize(c.getBlob(SearchResultProjection.uPcIndex)));
                }
                break;
            case 9:
                // Opens the same query again as type 4, which lists only people.
                startActivity(new Intent(getActivity(), SearchActivity.class).putExtra("query", query).putExtra("type", 4));
                break;
            case 2:
            case 3:
                // A spelling row always uses the first correction. A related-query row uses
                // row.start as its index into relatedQueries.
                SpellingSuggestion suggestion = (SpellingSuggestion) (row.type == 2 ? spellingCorrections.get(0)
                        : relatedQueries.get(row.start));
                startActivity(new Intent(getActivity(), SearchActivity.class).putExtra("query", suggestion.text));
                break;
            case 5:
                startActivity(new Intent(getActivity(), EventActivity.class).putExtra("event_name", story.query));
                break;
        }
    }

    /** A photo of the strip: the gallery of this search's photos, starting at it. */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The gallery's selection argument is searchId, so it shows only this search's photos and
        // opens at the tapped photo's id.
        startActivity(new Intent(getActivity(), GalleryActivity.class)
                .setData(ProviderUris.withOwner(ContentUris.withAppendedId(GalleryContract.CONTENT_URI, ownerId), ownerId)
                        .buildUpon().appendQueryParameter("type", "4").build())
                .putExtra("prj", TweetRecord.MEDIA_PROJECTION).putExtra("id", id)
                .putExtra("sel", "tag=? AND cards NOT NULL AND flags&1 != 0")
                .putExtra("args", new String[] {String.valueOf(searchId)}).putExtra("context", 1)
                .putExtra("association", association));
    }

    @Override
    protected void onTweetsLoaded(Cursor tweets) {
    }

    @Override
    protected void resetAdapters() {
        // Redraws the rows from the adapter's current data without reloading.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected int getTimelineType() {
        return 4;
    }
}

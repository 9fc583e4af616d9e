/*
 * Saved searches and trends, each a section of SearchQueryAdapter rows read from the provider
 * (loaders 0 and 1), with a row at the end that opens the suggested users. Both lists are fetched
 * again when the preference "last" is older than ten minutes. A tap searches for the row's query;
 * a long tap on a saved search deletes it. SearchQueriesListener ends the requests waited for.
 */
package com.dordevex.twit;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dordevex.twit.api.PromotedContent;
import com.dordevex.twit.client.ApiClient;
import com.dordevex.twit.provider.ProviderUris;
import com.dordevex.twit.provider.SearchQueriesContract;
import com.dordevex.twit.widget.SectionedAdapter;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

public class SearchQueriesFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor>,
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, ImpressionListener, Refreshable {
    /**
     * The timestamp "last" in this file decides whether onRefresh fetches.
     */
    SharedPreferences prefs;
    private ApiClient client;
    private SearchQueriesListener listener;
    /**
     * Maps request ids to their PendingRequest. While it holds any entry, onRefresh sends nothing.
     */
    private final HashMap<String, PendingRequest> requests = new HashMap<String, PendingRequest>();
    /**
     * The promoted trend ids whose impression was already logged.
     */
    private final HashSet<Object> seenTrends = new HashSet<Object>();
    /**
     * Incremented before use, so codes start at 1 and are unique within this fragment.
     */
    private int nextCode;
    /**
     * The index equals the loader id: 0 is saved searches and 1 is trends, in the same order as
     * the sections below.
     */
    private SearchQueryAdapter[] queryAdapters;
    private SectionedAdapter adapter;
    private View sulRow;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        client = ApiClient.getInstance(getActivity());
        prefs = getActivity().getSharedPreferences("search_queries", Context.MODE_PRIVATE);
        listener = new SearchQueriesListener(this);
        client.register(listener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.list_fragment, container, false);
        ListView list = (ListView) view.findViewById(R.id.list_view);
        sulRow = inflater.inflate(R.layout.simple_row_view, list, false);
        ((TextView) sulRow.findViewById(R.id.title)).setText(R.string.suggestions_title);
        // Added as a footer, this row is matched by view identity in the click handlers rather
        // than by an adapter item.
        list.addFooterView(sulRow);
        queryAdapters = new SearchQueryAdapter[] {new SearchQueryAdapter(getActivity()), new SearchQueryAdapter(getActivity())};
        // Only the trends adapter reports impressions, so only trends reach onImpression.
        queryAdapters[1].setPromotedListener(this);
        adapter = new SectionedAdapter(new int[] {0, 0}, new String[] {getString(R.string.saved_searches_title),
                getString(R.string.trends_title_worldwide)}, new BaseAdapter[] {queryAdapters[0], queryAdapters[1]});
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
        list.setOnItemLongClickListener(this);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getLoaderManager().initLoader(0, null, this);
        getLoaderManager().initLoader(1, null, this);
        // Runs after both loaders start, so stored rows appear while any fetch is under way.
        onRefresh();
    }

    /** Fetches both lists when the last fetch is ten minutes old (also when shown as a tab). */
    @Override
    public void onRefresh() {
        // The window is 10 × 60 × 1000 = 600000 ms. If "last" was never written it reads 0, so the
        // lists are fetched. If it was written 5 minutes ago, nothing is sent. A pending delete
        // also blocks the fetch.
        if (requests.isEmpty() && System.currentTimeMillis() - prefs.getLong("last", 0) > 10 * 60 * 1000) {
            // Both requests are tracked, so a second refresh waits until both are removed.
            trackRequest(client.fetchQueries(true));
            trackRequest(client.fetchQueries(false));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        client.unregister(listener);
    }

    private void trackRequest(String requestId) {
        requests.put(requestId, new PendingRequest(++nextCode));
    }

    PendingRequest findRequest(String requestId) {
        // Returns null for an id this fragment did not send or no longer waits for.
        return requests.get(requestId);
    }

    /** Stops waiting for the request tracked under code. */
    void removeRequest(int code) {
        // Scans every value because the map is keyed by request id, not by code.
        for (Iterator<PendingRequest> i = requests.values().iterator(); i.hasNext();) {
            if (i.next().type == code) {
                i.remove();
            }
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Loader 0 reads saved searches and any other id reads trends, with no selection or sort
        // order.
        return new CursorLoader(getActivity(), ProviderUris.withOwner(id == 0 ? SearchQueriesContract.saved
                : SearchQueriesContract.trends, client.getAccountId()), SearchQueryColumns.PROJECTION, null, null, null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // The loader id selects which section's adapter receives the cursor.
        queryAdapters[loader.getId()].swapCursor(cursor);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        queryAdapters[loader.getId()].swapCursor(null);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The footer is checked first because it is not one of the adapter's items.
        if (view == sulRow) {
            startActivity(new Intent(getActivity(), SearchActivity.class).putExtra("sul", true));
        } else if (adapter.getItem(position) instanceof Cursor) {
            // Column 2 of the row holds the query text.
            String query = ((Cursor) adapter.getItem(position)).getString(2);
            startActivity(new Intent(getActivity(), SearchActivity.class).putExtra("query", query));
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Only Cursor rows of section 0 (saved searches) can be deleted. Returning false leaves
        // the long tap unhandled.
        if (view == sulRow || adapter.getSection(position) != 0 || !(adapter.getItem(position) instanceof Cursor)) {
            return false;
        }
        // Column 3 holds the saved search's id. Returning true consumes the long tap, so no
        // ordinary click follows.
        trackRequest(client.deleteSearch(((Cursor) adapter.getItem(position)).getLong(3)));
        return true;
    }

    /** A promoted trend shown: its impression is logged once. */
    @Override
    public void onImpression(View view, Object promotedTrendId) {
        // HashSet.add returns false for an id already present, so each promoted trend is logged
        // once. A null id is ignored.
        if (promotedTrendId != null && seenTrends.add(promotedTrendId)) {
            PromotedContent pc = new PromotedContent();
            pc.impressionId = promotedTrendId.toString();
            client.logPromotedEvent(0, pc);
        }
    }
}

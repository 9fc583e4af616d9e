/*
 * The search screen: a query box and, below it, the results of the query in "query"
 * (SearchResultsFragment), the suggested-user groups ("sul") or else the saved and trending
 * queries. With a query its button saves the search or deletes the saved one; SearchActivityListener
 * reports the outcome of the requests this screen waits for (isPendingRequest).
 */
package com.dordevex.twit;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dordevex.twit.provider.ProviderUris;
import com.dordevex.twit.provider.SearchQueriesContract;

import java.util.HashSet;

public class SearchActivity extends BaseFragmentActivity implements View.OnClickListener, TextView.OnEditorActionListener {
    /** 6 while the query is a saved search, 0 otherwise. */
    int savedSearchState;
    private final HashSet<String> pendingRequests = new HashSet<String>();
    private SearchActivityListener listener;
    private String query;
    private Button saveButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setupLayout(savedInstanceState, R.layout.search_activity, true);
        query = getIntent().getStringExtra("query");
        EditText queryView = (EditText) findViewById(R.id.text);
        queryView.setText(query);
        queryView.setOnEditorActionListener(this);
        saveButton = (Button) findViewById(R.id.menu_search_result_save);
        saveButton.setOnClickListener(this);
        listener = new SearchActivityListener(this);
        apiClient.register(listener);
        if (query != null) {
            savedSearchState = findSavedSearch() != 0 ? 6 : 0;
            updateSaveButton();
        }
        if (savedInstanceState == null) {
            Fragment fragment = query != null ? SearchResultsFragment.newInstance(query, getIntent().getIntExtra("type", 0))
                    : getIntent().getBooleanExtra("sul", false) ? new SULFragment() : new SearchQueriesFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment).commit();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        apiClient.unregister(listener);
    }

    /** The id of the saved search whose query is this screen's, or 0. */
    private long findSavedSearch() {
        Cursor c = getContentResolver().query(ProviderUris.withOwner(SearchQueriesContract.saved, apiClient.getAccountId()),
                SearchQueryColumns.PROJECTION, "query=?", new String[] {query}, null);
        long id = c != null && c.moveToFirst() ? c.getLong(3) : 0;
        if (c != null) {
            c.close();
        }
        return id;
    }

    private void updateSaveButton() {
        saveButton.setVisibility(View.VISIBLE);
        saveButton.setText(savedSearchState == 6 ? R.string.menu_delete_search : R.string.menu_save_search);
    }

    /** True once for each request this screen sent; the button shows the new state after the listener ran. */
    boolean isPendingRequest(String requestId) {
        if (pendingRequests.remove(requestId)) {
            saveButton.post(new Runnable() {
                @Override
                public void run() {
                    updateSaveButton();
                }
            });
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        pendingRequests.add(savedSearchState == 6 ? apiClient.deleteSearch(findSavedSearch()) : apiClient.saveSearch(query));
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        String text = v.getText().toString().trim();
        if (text.length() > 0 && !text.equals(query)) {
            startActivity(new Intent(this, SearchActivity.class).putExtra("query", text));
        }
        return true;
    }
}

/*
 * A plain screen listing the items of one ApiClient request that answers onItemsFetched (lists,
 * messages): a title, one text row per item, and a message when the request fails or finds none.
 * Subclasses start the request, label each item and act on a tap.
 */
package com.dordevex.twit;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dordevex.twit.client.ClientCallback;
import com.dordevex.twit.client.Session;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Map;

/**
 * Subclasses supply fetch, label and emptyText; this base owns the list view, the adapter and the
 * callback, and keeps items and the adapter's labels at the same positions, so a subclass can read
 * items.get(position) in onItemClick.
 */
abstract class ItemListActivity extends BaseFragmentActivity implements AdapterView.OnItemClickListener {
    /**
     * The raw rows of the last answer, index for index with the adapter's labels; showItems clears
     * and refills both together.
     */
    final ArrayList<Map> items = new ArrayList<Map>();
    private ArrayAdapter<String> adapter;
    private TextView emptyView;
    /**
     * The id fetch returned; the callback drops any answer carrying another id, such as one for a
     * request sent elsewhere through the same client.
     */
    private String requestId;
    private final ClientCallback callback = new ClientCallback() {
        @Override
        public void onItemsFetched(Session session, String requestId, int statusCode, String message, ArrayList fetched) {
            if (requestId.equals(ItemListActivity.this.requestId)) {
                // Any status other than HTTP 200 passes null, which showItems turns into the error
                // message instead of an empty list.
                showItems(statusCode == HttpURLConnection.HTTP_OK ? fetched : null);
            }
        }
    };

    /**
     * Called once from onCreate, after the callback is registered; returns the id to match answers
     * against and may set the title first.
     */
    abstract String fetch();

    abstract String label(Map item);

    abstract int emptyText();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setupLayout(savedInstanceState, R.layout.list_activity, false);
        emptyView = (TextView) findViewById(R.id.list_empty_text);
        ListView list = (ListView) findViewById(R.id.list_view);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
        // Registering before fetch means an answer that arrives at once still reaches the
        // callback.
        apiClient.register(callback);
        requestId = fetch();
    }

    @Override
    protected void onDestroy() {
        // Unregistered here so the client stops calling into this activity once it is destroyed.
        apiClient.unregister(callback);
        super.onDestroy();
    }

    void setTitleText(CharSequence title) {
        ((TextView) findViewById(R.id.title)).setText(title);
    }

    private void showItems(ArrayList fetched) {
        items.clear();
        adapter.clear();
        if (fetched != null) {
            for (Object o : fetched) {
                items.add((Map) o);
                adapter.add(label((Map) o));
            }
        }
        // A 404 shows default_error_message; a 200 with zero rows shows the subclass's emptyText;
        // either way the text is visible only while items is empty.
        emptyView.setText(fetched == null ? R.string.default_error_message : emptyText());
        emptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Taps do nothing unless a subclass overrides this.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }
}

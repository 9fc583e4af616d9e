/*
 * The activity tab: who favorited, retweeted or replied to the account's tweets and who followed
 * it, newest first, from the stored activity rows; fetched again each time the tab starts or is shown.
 */
package com.dordevex.twit;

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
import android.widget.ListView;
import android.widget.Toast;

import com.dordevex.twit.client.ApiClient;
import com.dordevex.twit.client.ClientCallback;
import com.dordevex.twit.client.Session;
import com.dordevex.twit.provider.ActivityContract;
import com.dordevex.twit.provider.ProviderUris;
import com.dordevex.twit.util.AccountInfoListener;
import com.dordevex.twit.util.AccountUpdateResult;

import java.net.HttpURLConnection;
import java.util.HashMap;

public class ActivityFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor>,
        AdapterView.OnItemClickListener, AccountInfoListener, Refreshable {
    private ApiClient client;
    private ActivityFeedAdapter adapter;
    /**
     * Id of the fetch in flight, or null when none runs; onRefresh starts a new fetch only while
     * it is null.
     */
    private String pendingRequest;
    private final ClientCallback callback = new ClientCallback() {
        @Override
        public void onPageFetched(Session session, String requestId, int statusCode, String message, long ownerId, int count) {
            // Only the fetch this fragment started is handled; clearing the id lets the next
            // refresh start a fetch.
            if (requestId.equals(pendingRequest)) {
                pendingRequest = null;
                // The error toast needs an attached activity, so a result that arrives after
                // detaching is dropped silently.
                if (statusCode != HttpURLConnection.HTTP_OK && getActivity() != null) {
                    Toast.makeText(getActivity(), R.string.activity_fetch_error, Toast.LENGTH_LONG).show();
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        client = ApiClient.getInstance(getActivity());
        // Registered in onCreate, before onStart sends the first fetch, so its result is not
        // missed.
        client.register(callback);
        client.addListener(1, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.list_fragment, container, false);
        ListView list = (ListView) view.findViewById(R.id.list_view);
        // A new adapter is made for each view; the loader's next cursor is swapped into whichever
        // adapter exists then.
        adapter = new ActivityFeedAdapter(getActivity(), client);
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loader id 0; on recreation initLoader reuses the existing loader and its cursor instead
        // of querying again.
        getLoaderManager().initLoader(0, null, this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each start asks for fresh activity; the stored rows show meanwhile through the loader.
        onRefresh();
    }

    /** Fetches the activity again (also when shown as a tab), unless a fetch runs. */
    @Override
    public void onRefresh() {
        if (pendingRequest == null) {
            pendingRequest = client.fetchActivity();
        }
    }

    @Override
    public void onDestroy() {
        // Both registrations from onCreate are undone so the client keeps no reference to this
        // fragment.
        super.onDestroy();
        client.unregister(callback);
        client.removeListener(1, this);
    }

    @Override
    public void onAccountInfoUpdated(AccountUpdateResult result, HashMap avatars) {
        adapter.bindUsers(result, avatars);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // getItem gives the adapter's cursor moved to the tapped position, which getItemIntent
        // reads.
        startActivity(adapter.getItemIntent(getActivity(), view, (Cursor) adapter.getItem(position)));
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The query is scoped to the account current when the loader is created, newest first.
        return new CursorLoader(getActivity(), ProviderUris.withOwner(ActivityContract.CONTENT_URI, client.getAccountId()),
                ActivityContract.PROJECTION, null, null, "created_at DESC");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // swapCursor does not close the old cursor; the loader owns and closes the cursors it
        // delivers.
        adapter.swapCursor(cursor);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // The adapter drops its cursor before the loader closes it.
        adapter.swapCursor(null);
    }
}

/*
 * Base of the fragments that list tweets from a provider loader: the list and its adapter, the
 * client and its callback, the requests the fragment waits for (by request id, with the kind of
 * fetch each was sent as), which fetch kinds are running, and the action bar a swipe puts under a
 * row (delete and dismiss go through a confirm dialog). A tap on a tweet row opens the tweet.
 */
package com.dordevex.twit;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dordevex.twit.client.ApiClient;
import com.dordevex.twit.client.ClientCallback;
import com.dordevex.twit.provider.TweetRecord;
import com.dordevex.twit.service.ScribeClient;

import java.util.HashMap;

public abstract class TweetListFragment extends Fragment implements LoaderManager.LoaderCallbacks, Refreshable {
    ApiClient client;
    ScribeClient association;
    /** The same screen origin as association, for the row actions' log events. */
    ScribeClient scribeClient;
    TweetRecord selectedTweet;
    /** The action bar swiped rows show; null where rows have no actions. */
    View actionRow;
    ActionController actionController;
    ListView listView;
    CursorAdapter tweetAdapter;
    /** Media size index of the rows' previews. */
    int mediaSize;
    /** The signed-in account whose stored rows the loaders read. */
    long ownerId;
    boolean hasHeaderRow;
    boolean autoFetchOlder;
    ClientCallback apiCallback;
    private int actionMode;
    private int fetching;
    private final HashMap<String, PendingRequest> requests = new HashMap<String, PendingRequest>();
    private final ClientCallback imageCallback = new ClientCallback() {
        @Override
        public void onImagesLoaded(HashMap images) {
            if (tweetAdapter instanceof TimelineAdapter) {
                ((TimelineAdapter) tweetAdapter).refreshImages();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        client = ApiClient.getInstance(getActivity());
        ownerId = client.getAccountId();
        mediaSize = client.mediaSize;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.timeline_fragment, container, false);
        listView = (ListView) view.findViewById(R.id.list_view);
        listView.setEmptyView(view.findViewById(R.id.list_empty_text));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                onListItemClick(listView, v, position, id);
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        client.register(imageCallback);
        if (apiCallback != null) {
            client.register(apiCallback);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        client.unregister(imageCallback);
        if (apiCallback != null) {
            client.unregister(apiCallback);
        }
    }

    public final void setAssociation(ScribeClient association) {
        this.association = association;
        this.scribeClient = association;
    }

    /** Waits for the answer to a row action. */
    final void addPendingRequest(String requestId) {
        trackRequest(requestId, 0);
    }

    final void trackRequest(String requestId, int type) {
        requests.put(requestId, new PendingRequest(type));
    }

    final PendingRequest findRequest(String requestId) {
        return requests.get(requestId);
    }

    /** The entry of a request this fragment waited for, no longer waited for; null for others. */
    final PendingRequest removePendingRequest(String requestId) {
        return requests.remove(requestId);
    }

    final void startFetch(int type) {
        fetching |= 1 << type;
    }

    final boolean isFetching(int type) {
        return (fetching & 1 << type) != 0;
    }

    final void finishFetch(int type) {
        fetching &= ~(1 << type);
    }

    /** 3 while a row shows its actions, 0 otherwise. */
    final void setActionMode(int mode) {
        actionMode = mode;
    }

    /** A left fling shows the row's actions, a right fling on that row hides them. */
    final boolean handleFling(long id, MotionEvent e, int direction) {
        if (actionController == null) {
            return false;
        }
        final boolean changed = direction == 1 ? actionController.show(id)
                : id == actionController.getShownId() && actionController.hide();
        if (changed) {
            if (direction != 1) {
                setActionMode(0);
            }
            tweetAdapter.notifyDataSetChanged();
        }
        return changed;
    }

    final void hideActionRow(View row) {
        if (actionController != null && actionController.hide()) {
            tweetAdapter.notifyDataSetChanged();
        }
        setActionMode(0);
    }

    /** 1 asks to delete selectedTweet, 2 to dismiss its promotion. */
    final void showConfirmDialog(int id) {
        final boolean delete = id == 1;
        new AlertDialog.Builder(getActivity())
                .setMessage(delete ? R.string.tweets_delete_question : R.string.tweets_dismiss_question)
                .setPositiveButton(delete ? R.string.tweets_delete_status : R.string.tweets_dismiss_positive,
                        delete ? new DeleteTweetListener(this)
                                : new DismissPromotedListener(this))
                .setNegativeButton(android.R.string.cancel, null).show();
    }

    public void onListItemClick(ListView l, View v, int position, long id) {
        if (actionMode == 3) {
            hideActionRow(v);
            return;
        }
        final Cursor c = (Cursor) l.getItemAtPosition(position);
        if (c != null) {
            startActivity(new Intent(getActivity(), TweetActivity.class).putExtra("tw", new TweetRecord(c))
                    .putExtra("association", association));
        }
    }

    /** Loaders read the rows of the signed-in account, which may have changed; no row keeps its actions. */
    protected void initLoaders() {
        ownerId = client.getAccountId();
        hideActionRow(null);
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        if (data != null) { // a query the resolver could not serve delivers no cursor
            handleLoadFinished(loader, (Cursor) data);
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {
        tweetAdapter.swapCursor(null);
    }

    public void handleLoadFinished(Loader loader, Cursor cursor) {
        tweetAdapter.swapCursor(cursor);
        onTweetsLoaded(cursor);
    }

    /** The list position of the row with this adapter id, or -1. */
    public int getPositionForId(long id) {
        for (int i = 0; i < tweetAdapter.getCount(); i++) {
            if (tweetAdapter.getItemId(i) == id) {
                return i + listView.getHeaderViewsCount() + (hasHeaderRow ? 1 : 0);
            }
        }
        return -1;
    }

    public abstract void onRefresh();

    protected abstract void onTweetsLoaded(Cursor tweets);

    protected abstract void resetAdapters();

    protected abstract int getTimelineType();
}

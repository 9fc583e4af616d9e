/*
 * Suggested users: one row per group (SearchGroupCursor over the stored suggested-user groups)
 * with the group's name and its users' avatars. Tapping an avatar follows or unfollows that user
 * (shown by the avatar's opacity); tapping the row searches for the group's query.
 * SulSessionListener ends the follow requests this screen waits for.
 */
package com.dordevex.twit;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dordevex.twit.api.User;
import com.dordevex.twit.client.ApiClient;
import com.dordevex.twit.client.ClientCallback;
import com.dordevex.twit.provider.ProviderUris;
import com.dordevex.twit.provider.SearchQueriesContract;
import com.dordevex.twit.util.FriendshipCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class SULFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor>, AdapterView.OnItemClickListener,
        View.OnClickListener {
    /**
     * Column order matters because rows are read by index: 1 is the group name, 2 its search
     * query, 4 the user id, 7 the avatar URL and 8 the friendship flags.
     */
    private static final String[] PROJECTION = {"_id", "name", "query", "query_id", "user_id", "u_name", "u_username",
            "u_image_url", "u_friendship"};
    private ApiClient client;
    private SulSessionListener listener;
    /**
     * Each time avatars finish loading, every visible row is bound again, so getUserImage now
     * finds the bitmaps that showed the placeholder before.
     */
    private final ClientCallback imageCallback = new ClientCallback() {
        @Override
        public void onImagesLoaded(HashMap images) {
            adapter.notifyDataSetChanged();
        }
    };
    /**
     * Maps the request id returned by follow or unfollow to its PendingRequest, so a reply can be
     * matched to a request this screen sent.
     */
    private final HashMap<String, PendingRequest> requests = new HashMap<String, PendingRequest>();
    /**
     * Incremented before use, so the first code is 1 and each code stays unique for this fragment.
     */
    private int nextCode;
    /** The avatar URL of each listed user, and whom the account follows (stored, then changed here). */
    private final HashMap<Long, String> imageUrls = new HashMap<Long, String>();
    private final FriendshipCache friendships = new FriendshipCache();
    private CursorAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        client = ApiClient.getInstance(getActivity());
        listener = new SulSessionListener(this);
        // Both callbacks are registered here and unregistered in onDestroy; the two calls must
        // stay paired.
        client.register(listener);
        client.register(imageCallback);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.list_fragment, container, false);
        ListView list = (ListView) view.findViewById(R.id.list_view);
        // Starts with no cursor; onLoadFinished supplies the grouped cursor.
        adapter = new CursorAdapter(getActivity(), null, 0) {
            @Override
            public View newView(Context context, Cursor cursor, ViewGroup parent) {
                View row = LayoutInflater.from(context).inflate(R.layout.sul_row_view, parent, false);
                row.setTag(new SulViewHolder(row));
                return row;
            }

            @Override
            public void bindView(View view, Context context, Cursor cursor) {
                bindGroup((SulViewHolder) view.getTag(), cursor);
            }
        };
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getLoaderManager().initLoader(0, null, this);
        // A recreated fragment, for example after rotation, reads the stored groups instead of
        // fetching again.
        if (savedInstanceState == null) {
            client.fetchSuggestions();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        client.unregister(listener);
        client.unregister(imageCallback);
    }

    /**
     * Returns null for an id this screen did not send or has stopped waiting for.
     */
    PendingRequest findRequest(String requestId) {
        return requests.get(requestId);
    }

    /** Stops waiting for the request tracked under code. */
    void removeRequest(int code) {
        // Scans every entry because requests is keyed by request id, not by code.
        for (Iterator<PendingRequest> i = requests.values().iterator(); i.hasNext();) {
            if (i.next().type == code) {
                i.remove();
            }
        }
    }

    private void bindGroup(SulViewHolder holder, Cursor cursor) {
        holder.name = cursor.getString(1);
        holder.nameView.setText(holder.name);
        // The group's users come from the cursor's extras rather than from its columns.
        ArrayList users = cursor.getExtras().getParcelableArrayList("users");
        LinearLayout images = holder.imagesContainer;
        // Avatars are half the media thumbnail size.
        int size = getResources().getDimensionPixelSize(R.dimen.media_thumbnail_size) / 2;
        // Runs to the larger of the two counts so a recycled row grows or shrinks to fit. A row
        // that held 5 avatars and now binds 3 users shows avatars 0 to 2 and hides 3 and 4. A row
        // with 4 views and 6 users adds a view at i=4 and another at i=5.
        for (int i = 0; i < Math.max(users.size(), images.getChildCount()); i++) {
            if (i == images.getChildCount()) {
                ImageView image = new ImageView(getActivity());
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                image.setPadding(0, 0, 4, 0);
                image.setOnClickListener(this);
                images.addView(image, new LinearLayout.LayoutParams(size, size));
            }
            ImageView image = (ImageView) images.getChildAt(i);
            image.setVisibility(i < users.size() ? View.VISIBLE : View.GONE);
            if (i < users.size()) {
                User user = (User) users.get(i);
                Bitmap avatar = client.getUserImage(1, user.id, imageUrls.get(user.id));
                if (avatar != null) {
                    image.setImageBitmap(avatar);
                } else {
                    image.setImageResource(R.drawable.ic_no_profile_photo_sm);
                }
                // onClick reads the user id back from this tag.
                image.setTag(user.id);
                image.setContentDescription(user.name);
                // Opacity shows the follow state: full when followed, 0.4 when not.
                image.setAlpha(friendships.isFollowing(user.id) ? 1f : 0.4f);
            }
        }
    }

    /** An avatar tapped: follow its user, or unfollow when followed. */
    @Override
    public void onClick(View v) {
        // The tag holds a Long set by bindGroup.
        long userId = (Long) v.getTag();
        boolean follow = !friendships.isFollowing(userId);
        // The cache and the opacity change before the request is sent, so the tap shows at once. A
        // reload keeps this value because onLoadFinished only fills users the cache lacks.
        friendships.setFollowing(userId, follow);
        v.setAlpha(follow ? 1f : 0.4f);
        String requestId = follow ? client.follow(userId, false, null) : client.unfollow(userId, null);
        // Tracks the request so the session listener can find it and later remove it by its code.
        requests.put(requestId, new PendingRequest(++nextCode));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Cursor c = (Cursor) adapter.getItem(position);
        // Column 2 of the group row holds the query to search for.
        startActivity(new Intent(getActivity(), SearchActivity.class).putExtra("query", c.getString(2)));
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Sorting by query_id and then user_id puts the rows of each group together, with its
        // users in id order.
        return new CursorLoader(getActivity(), ProviderUris.withOwner(SearchQueriesContract.sul, client.getAccountId()),
                PROJECTION, null, null, "query_id ASC, user_id ASC");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // Starts at -1 so every row is read even if the cursor was moved before.
        for (cursor.moveToPosition(-1); cursor.moveToNext();) {
            imageUrls.put(cursor.getLong(4), cursor.getString(7));
            if (!friendships.contains(cursor.getLong(4))) {
                // Bit 0 of u_friendship means followed. For example, 3 & 1 = 1 is followed and 2 &
                // 1 = 0 is not. Users already in the cache keep their value, so taps made here are
                // not overwritten.
                friendships.setFollowing(cursor.getLong(4), (cursor.getInt(8) & 1) != 0);
            }
        }
        // Wraps the raw rows so the adapter sees one item per group.
        adapter.swapCursor(new SearchGroupCursor(cursor));
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Drops the adapter's reference to the loader's cursor once it is reset.
        adapter.swapCursor(null);
    }
}

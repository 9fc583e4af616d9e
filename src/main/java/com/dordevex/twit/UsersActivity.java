/*
 * A list of users, each with its follow button: type 10, the users similar to the user "owner_id"
 * (named "username"); type 26, the users asking to follow the owner, with accept and deny buttons
 * (after accepting, a follow-back toggle). The list is fetched from the service and read from the
 * provider; a tap on a row opens that profile, the buttons act at once.
 */
package com.dordevex.twit;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dordevex.twit.provider.ProviderUris;
import com.dordevex.twit.provider.UserGroupsViewContract;
import com.dordevex.twit.provider.UserListProjection;
import com.dordevex.twit.provider.UserRecommendationsViewContract;
import com.dordevex.twit.util.FriendshipCache;
import com.dordevex.twit.widget.ApprovalListener;
import com.dordevex.twit.widget.BaseUserView;
import com.dordevex.twit.widget.UserApprovalView;

import java.util.HashSet;

public class UsersActivity extends BaseFragmentActivity
        implements LoaderManager.LoaderCallbacks<Cursor>, ApprovalListener, AdapterView.OnItemClickListener {
    BaseUserCursorAdapter adapter;
    /** Users whose request was accepted here; a later tap on their row toggles following back. */
    private final HashSet<Long> accepted = new HashSet<Long>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setupLayout(savedInstanceState, R.layout.list_activity, false);
        adapter = getIntent().getIntExtra("type", 10) == 26
                ? new BaseUserCursorAdapter(this, R.layout.user_approval_row_view, apiClient, true, 0, this,
                        new FriendshipCache(), R.drawable.btn_follow, 0)
                : new FollowedByCursorAdapter(this, R.layout.user_row_view, apiClient, true, 0, this,
                        new FriendshipCache(), R.drawable.btn_follow, 0);
        ListView list = (ListView) findViewById(R.id.list_view);
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
        showList();
    }

    /** Shows the list the intent asks for: its title, its stored rows, and a fetch of fresh ones. */
    void showList() {
        if (getIntent().getIntExtra("type", 10) == 26) {
            ((TextView) findViewById(R.id.title)).setText(R.string.follow_requests_title);
            apiClient.fetchIncomingRequests();
            load(Uri.withAppendedPath(UserGroupsViewContract.incomingFriendships, String.valueOf(apiClient.getAccountId())));
            return;
        }
        long userId = getIntent().getLongExtra("owner_id", 0);
        ((TextView) findViewById(R.id.title)).setText(getString(R.string.similar_to_title, getIntent().getStringExtra("username")));
        apiClient.fetchSimilarUsers(userId);
        load(Uri.withAppendedPath(UserRecommendationsViewContract.similarTo, String.valueOf(userId)));
    }

    void load(Uri uri) {
        Bundle args = new Bundle();
        args.putParcelable("uri", ProviderUris.withOwner(uri, apiClient.getAccountId()));
        getSupportLoaderManager().restartLoader(0, args, this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return new CursorLoader(this, (Uri) args.getParcelable("uri"), UserListProjection.PROJECTION_WITH_CONNECTION,
                null, null, null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        adapter.swapCursor(new ConnectionNamesCursor(cursor));
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        adapter.swapCursor(null);
    }

    @Override
    public void onApproval(BaseUserView view, long userId) {
        if (view instanceof UserApprovalView) {
            UserApprovalView row = (UserApprovalView) view;
            if (row.isButtonChecked(1) || accepted.add(userId)) {
                apiClient.resolveFollowRequest(userId, !row.isButtonChecked(1));
            } else if (row.isButtonChecked(2)) {
                apiClient.follow(userId, false, null);
            } else {
                apiClient.unfollow(userId, null);
            }
        } else {
            adapter.toggleFollow(view, userId);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        apiClient.openProfile(this, ((BaseUserView) view).getUserId(), null);
    }
}

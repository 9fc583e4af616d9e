/*
 * A user's profile. The header pager (ProfileHeaderPagerAdapter: avatar, names, follows-you and a
 * verified or protected icon; then bio, location and URL) lies on the header image; below are the
 * follow and menu buttons, a card of the user's latest tweets and a card of similar users. The
 * user, the owner's relationship to them, their tweets and the similar users come through
 * ApiClient; ProfileSessionListener applies the results of the requests kept pending here.
 * A pending request of the user to follow the owner shows as a row whose accept / deny choice is
 * sent when the screen is left; the owner's own protected profile links to all such requests. friendshipFlags: 1 following, 2 follows the owner, 8 blocked,
 * 16 tweet notifications on, 32 asks to follow the owner.
 */
package com.dordevex.twit;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordevex.twit.api.User;
import com.dordevex.twit.api.PromotedContent;
import com.dordevex.twit.client.ApiClient;
import com.dordevex.twit.client.ClientCallback;
import com.dordevex.twit.provider.ProviderUris;
import com.dordevex.twit.provider.StatusGroupsViewContract;
import com.dordevex.twit.provider.TweetRecord;
import com.dordevex.twit.provider.UserListProjection;
import com.dordevex.twit.provider.UserRecommendationsViewContract;
import com.dordevex.twit.provider.UsersContract;
import com.dordevex.twit.service.ScribeClient;
import com.dordevex.twit.service.ScribeEvent;
import com.dordevex.twit.util.FriendshipCache;
import com.dordevex.twit.util.ImageRequest;
import com.dordevex.twit.util.IoUtils;
import com.dordevex.twit.widget.ApprovalListener;
import com.dordevex.twit.widget.BaseUserView;
import com.dordevex.twit.widget.CardListView;
import com.dordevex.twit.widget.ItemClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Registers its listeners in onCreate and drops them in onDestroy, builds the views in
 * onCreateView, and starts both loaders and the first refresh in onActivityCreated. Request ids
 * from ApiClient go into the pending set. Each update method writes the fields first and touches
 * views only while viewCreated is true, so results that arrive while the view is gone still update
 * the fields and are shown when the view is rebuilt.
 */
public class ProfileFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor>,
        View.OnClickListener, ItemClickListener, ApprovalListener {
    /**
     * The two loader ids are told apart in onCreateLoader, onLoadFinished and onLoaderReset, where
     * any id other than LOADER_TWEETS counts as the similar-users loader. CARD_ROWS is both the
     * query limit for each card and the tweet count asked from the server.
     */
    private static final int LOADER_SIMILAR = 2, LOADER_TWEETS = 3, CARD_ROWS = 3;

    User user;
    /**
     * Comes from the "user_id" argument, which is 0 when the argument is absent.
     */
    long userId;
    String screenName, userName, url, bio, location;
    /**
     * Both fields hold the same ApiClient instance, assigned together in onCreate.
     */
    ApiClient client, session;
    int friendshipFlags;
    ImageView firstPip, secondPip, profileImageView, iconView;
    TextView nameView, screenNameView, followsYouView, bioView, locationView, urlView;
    ViewPager headerPager;
    ProfileHeaderPagerAdapter headerAdapter;
    View pageOverlay, headerView;
    TranslateAnimation bounceAnimation;
    /**
     * viewCreated guards every view update against running while there are no views. userLoaded
     * makes the first refreshProfile run once per fragment instance, even if onActivityCreated
     * runs again.
     */
    boolean viewCreated, userLoaded;
    ImageRequest headerImageRequest, profileImageRequest;
    CardListView timelineList;
    SharedPreferences prefs;
    BaseAdapter listAdapter;
    /**
     * requestedCount is the tweet count sent with the first fetch; loadedCount is the row count of
     * the latest tweets cursor.
     */
    int requestedCount, loadedCount;

    /**
     * The signed-in account. When it equals userId, the follow and menu buttons and the
     * follows-you label are hidden.
     */
    private long ownerId;
    private PromotedContent promoted;
    /**
     * A set, so adding the same request id twice still leaves one entry for takePendingRequest to
     * remove.
     */
    private final HashSet<String> pending = new HashSet<String>();
    private ProfileSessionListener listener;
    private ProfilePageChangeListener pageListener;
    private ProfileTransitionHandler transitionHandler;
    private ProfileTweetsAdapter tweetsAdapter;
    private ProfileSimilarAdapter similarAdapter;
    private FollowedByCursorAdapter similarUsers;
    private FollowRequestAdapter followRequest;
    private CardListView requestsCard;
    private Button followButton;
    private View menuButton;
    /**
     * Makes sure the server is asked for tweets only once, on the first tweets cursor, not on
     * every reload of the loader.
     */
    private boolean tweetsRequested;
    /** Images arrived: the tweet rows draw their avatars and media. */
    private final ClientCallback images = new ClientCallback() {
        @Override
        public void onImagesLoaded(HashMap map) {
            // The map is ignored. The tweet rows are redrawn only while views exist, because
            // timelineList is stale after onDestroyView.
            if (viewCreated) {
                ((TimelineAdapter) timelineList.getAdapter()).refreshImages();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        client = session = ApiClient.getInstance(getActivity());
        ownerId = client.getAccountId();
        userId = getArguments().getLong("user_id");
        promoted = (PromotedContent) getArguments().getSerializable("pc");
        prefs = getActivity().getSharedPreferences("profile", Context.MODE_PRIVATE);
        // Both listeners are registered here, not in onCreateView, so they outlive a destroyed
        // view until onDestroy.
        listener = new ProfileSessionListener(this);
        client.register(listener);
        client.register(images);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Activity activity = getActivity();
        View root = inflater.inflate(R.layout.profile_fragment, container, false);
        headerView = root.findViewById(R.id.profile_header);
        pageOverlay = root.findViewById(R.id.page_overlay);
        headerPager = (ViewPager) root.findViewById(R.id.pager);
        firstPip = (ImageView) root.findViewById(R.id.left_pip);
        secondPip = (ImageView) root.findViewById(R.id.right_pip);
        headerAdapter = new ProfileHeaderPagerAdapter(this, inflater);
        headerPager.setAdapter(headerAdapter);
        // The scaled touch slop of this device is passed to the page listener with the fragment.
        pageListener = new ProfilePageChangeListener(this, ViewConfiguration.get(activity).getScaledTouchSlop());
        headerPager.setOnPageChangeListener(pageListener);
        // One listener serves both pips and is given the adapter and the pager.
        PipClickListener pips = new PipClickListener(this, headerAdapter, headerPager);
        firstPip.setOnClickListener(pips);
        secondPip.setOnClickListener(pips);
        followButton = (Button) root.findViewById(R.id.button_bar_action);
        followButton.setOnClickListener(this);
        menuButton = root.findViewById(R.id.button_bar_more);
        menuButton.setOnClickListener(this);

        // One association object, built with the owner id and the "profile" and "tweets" labels,
        // is shared by the transition handler and the tweets adapter.
        ScribeClient association = new ScribeClient(0, ownerId, "profile", "tweets");
        transitionHandler = new ProfileTransitionHandler(this, this, client, association, ScribeEvent.TWEET_PROFILE_CLICK,
                ScribeEvent.TWEET_OPEN_LINK, ScribeEvent.TWEET_CARD_PHOTO_CLICK, ScribeEvent.TWEET_CARD_PLAYER_CLICK,
                ScribeEvent.TWEET_CARD_SUMMARY_OPEN_LINK);
        tweetsAdapter = new ProfileTweetsAdapter(activity, 0, client, transitionHandler, association);
        timelineList = (CardListView) root.findViewById(R.id.tweets_card);
        timelineList.setAdapter(tweetsAdapter, this);
        // The similar-users cursor adapter is wrapped by ProfileSimilarAdapter. onApproval routes
        // follow taps back to it, and onLoadFinished feeds it cursors.
        similarUsers = new FollowedByCursorAdapter(activity, R.layout.user_row_view, client, true, 0, this,
                new FriendshipCache(), R.drawable.btn_follow, 0);
        listAdapter = similarAdapter = new ProfileSimilarAdapter(activity, client, similarUsers);
        ((CardListView) root.findViewById(R.id.similar_card)).setAdapter(similarAdapter, this);
        followRequest = new FollowRequestAdapter(activity);
        requestsCard = (CardListView) root.findViewById(R.id.follow_requests);
        requestsCard.setAdapter(followRequest, this);
        // This is set before updateUser, because updateUser only touches views when the flag is
        // true. If a user is already known, as when the view is rebuilt, it is applied again at
        // once; otherwise page 0 is reported to the page listener to set the header's first state.
        viewCreated = true;
        if (user != null) {
            updateUser(user);
        } else {
            pageListener.onPageSelected(0);
        }
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initLoader reuses an existing loader with the same id, so a rebuilt view gets the last
        // cursor again instead of a new query.
        getLoaderManager().initLoader(LOADER_TWEETS, null, this);
        getLoaderManager().initLoader(LOADER_SIMILAR, null, this);
        if (!userLoaded) {
            userLoaded = true;
            refreshProfile();
        }
    }

    @Override
    public void onPause() {
        // A choice of 1 sends an accept (true). Any other value except NONE sends a deny. The
        // selection is reset and the row hidden so that a later pause does not send it again.
        int choice = followRequest.getSelection();
        if (choice != FollowRequestAdapter.FRIENDSHIP_RESOLUTION_NONE) {
            client.resolveFollowRequest(userId, choice == 1);
            followRequest.setSelection(FollowRequestAdapter.FRIENDSHIP_RESOLUTION_NONE);
            followRequest.setVisible(false);
        }
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        viewCreated = false;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // This matches the registrations in onCreate, so no result reaches this fragment after it
        // is destroyed.
        client.unregister(listener);
        client.unregister(images);
        super.onDestroy();
    }

    /** Asks for the user, the owner's relationship to them and the similar users again. */
    void refreshProfile() {
        // Only the user and relationship request ids are kept pending; the id from
        // fetchSimilarUsers is not kept. On the first call screenName is still null, because only
        // updateUser sets it.
        addPendingRequest(client.fetchUser(screenName, userId));
        addPendingRequest(client.fetchRelationship(userId));
        client.fetchSimilarUsers(userId);
    }

    /** Applies the relationship ApiClient last fetched for the user. */
    void refreshRelationship() {
        // This replaces the whole mask, including bit 1 that updateUser or a follow tap set by
        // hand.
        friendshipFlags = client.getFriendship(userId);
        if (viewCreated) {
            updateFollowsYou();
            updateButtons();
            followRequest.setFollower(user);
            followRequest.setVisible((friendshipFlags & 32) != 0);
        }
    }

    void setOwnerId(long id) {
        // The same id is ignored. A new id is stored, but it triggers a refresh only when it is
        // nonzero and views exist.
        if (id != ownerId) {
            ownerId = id;
            if (id != 0 && viewCreated) {
                refreshProfile();
            }
        }
    }

    /**
     * Only bit 1 of friendshipFlags follows u.following; the other bits stay. For example, flags
     * 10 (8|2) with following true become 11.
     */
    void updateUser(User u) {
        user = u;
        screenName = u.screenName;
        userName = u.screenName;
        bio = u.text;
        url = u.url;
        location = u.location;
        friendshipFlags = u.following ? UsersContract.setFlags(friendshipFlags, 1) : UsersContract.clearFlags(friendshipFlags, 1);
        if (viewCreated) {
            updateProfileImage();
            updateName();
            updateScreenName();
            updateFollowsYou();
            updateIcon();
            updateBio();
            updateLocation();
            updateUrl();
            headerAdapter.notifyDataSetChanged();
            pageListener.onPageSelected(headerPager.getCurrentItem());
            updateButtons();
            tweetsAdapter.setUser(u);
            similarAdapter.setUser(u);
            followRequest.setFollower(u);
            // On the owner's own protected profile, the requests card gets an adapter with a
            // single row. Its Intent opens UsersActivity with type 26 and is started through
            // onItemClicked.
            if (userId == ownerId && u.isProtected) {
                requestsCard.setAdapter(new CardListAdapter(new CardRow(getString(R.string.follow_requests_title), 0,
                        new Intent(getActivity(), UsersActivity.class).putExtra("type", 26))), this);
            }
        }
    }

    private void updateButtons() {
        // The buttons stay hidden until a user has loaded, and always stay hidden on the owner's
        // own profile.
        int shown = user != null && userId != ownerId ? View.VISIBLE : View.GONE;
        followButton.setVisibility(shown);
        menuButton.setVisibility(shown);
        // Bit 8 disables the button, and bit 1 picks its label. For example, flags 9 give a
        // disabled button labelled unfollow.
        setFollowButton((friendshipFlags & 8) == 0, (friendshipFlags & 1) != 0 ? R.string.unfollow_button : R.string.follow);
    }

    void setFollowButton(boolean enabled, int textRes) {
        followButton.setEnabled(enabled);
        followButton.setText(textRes);
    }

    /**
     * Like the other update methods, this does nothing while its view field is null.
     */
    void updateProfileImage() {
        if (profileImageView != null) {
            profileImageView.setOnClickListener(new ProfileAvatarClickListener(this));
            if (user != null) {
                int px = getResources().getDimensionPixelSize(R.dimen.profile_avatar_size);
                // The request is kept in profileImageRequest. A bitmap is set here only when the
                // cache already holds it at the avatar's pixel size.
                profileImageRequest = new ImageRequest(user.profileImageUrl, px, px);
                Bitmap bitmap = client.getCachedImage(profileImageRequest);
                if (bitmap != null) {
                    setProfileImage(bitmap);
                }
            }
        }
    }

    void setProfileImage(Bitmap bitmap) {
        if (profileImageView != null) {
            profileImageView.setImageBitmap(bitmap);
        }
    }

    /** The plain header, while the user's header image (if any) downloads. */
    void showDefaultHeader(Resources res) {
        headerView.setBackgroundDrawable(res.getDrawable(R.drawable.bg_profile_empty));
        if (user != null && user.headerUrl != null) {
            // A fetch starts only when the user has a header URL, and its request is kept in
            // headerImageRequest.
            headerImageRequest = client.fetchHeaderImage(userId, screenName, user.headerUrl);
        }
    }

    void updateName() {
        if (nameView != null) {
            nameView.setText(user != null ? user.name : null);
        }
    }

    void updateScreenName() {
        if (screenNameView != null) {
            // A null screen name clears the text instead of showing "@null".
            screenNameView.setText(screenName != null ? "@" + screenName : null);
        }
    }

    void updateFollowsYou() {
        if (followsYouView != null) {
            // Bit 2 shows the label only on another user's profile.
            followsYouView.setVisibility((friendshipFlags & 2) != 0 && userId != ownerId ? View.VISIBLE : View.GONE);
        }
    }

    void updateIcon() {
        if (iconView != null) {
            boolean verified = user != null && user.verified;
            // Verified wins over protected. A verified protected user gets the verified icon with
            // the FAQ listener; a protected-only user gets the lock icon and no click listener.
            iconView.setVisibility(verified || user != null && user.isProtected ? View.VISIBLE : View.GONE);
            iconView.setImageResource(verified ? R.drawable.ic_profile_verified : R.drawable.ic_profile_locked);
            iconView.setOnClickListener(verified ? new VerifiedFaqClickListener(this) : null);
        }
    }

    void updateBio() {
        show(bioView, bio);
    }

    void updateLocation() {
        show(locationView, location);
    }

    void updateUrl() {
        if (show(urlView, url)) {
            urlView.setOnClickListener(new ProfileUrlClickListener(this));
        }
    }

    /**
     * Null or empty text hides the view. The result says only whether the view exists, so
     * updateUrl adds its click listener even when the URL is empty and the view is hidden.
     */
    private static boolean show(TextView view, String text) {
        if (view != null) {
            view.setText(text);
            view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        }
        return view != null;
    }

    void runTask(String requestId) {
        addPendingRequest(requestId);
    }

    void addPendingRequest(String requestId) {
        pending.add(requestId);
    }

    /** Non-null once for a pending request id, which it then forgets. */
    Object takePendingRequest(String requestId) {
        // HashSet.remove is true only when the id was present. A second call with the same id, or
        // a call with an id never added, returns null.
        return pending.remove(requestId) ? requestId : null;
    }

    @Override
    public void onClick(View view) {
        // The flags and the button change before the request is sent, without waiting for it.
        // Unfollowing also clears bit 16; for example, flags 17 become 0.
        if (view == followButton) {
            if ((friendshipFlags & 1) != 0) {
                friendshipFlags = UsersContract.clearFlags(friendshipFlags, 1 | 16);
                setFollowButton(true, R.string.follow);
                runTask(client.unfollow(userId, promoted));
            } else {
                friendshipFlags = UsersContract.setFlags(friendshipFlags, 1);
                setFollowButton(true, R.string.unfollow_button);
                runTask(client.follow(userId, false, promoted));
            }
        } else if (view == menuButton) {
            // Which menu items appear depends on the flags, so ProfileMenuListener gets the same
            // four booleans to map a position to an action. For example, flags 19 (16|2|1) give
            // direct message, disable notifications, add to list, block and report, while flags 0
            // give only the last three.
            boolean message = (friendshipFlags & 2) != 0, following = (friendshipFlags & 1) != 0;
            boolean notifications = (friendshipFlags & 16) != 0, blocking = (friendshipFlags & 8) != 0;
            ArrayList<String> items = new ArrayList<String>();
            if (message) {
                items.add(getString(R.string.users_direct_message));
            }
            if (following) {
                items.add(getString(notifications ? R.string.users_disable_notifications : R.string.users_enable_notifications));
            }
            items.add(getString(R.string.users_add_list_member));
            items.add(getString(blocking ? R.string.users_unblock : R.string.users_block));
            items.add(getString(R.string.users_report_spammer));
            new AlertDialog.Builder(getActivity()).setItems(items.toArray(new String[0]),
                    new ProfileMenuListener(this, message, getActivity(), following, notifications, blocking)).show();
        }
    }

    /** 2 block, 3 unblock, 4 report for spam (and block): asks first, then sends it. */
    void showConfirmDialog(final int id) {
        // The block call gets these arguments: id 2 passes (true, false), id 3 passes (false,
        // false), and id 4 passes (true, true).
        int question = id == 2 ? R.string.users_block_question : id == 3 ? R.string.users_unblock_question
                : R.string.users_report_spammer_question;
        new AlertDialog.Builder(getActivity()).setMessage(getString(question, "@" + screenName))
                .setPositiveButton(R.string.ok, (dialog, which) -> client.block(userId, id != 3, id == 4))
                .setNegativeButton(R.string.cancel, null).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1 with RESULT_OK adds the user to a list, using the "list_id" extra,
        // which is 0 when absent.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            runTask(client.addListMember(data.getLongExtra("list_id", 0), userId));
        }
    }

    @Override
    public void onItemClicked(Object data, int position) {
        // Intent rows, such as the follow-requests row, are started as they are. Cursor rows pass
        // column 2 as a long, column 4 as a string and column 9, deserialized to PromotedContent,
        // to onUserClick.
        if (data instanceof Intent) {
            startActivity((Intent) data);
        } else if (data instanceof Cursor) {
            Cursor c = (Cursor) data;
            transitionHandler.onUserClick(c.getLong(2), c.getString(4), (PromotedContent) IoUtils.deserialize(c.getBlob(9)));
        }
    }

    @Override
    public void onApproval(BaseUserView view, long id) {
        // A tap on a similar user's approval button goes to the cursor adapter, which gets the
        // row's view and id.
        similarUsers.toggleFollow(view, id);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The user id is appended to the base URI, then the owner is added along with limit=3. For
        // example, userId 42 on the tweets loader queries timeline/42 with the owner and limit 3.
        Uri uri = Uri.withAppendedPath(id == LOADER_TWEETS ? StatusGroupsViewContract.timeline
                : UserRecommendationsViewContract.similarTo, String.valueOf(userId));
        uri = ProviderUris.withOwner(uri, ownerId).buildUpon().appendQueryParameter("limit", String.valueOf(CARD_ROWS)).build();
        return new CursorLoader(getActivity(), uri, id == LOADER_TWEETS ? TweetRecord.PROJECTION
                : UserListProjection.PROJECTION_WITH_CONNECTION, null, null, null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        if (cursor == null) {
            return; // a query the resolver could not serve delivers no cursor
        }
        if (loader.getId() == LOADER_TWEETS) {
            ((TimelineAdapter) timelineList.getAdapter()).swapCursor(cursor);
            // An empty cursor leaves the card in its loading state.
            loadedCount = cursor.getCount();
            if (loadedCount > 0) {
                timelineList.setLoading(false);
            }
            if (!tweetsRequested) {
                tweetsRequested = true;
                requestedCount = CARD_ROWS;
                // The server fetch gets column 23 of the first cached row, or 0 when the cursor is
                // empty, along with requestedCount.
                runTask(client.fetchUserTweets(userId, cursor.moveToFirst() ? cursor.getLong(23) : 0, requestedCount));
            }
        } else {
            // Similar-user cursors are wrapped in ConnectionNamesCursor before they reach the
            // adapter.
            similarUsers.swapCursor(new ConnectionNamesCursor(cursor));
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // On reset each adapter is given a null cursor, so it stops holding the loader's cursor.
        if (loader.getId() == LOADER_TWEETS) {
            ((TimelineAdapter) timelineList.getAdapter()).swapCursor(null);
        } else {
            similarUsers.swapCursor(null);
        }
    }
}

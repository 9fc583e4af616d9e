/*
 * Reacts to ApiClient callbacks for a profile screen by updating its ProfileFragment's state and
 * views. Most handlers first call takePendingRequest with the request id and act only when it
 * returns non-null, so only requests the fragment issued are handled, each once. The status code is
 * compared with 200 for success. Follow, unfollow and notification handlers undo a change to
 * friendshipFlags on failure, user callbacks feed updateUser or the header task, and
 * onProfileUpdated schedules ProfileRefreshRunnable through a lazily built Handler.
 */
package com.dordevex.twit;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.widget.Toast;

import com.dordevex.twit.api.User;
import com.dordevex.twit.client.ClientCallback;
import com.dordevex.twit.client.Session;
import com.dordevex.twit.provider.UsersContract;
import com.dordevex.twit.util.ImageResult;

import java.net.HttpURLConnection;
import java.util.HashMap;

final class ProfileSessionListener extends ClientCallback {
    /**
     * Created on the first successful profile update, so it binds to the looper of the thread
     * delivering that callback.
     */
    private Handler handler;
    private ProfileRefreshRunnable refreshRunnable;
    final ProfileFragment profileFragment;

    ProfileSessionListener(ProfileFragment fragment) {
        profileFragment = fragment;
    }

    @Override
    public final void onImagesLoaded(HashMap images) {
        ImageResult headerImageResult = (ImageResult) images.get(profileFragment.headerImageRequest);
        if (headerImageResult != null)
            profileFragment.headerView.setBackgroundDrawable(new BitmapDrawable(profileFragment.getResources(), headerImageResult.bitmap));
        ImageResult profileImageResult = (ImageResult) images.get(profileFragment.profileImageRequest);
        if (profileImageResult != null)
            profileFragment.setProfileImage(profileImageResult.bitmap);
    }

    @Override
    public final void onUserChanged(Session session, String requestId, int statusCode, String message, long userId) {
        // No pending-request check here: any change to the shown user's id refreshes the profile
        // once a user object exists.
        if (profileFragment.user != null && userId == profileFragment.userId)
            profileFragment.refreshProfile();
    }

    @Override
    public final void onFollowCompleted(Session session, String requestId, int statusCode, String message) {
        // On failure, clears flag bit 1 and restores the Follow button with a long toast; success
        // needs no action here.
        if (profileFragment.takePendingRequest(requestId) != null && statusCode != HttpURLConnection.HTTP_OK) {
            profileFragment.friendshipFlags = UsersContract.clearFlags(profileFragment.friendshipFlags, 1);
            profileFragment.setFollowButton(true, R.string.follow);
            Toast.makeText(profileFragment.getActivity(), R.string.users_create_friendship_error, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public final void onUnfollowCompleted(Session session, String requestId, int statusCode, String message) {
        // Mirrors onFollowCompleted: failure sets bit 1 back and shows the Unfollow button again.
        if (profileFragment.takePendingRequest(requestId) != null && statusCode != HttpURLConnection.HTTP_OK) {
            profileFragment.friendshipFlags = UsersContract.setFlags(profileFragment.friendshipFlags, 1);
            profileFragment.setFollowButton(true, R.string.unfollow_button);
            Toast.makeText(profileFragment.getActivity(), R.string.users_destroy_friendship_error, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public final void onNotificationsUpdated(Session session, String requestId, int statusCode, String message) {
        if (profileFragment.takePendingRequest(requestId) == null) {
            return;
        }
        int enabled;
        // enabled is 1 when bit 16 of friendshipFlags is set, so flags 17 gives 1 and flags 1 gives
        // 0; it picks which success message to show.
        if ((16 & profileFragment.friendshipFlags) != 0)
            enabled = 1;
        else
            enabled = 0;
        if (statusCode == HttpURLConnection.HTTP_OK) {
            if (enabled != 0)
                Toast.makeText(profileFragment.getActivity(), R.string.users_enable_notifications_success, Toast.LENGTH_LONG).show();
            else
                Toast.makeText(profileFragment.getActivity(), R.string.users_disable_notifications_success, Toast.LENGTH_LONG).show();
        } else if (statusCode == 1001) {
            Activity activity = profileFragment.getActivity();
            String screenName = session.getScreenName();
            NotificationToggleDialogListener listener = new NotificationToggleDialogListener(this, activity, screenName);
            String name;
            if (profileFragment.user != null)
                name = profileFragment.user.name;
            else
                name = "@" + profileFragment.screenName;
            (new AlertDialog.Builder(activity)).setMessage(activity.getString(R.string.users_enable_notifications_question, name)).setPositiveButton(R.string.ok, listener).setNegativeButton(R.string.cancel, null).show();
        } else {
            Toast.makeText(profileFragment.getActivity(), R.string.default_error_message, Toast.LENGTH_LONG).show();
            // Any other status flips bit 16 to the opposite of its current value.
            if (enabled != 0)
                profileFragment.friendshipFlags = UsersContract.clearFlags(profileFragment.friendshipFlags, 16);
            else
                profileFragment.friendshipFlags = UsersContract.setFlags(profileFragment.friendshipFlags, 16);
        }
    }

    @Override
    public final void onTimelineLoaded(Session session, String requestId, int statusCode, String message, long userId, int received) {
        // Non-200 stops the loading indicator, and 401 also sets adapter status 1; a 200 with no
        // tweets received stops it too and marks an empty adapter with status 2, while a 200 with
        // tweets received leaves loading on.
        if (profileFragment.takePendingRequest(requestId) != null)
            if (statusCode != HttpURLConnection.HTTP_OK) {
                if (statusCode == HttpURLConnection.HTTP_UNAUTHORIZED)
                    ((TimelineAdapter) profileFragment.timelineList.getAdapter()).setStatus(1);
                profileFragment.timelineList.setLoading(false);
            } else
            if (received == 0) {
                TimelineAdapter adapter = (TimelineAdapter) profileFragment.timelineList.getAdapter();
                if (adapter.isEmpty())
                    adapter.setStatus(2);
                profileFragment.timelineList.setLoading(false);
            }
    }

    @Override
    public final void onTweetsFetched(Session session, String requestId, int statusCode, String message, long userId, int count, int received) {
        if (profileFragment.takePendingRequest(requestId) == null) {
            return;
        } else {
            // Loader 3 restarts only on success with tweets received, but last_refresh is written
            // for every handled result, failures included.
            if (statusCode == HttpURLConnection.HTTP_OK && received > 0)
                profileFragment.getLoaderManager().restartLoader(3, null, profileFragment);
            profileFragment.prefs.edit().putLong("last_refresh", System.currentTimeMillis()).commit();
            return;
        }
    }

    @Override
    public final void onListMemberAdded(Session session, String requestId, int statusCode, String message, int memberCount, long listId, long userId) {
        if (profileFragment.takePendingRequest(requestId) == null) {
            return;
        }
        if (statusCode == HttpURLConnection.HTTP_OK)
            Toast.makeText(profileFragment.getActivity(), R.string.lists_member_added_success, Toast.LENGTH_LONG).show();
        else
            Toast.makeText(profileFragment.getActivity(), R.string.lists_member_added_error, Toast.LENGTH_LONG).show();
        return;
    }

    @Override
    public final void onListUpdated(Session session, String requestId, int statusCode, String message, long l, int j) {
        if (profileFragment.takePendingRequest(requestId) == null) {
            return;
        }
        if (statusCode == HttpURLConnection.HTTP_OK)
            profileFragment.listAdapter.notifyDataSetChanged();
    }

    @Override
    public final void onSessionChanged(Session session) {
        // Both counts are cleared whenever the session changes, then the owner id follows the
        // session's user id.
        profileFragment.requestedCount = 0;
        profileFragment.loadedCount = 0;
        profileFragment.setOwnerId(session.getUserId());
    }

    @Override
    public final void onUserLoaded(Session session, String requestId, int statusCode, String message, User user) {
        // Status 201 skips the header task; otherwise it runs only for the shown user's id, with a
        // fresh task each time because an AsyncTask executes only once.
        if (statusCode != HttpURLConnection.HTTP_CREATED && profileFragment.userLoaded && user != null && user.getId() == profileFragment.userId) {
            (new ProfileHeaderLoadTask(profileFragment)).execute(new Void[0]);
            return;
        } else {
            return;
        }
    }

    @Override
    public final void onUserFetched(Session session, String requestId, int statusCode, String message, User user) {
        if (profileFragment.userLoaded && user != null && user.getId() == profileFragment.userId)
            profileFragment.updateUser(user);
    }

    @Override
    public final void onProfileUpdated(Session session, String requestId, int statusCode, String message, User user) {
        if (statusCode == HttpURLConnection.HTTP_OK) {
            if (handler == null)
                handler = new Handler();
            if (refreshRunnable == null)
                refreshRunnable = new ProfileRefreshRunnable(this);
            // Reload the user a few seconds after the profile change went through.
            handler.removeCallbacks(refreshRunnable);
            // Removing first collapses several successes within 5000 ms into one fetch, timed from
            // the last of them.
            handler.postDelayed(refreshRunnable, 5000L);
        }
    }

    @Override
    public final void onUserUpdated(Session session, String requestId, int statusCode, String message, User user) {
        if (profileFragment.userLoaded && user != null && profileFragment.userId == user.id)
            profileFragment.updateUser(user);
    }

    @Override
    public final void onFriendshipUpdated(Session session, String requestId, int statusCode, String message, User user) {
        // Needs the pending request, status 200 and the shown user before updating.
        if (profileFragment.takePendingRequest(requestId) != null && statusCode == HttpURLConnection.HTTP_OK && user != null && user.id == profileFragment.userId)
            profileFragment.updateUser(user);
    }

    @Override
    public final void onRelationshipChanged(Session session, String requestId, int statusCode, String message, long[] userIds) {
        if (profileFragment.takePendingRequest(requestId) == null) {
            return;
        }
        // Non-200 results are consumed without feedback.
        if (statusCode == HttpURLConnection.HTTP_OK)
            profileFragment.refreshRelationship();
    }
}

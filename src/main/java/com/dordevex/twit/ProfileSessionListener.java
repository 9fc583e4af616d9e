/*
 * Reacts to ApiClient callbacks for a profile screen by updating its ProfileFragment's state and
 * views. Most handlers first call takePendingRequest with the request id and act only when it
 * returns non-null, so only requests the fragment issued are handled, each once. The status i is
 * compared with 200 for success. Follow, unfollow and notification handlers undo a change to
 * friendshipFlags on failure, user callbacks feed updateUser or the avatar task, and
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

import java.util.HashMap;

final class ProfileSessionListener extends ClientCallback {
    /**
     * Created on the first successful profile update, so it binds to the looper of the thread
     * delivering that callback.
     */
    private Handler handler;
    private ProfileRefreshRunnable refreshRunnable;
    final ProfileFragment profileFragment;

    ProfileSessionListener(ProfileFragment profilefragment) {
        super();
        profileFragment = profilefragment;
    }

    @Override
    public final void onImagesLoaded(HashMap hashmap) {
        ImageResult imageresult = (ImageResult) hashmap.get(profileFragment.headerImageRequest);
        if (imageresult != null)
            profileFragment.headerView.setBackgroundDrawable(new BitmapDrawable(profileFragment.getResources(), imageresult.bitmap));
        ImageResult profileImageResult = (ImageResult) hashmap.get(profileFragment.profileImageRequest);
        if (profileImageResult != null)
            profileFragment.setProfileImage(profileImageResult.bitmap);
    }

    @Override
    public final void onUserChanged(Session session, String s, int i, String s1, long l) {
        // No pending-request check here: any change to the shown user's id refreshes the profile
        // once a user object exists.
        if (profileFragment.user != null && l == profileFragment.userId)
            profileFragment.refreshProfile();
    }

    @Override
    public final void onFollowCompleted(Session session, String s, int i, String s1) {
        // On failure, clears flag bit 1 and restores the Follow button with a long toast; success
        // needs no action here.
        if (profileFragment.takePendingRequest(s) != null && i != 200) {
            profileFragment.friendshipFlags = UsersContract.clearFlags(profileFragment.friendshipFlags, 1);
            profileFragment.setFollowButton(true, R.string.follow);
            Toast.makeText(profileFragment.getActivity(), R.string.users_create_friendship_error, 1).show();
        }
    }

    @Override
    public final void onUnfollowCompleted(Session session, String s, int i, String s1) {
        // Mirrors onFollowCompleted: failure sets bit 1 back and shows the Unfollow button again.
        if (profileFragment.takePendingRequest(s) != null && i != 200) {
            profileFragment.friendshipFlags = UsersContract.setFlags(profileFragment.friendshipFlags, 1);
            profileFragment.setFollowButton(true, R.string.unfollow_button);
            Toast.makeText(profileFragment.getActivity(), R.string.users_destroy_friendship_error, 1).show();
        }
    }

    @Override
    public final void onNotificationsUpdated(Session session, String s, int i, String s1) {
        if (profileFragment.takePendingRequest(s) == null) {
            return;
        }
        int j;
        // j is 1 when bit 16 of friendshipFlags is set, so flags 17 gives 1 and flags 1 gives 0;
        // it picks which success message to show.
        if ((16 & profileFragment.friendshipFlags) != 0)
            j = 1;
        else
            j = 0;
        if (i == 200) {
            if (j != 0)
                Toast.makeText(profileFragment.getActivity(), R.string.users_enable_notifications_success, 1).show();
            else
                Toast.makeText(profileFragment.getActivity(), R.string.users_disable_notifications_success, 1).show();
        } else if (i == 1001) {
            Activity activity = profileFragment.getActivity();
            String screenName = session.getScreenName();
            NotificationToggleDialogListener listener = new NotificationToggleDialogListener(this, activity, screenName);
            String name;
            if (profileFragment.user != null)
                name = profileFragment.user.name;
            else
                name = "@" + profileFragment.screenName;
            (new AlertDialog.Builder(activity)).setMessage(activity.getString(R.string.users_enable_notifications_question, new Object[]{
                name
            })).setPositiveButton(R.string.ok, listener).setNegativeButton(R.string.cancel, null).show();
        } else {
            Toast.makeText(profileFragment.getActivity(), R.string.default_error_message, 1).show();
            // Any other status flips bit 16 to the opposite of its current value.
            if (j != 0)
                profileFragment.friendshipFlags = UsersContract.clearFlags(profileFragment.friendshipFlags, 16);
            else
                profileFragment.friendshipFlags = UsersContract.setFlags(profileFragment.friendshipFlags, 16);
        }
    }

    @Override
    public final void onTimelineLoaded(Session session, String s, int i, String s1, long l, int j) {
        // Non-200 stops the loading indicator, and 401 also sets adapter status 1; a 200 with j of
        // zero stops it too and marks an empty adapter with status 2, while a 200 with j above
        // zero leaves loading on.
        if (profileFragment.takePendingRequest(s) != null)
            if (i != 200) {
                if (i == 401)
                    ((TimelineAdapter) profileFragment.timelineList.getAdapter()).setStatus(1);
                profileFragment.timelineList.setLoading(false);
            } else
            if (j == 0) {
                TimelineAdapter adapter = (TimelineAdapter) profileFragment.timelineList.getAdapter();
                if (adapter.isEmpty())
                    adapter.setStatus(2);
                profileFragment.timelineList.setLoading(false);
            }
    }

    @Override
    public final void onTweetsFetched(Session session, String s, int i, String s1, long l, int j, int k) {
        if (profileFragment.takePendingRequest(s) == null) {
            return;
        } else {
            // Loader 3 restarts only on success with k above zero, but last_refresh is written for
            // every handled result, failures included.
            if (i == 200 && k > 0)
                profileFragment.getLoaderManager().restartLoader(3, null, profileFragment);
            profileFragment.prefs.edit().putLong("last_refresh", System.currentTimeMillis()).commit();
            return;
        }
    }

    @Override
    public final void onListMemberAdded(Session session, String s, int i, String s1, int j, long l, long l1) {
        if (profileFragment.takePendingRequest(s) == null) {
            return;
        }
        if (i == 200)
            Toast.makeText(profileFragment.getActivity(), R.string.lists_member_added_success, 1).show();
        else
            Toast.makeText(profileFragment.getActivity(), R.string.lists_member_added_error, 1).show();
        return;
    }

    @Override
    public final void onListUpdated(Session session, String s, int i, String s1, long l, int j) {
        if (profileFragment.takePendingRequest(s) == null) {
            return;
        }
        if (i == 200)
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
    public final void onUserLoaded(Session session, String s, int i, String s1, User cursor2) {
        // Status 201 skips the avatar task; otherwise it runs only for the shown user's id, with a
        // fresh task each time because an AsyncTask executes only once.
        if (i != 201 && profileFragment.userLoaded && cursor2 != null && cursor2.getId() == profileFragment.userId) {
            (new ProfileAvatarLoadTask(profileFragment)).execute(new Void[0]);
            return;
        } else {
            return;
        }
    }

    @Override
    public final void onUserFetched(Session session, String s, int i, String s1, User cursor2) {
        if (profileFragment.userLoaded && cursor2 != null && cursor2.getId() == profileFragment.userId)
            profileFragment.updateUser(cursor2);
    }

    @Override
    public final void onProfileUpdated(Session session, String s, int i, String s1, User cursor2) {
        if (i == 200) {
            if (handler == null)
                handler = new Handler();
            if (refreshRunnable == null)
                refreshRunnable = new ProfileRefreshRunnable(this);
            Handler refreshHandler = handler;
            ProfileRefreshRunnable runnable = refreshRunnable;
            // Reload the user a few seconds after the profile change went through.
            refreshHandler.removeCallbacks(runnable);
            // Removing first collapses several successes within 5000 ms into one fetch, timed from
            // the last of them.
            refreshHandler.postDelayed(runnable, 5000L);
        }
    }

    @Override
    public final void onUserUpdated(Session session, String s, int i, String s1, User cursor2) {
        if (profileFragment.userLoaded && cursor2 != null && profileFragment.userId == cursor2.id)
            profileFragment.updateUser(cursor2);
    }

    @Override
    public final void onFriendshipUpdated(Session session, String s, int i, String s1, User cursor2) {
        // Needs the pending request, status 200 and a cursor for the shown user before updating.
        if (profileFragment.takePendingRequest(s) != null && i == 200 && cursor2 != null && cursor2.id == profileFragment.userId)
            profileFragment.updateUser(cursor2);
    }

    @Override
    public final void onRelationshipChanged(Session session, String s, int i, String s1, long al[]) {
        if (profileFragment.takePendingRequest(s) == null) {
            return;
        }
        // Non-200 results are consumed without feedback.
        if (i == 200)
            profileFragment.refreshRelationship();
    }
}

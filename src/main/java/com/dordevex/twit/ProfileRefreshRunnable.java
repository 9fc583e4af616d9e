/*
 * Runs from a delayed post by ProfileSessionListener, asking the client to fetch the shown user by
 * screen name and id and recording the returned request as pending.
 */
package com.dordevex.twit;

final class ProfileRefreshRunnable implements Runnable {
    final ProfileSessionListener owner;

    ProfileRefreshRunnable(ProfileSessionListener listener) {
        owner = listener;
    }

    @Override
    public final void run() {
        owner.profileFragment.addPendingRequest(owner.profileFragment.client.fetchUser(owner.profileFragment.screenName, owner.profileFragment.userId));
    }
}

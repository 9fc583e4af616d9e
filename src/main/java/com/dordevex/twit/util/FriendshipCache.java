/*
 * Follow states the user changed on screen, by user id, so list rows show them before the stored
 * rows catch up.
 */
package com.dordevex.twit.util;

import java.io.Serializable;
import java.util.HashMap;

public final class FriendshipCache implements Serializable {
    private final HashMap<Long, Boolean> following = new HashMap<Long, Boolean>();

    public boolean contains(long userId) {
        return following.containsKey(userId);
    }

    public boolean isFollowing(long userId) {
        Boolean f = following.get(userId);
        return f != null && f;
    }

    public void setFollowing(long userId, boolean follows) {
        following.put(userId, follows);
    }
}

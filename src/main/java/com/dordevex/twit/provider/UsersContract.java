/*
 * Gives the users content URIs and a few static helpers for an int bit mask. setFlags and
 * clearFlags return a new mask and leave their argument untouched. Each is / has method tests one
 * fixed bit of a friendship mask, from 1 up to 32.
 */
package com.dordevex.twit.provider;

import android.net.Uri;
import android.provider.BaseColumns;

public final class UsersContract implements BaseColumns {

    public static final Uri users = Uri.parse("content://com.dordevex.twit.provider.TwitterProvider/users");
    public static final Uri usersImages = Uri.parse("content://com.dordevex.twit.provider.TwitterProvider/users/images");
    public static final Uri usersById = Uri.parse("content://com.dordevex.twit.provider.TwitterProvider/users/id");


    // Flags
    private static final int FLAG_FOLLOWING = 1;
    private static final int FLAG_FOLLOWING_REQUESTED = 4;

    /**
     * Returns flags with flag added. Setting FLAG_FOLLOWING also clears
     * FLAG_FOLLOWING_REQUESTED. For example, flags 4 with flag 1 gives (4 | 1) & ~4 = 1. Any
     * other flag, FLAG_FOLLOWING_REQUESTED too, is ORed in, so flags 1 with flag 8 gives 9.
     */
    public static int setFlags(int flags, int flag) {
        switch (flag) {
            case FLAG_FOLLOWING:
                return (flags | FLAG_FOLLOWING) & ~FLAG_FOLLOWING_REQUESTED;
            case FLAG_FOLLOWING_REQUESTED:
                return flags | FLAG_FOLLOWING_REQUESTED;
            default:
                return flags | flag;
        }
    }

    /**
     * Clears only the bits set in flag. Passing a combined mask such as 5 clears both bit 1 and
     * bit 4 in one call.
     */
    public static int clearFlags(int flags, int flag) {
        return flags & ~flag;
    }

    /**
     * Each method below tests a single fixed bit: 1 following, 2 followed by, 4 following requested,
     * 8 blocking, 16 notifications, 32 incoming request. Any nonzero result of the AND counts as set.
     */
    public static boolean isFollowing(int flags) {
        return (flags & 1) != 0;
    }

    public static boolean isFollowedBy(int flags) {
        return (flags & 2) != 0;
    }

    public static boolean isFollowingRequested(int flags) {
        return (flags & 4) != 0;
    }

    public static boolean isBlocking(int flags) {
        return (flags & 8) != 0;
    }

    public static boolean hasNotifications(int flags) {
        return (flags & 16) != 0;
    }

    public static boolean hasIncomingRequest(int flags) {
        return (flags & 32) != 0;
    }
}

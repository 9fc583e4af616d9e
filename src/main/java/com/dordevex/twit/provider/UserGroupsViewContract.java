/*
 * Lists the content URIs for the user groups view, each naming one kind of user list, such as
 * followers, members or blocked accounts. All of them share one authority and the base path
 * user_groups_view. Each adds one last segment that tells the lists apart. The values are fixed
 * when the class loads.
 */
package com.dordevex.twit.provider;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Implementing BaseColumns exposes the standard _ID and _COUNT column name constants to callers
 * querying these URIs.
 */
public final class UserGroupsViewContract implements BaseColumns {
    /**
     * Parent path of every constant in this class. Each of the others is this URI plus exactly one
     * segment.
     */
    public static final Uri userGroupsView = Uri.parse("content://com.dordevex.twit.provider.TwitterProvider/user_groups_view");
    public static final Uri subscribers = Uri.parse("content://com.dordevex.twit.provider.TwitterProvider/user_groups_view/subscribers");
    public static final Uri members = Uri.parse("content://com.dordevex.twit.provider.TwitterProvider/user_groups_view/members");
    public static final Uri search = Uri.parse("content://com.dordevex.twit.provider.TwitterProvider/user_groups_view/search");
    /**
     * The last segments event and activity_targets also appear under status_groups_view, so only
     * the base path separates those URIs.
     */
    public static final Uri event = Uri.parse("content://com.dordevex.twit.provider.TwitterProvider/user_groups_view/event");
    public static final Uri blocked = Uri.parse("content://com.dordevex.twit.provider.TwitterProvider/user_groups_view/blocked");
    public static final Uri following = Uri.parse("content://com.dordevex.twit.provider.TwitterProvider/user_groups_view/following");
    public static final Uri followers = Uri.parse("content://com.dordevex.twit.provider.TwitterProvider/user_groups_view/followers");
    public static final Uri people = Uri.parse("content://com.dordevex.twit.provider.TwitterProvider/user_groups_view/people");
    public static final Uri contacts = Uri.parse("content://com.dordevex.twit.provider.TwitterProvider/user_groups_view/contacts");
    public static final Uri dmContacts = Uri.parse("content://com.dordevex.twit.provider.TwitterProvider/user_groups_view/dm_contacts");
    public static final Uri notifications = Uri.parse("content://com.dordevex.twit.provider.TwitterProvider/user_groups_view/notifications");
    public static final Uri slug = Uri.parse("content://com.dordevex.twit.provider.TwitterProvider/user_groups_view/slug");
    public static final Uri activitySources = Uri.parse("content://com.dordevex.twit.provider.TwitterProvider/user_groups_view/activity_sources");
    public static final Uri activityTargets = Uri.parse("content://com.dordevex.twit.provider.TwitterProvider/user_groups_view/activity_targets");
    public static final Uri favorited = Uri.parse("content://com.dordevex.twit.provider.TwitterProvider/user_groups_view/favorited");
    public static final Uri retweeted = Uri.parse("content://com.dordevex.twit.provider.TwitterProvider/user_groups_view/retweeted");
    /**
     * Split over two lines only for length. It is built like the others.
     */
    public static final Uri incomingFriendships = Uri
            .parse("content://com.dordevex.twit.provider.TwitterProvider/user_groups_view/incoming_friendships");
}

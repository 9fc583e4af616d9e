/*
 * Holds the content URIs for the status groups view, one for each timeline or collection a caller
 * can ask the provider for. Every URI shares the same authority and the base path
 * status_groups_view. Each one differs only in its last path segment. The constants are built once
 * when the class loads and never change after that.
 */
package com.dordevex.twit.provider;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Implementing BaseColumns puts the standard _ID and _COUNT column name constants on this class,
 * for callers that build queries against these URIs.
 */
public final class StatusGroupsViewContract implements BaseColumns {
    /**
     * Base URI of the view. Each constant below appends a single segment to this path, so a change
     * to the authority or base path has to be repeated in every line.
     */
    public static final Uri statusGroupsView = Uri.parse("content://com.dordevex.twit.provider.TwitterProvider/status_groups_view");
    /**
     * The path ends in the literal segment id, not in a number. Nothing in this class appends a
     * row id to it.
     */
    public static final Uri statusGroupsById = Uri.parse("content://com.dordevex.twit.provider.TwitterProvider/status_groups_view/id");
    public static final Uri statusGroupsList = Uri.parse("content://com.dordevex.twit.provider.TwitterProvider/status_groups_view/list");
    public static final Uri retweetsOfMe = Uri.parse("content://com.dordevex.twit.provider.TwitterProvider/status_groups_view/retweetsofme");
    public static final Uri retweetedToMe = Uri.parse("content://com.dordevex.twit.provider.TwitterProvider/status_groups_view/retweetedtome");
    public static final Uri retweetedByMe = Uri.parse("content://com.dordevex.twit.provider.TwitterProvider/status_groups_view/retweetedbyme");
    public static final Uri mentions = Uri.parse("content://com.dordevex.twit.provider.TwitterProvider/status_groups_view/mentions");
    public static final Uri replies = Uri.parse("content://com.dordevex.twit.provider.TwitterProvider/status_groups_view/replies");
    public static final Uri home = Uri.parse("content://com.dordevex.twit.provider.TwitterProvider/status_groups_view/home");
    public static final Uri favorites = Uri.parse("content://com.dordevex.twit.provider.TwitterProvider/status_groups_view/favorites");
    public static final Uri timeline = Uri.parse("content://com.dordevex.twit.provider.TwitterProvider/status_groups_view/timeline");
    public static final Uri drafts = Uri.parse("content://com.dordevex.twit.provider.TwitterProvider/status_groups_view/drafts");
    public static final Uri mentionsAndRts = Uri.parse("content://com.dordevex.twit.provider.TwitterProvider/status_groups_view/mentions_and_rts");
    public static final Uri conversation = Uri.parse("content://com.dordevex.twit.provider.TwitterProvider/status_groups_view/conversation");
    public static final Uri searchResults = Uri.parse("content://com.dordevex.twit.provider.TwitterProvider/status_groups_view/search_results");
    /**
     * The same last segment, event, is also used in UserGroupsViewContract, so the two URIs differ
     * only by their base path.
     */
    public static final Uri event = Uri.parse("content://com.dordevex.twit.provider.TwitterProvider/status_groups_view/event");
    /**
     * Split over two lines only for length. The URI is built the same way as the others.
     */
    public static final Uri discoverSocialProof = Uri
            .parse("content://com.dordevex.twit.provider.TwitterProvider/status_groups_view/discover_social_proof");
    public static final Uri discoverTweets = Uri.parse("content://com.dordevex.twit.provider.TwitterProvider/status_groups_view/discover_tweets");
    /**
     * UserGroupsViewContract also ends a URI in activity_targets. The base path is what tells the
     * two apart.
     */
    public static final Uri activityTargets = Uri.parse("content://com.dordevex.twit.provider.TwitterProvider/status_groups_view/activity_targets");
    public static final Uri activityTargetObjects = Uri
            .parse("content://com.dordevex.twit.provider.TwitterProvider/status_groups_view/activity_target_objects");
    public static final Uri media = Uri.parse("content://com.dordevex.twit.provider.TwitterProvider/status_groups_view/media");
    public static final Uri oneboxMedia = Uri.parse("content://com.dordevex.twit.provider.TwitterProvider/status_groups_view/onebox_media");
    public static final Uri eventMedia = Uri.parse("content://com.dordevex.twit.provider.TwitterProvider/status_groups_view/event_media");
}

/*
 * Receives the results of ApiClient requests on the main thread. Each method carries the session,
 * the request id that the request method returned, the HTTP status (0 when the request failed
 * before an answer) and the first error message, then the request's own values. Subclasses
 * override the ones they need; the rest do nothing.
 */
package com.dordevex.twit.client;

import com.dordevex.twit.api.User;
import com.dordevex.twit.api.StatCounts;
import com.dordevex.twit.api.TwitterStory;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class ClientCallback {

    /**
     * This method and the next three carry no request id or status, so a subclass cannot tie them
     * to one request. Their maps are raw HashMaps, so key and value types are unchecked and each
     * entry read must be cast.
     */
    public void onDataChanged(HashMap map) {
    }

    public void onImagesLoaded(HashMap images) {
    }

    public void onUpdated(HashMap unreadCounts) {
    }

    public void onSessionChanged(Session session) {
    }

    public void onDeleteSearchResult(Session session, String requestId, int statusCode, String message) {
    }

    public void onEmailChecked(Session session, String requestId, int statusCode, String message) {
    }

    /**
     * Carries the HTTP status and a separate int errorCode, so a subclass can tell the service's
     * own error code apart from the transport result.
     */
    public void onFavoriteCreated(Session session, String requestId, int statusCode, String message, int errorCode, long statusId) {
    }

    public void onFavoriteDestroyed(Session session, String requestId, int statusCode, String message, long statusId) {
    }

    public void onFavoriteUpdated(Session session, String requestId, int statusCode, String message) {
    }

    /**
     * Here the fourth argument is eventId rather than a message, and the result comes as a User
     * named event with a position. onRefreshDone, onSaveResult, onScreenNameSuggestions,
     * onSearchLoaded and onSignUpResult also put another value in that slot, so code that treats
     * the fourth argument as error text must be checked method by method.
     */
    public void onFetchResult(Session session, String requestId, int statusCode, String eventId, int position, User event) {
    }

    public void onFollowCompleted(Session session, String requestId, int statusCode, String message) {
    }

    public void onFollowUpdated(Session session, String requestId, int statusCode, String message, long value1) {
    }

    public void onFriendshipChanged(Session session, String requestId, int statusCode, String message, int following) {
    }

    public void onFriendshipUpdated(Session session, String requestId, int statusCode, String message, User user) {
    }

    /**
     * The trailing values are known only by position, value1 to value4. onTimelineRefreshed has
     * exactly the same parameter list, so a subclass must pick the right method by name, not by
     * shape.
     */
    public void onListFetched(Session session, String requestId, int statusCode, String message, long value1, long value2, int value3, int value4) {
    }

    /** Items of a generic list result (lists, messages): one map each, or null on a failure. */
    public void onItemsFetched(Session session, String requestId, int statusCode, String message, ArrayList items) {
    }

    public void onListMemberAdded(Session session, String requestId, int statusCode, String message, int memberCount, long listId, long userId) {
    }

    /**
     * onListUpdated is overloaded: this four-argument form and the one below with an extra long
     * and int are separate methods. Overriding one does not receive calls made to the other.
     */
    public void onListUpdated(Session session, String requestId, int statusCode, String message) {
    }

    public void onListUpdated(Session session, String requestId, int statusCode, String message, long value1, int value2) {
    }

    public void onMediaFetched(Session session, String requestId, int statusCode, String message, long value1) {
    }

    public void onNotificationsUpdated(Session session, String requestId, int statusCode, String message) {
    }

    public void onPageFetched(Session session, String requestId, int statusCode, String message, long ownerId, int count) {
    }

    public void onProfileUpdated(Session session, String requestId, int statusCode, String message, User user) {
    }

    public void onQueryRemoved(Session session, String requestId, int statusCode, String message) {
    }

    public void onQueryUpdated(Session session, String requestId, int statusCode, String message, int queryType) {
    }

    public void onRefreshDone(Session session, String requestId, int statusCode, String eventId, long maxId) {
    }

    /**
     * The only result here that carries an array of user ids instead of a single id.
     */
    public void onRelationshipChanged(Session session, String requestId, int statusCode, String message, long[] userIds) {
    }

    public void onRetweetUpdated(Session session, String requestId, int statusCode, String message, int value1) {
    }

    public void onRetweeted(Session session, String requestId, int statusCode, String message) {
    }

    /**
     * accountId takes the place of the message string, and userRevoked is the only boolean result
     * among these methods.
     */
    public void onSaveResult(Session session, String requestId, int statusCode, String accountId, boolean userRevoked) {
    }

    public void onSaveSearchResult(Session session, String requestId, int statusCode, String message) {
    }

    public void onScreenNameChecked(Session session, String requestId, int statusCode, String message) {
    }

    /**
     * suggestions is a raw ArrayList, like spelling and related in onSearchLoaded, so element
     * types are unchecked and a subclass must cast each element it reads.
     */
    public void onScreenNameSuggestions(Session session, String requestId, int statusCode, String query, ArrayList suggestions) {
    }

    public void onSearchLoaded(Session session, String requestId, int statusCode, String rawQuery, long searchId, TwitterStory story, ArrayList spelling, ArrayList related) {
    }

    /**
     * There is no message parameter: each of the four field checks gets its own error string,
     * followed by the captcha token and URL.
     */
    public void onSignUpResult(Session session, String requestId, int statusCode, String fullNameError, String screenNameError, String emailError, String passwordError, String captchaToken, String captchaUrl) {
    }

    public void onStatsLoaded(Session session, String requestId, int statusCode, String message, long statusId, StatCounts stats) {
    }

    public void onStatusChanged(Session session, String requestId, int statusCode, String message, long statusId, int count) {
    }

    public void onStatusDeleted(Session session, String requestId, int statusCode, String message, long statusId) {
    }

    public void onStatusLoaded(Session session, String requestId, int statusCode, String message, long statusId) {
    }

    public void onStatusUpdated(Session session, String requestId, int statusCode, String message) {
    }

    public void onTimelineLoaded(Session session, String requestId, int statusCode, String message, long userId, int received) {
    }

    public void onTimelineRefreshed(Session session, String requestId, int statusCode, String message, long value1, long value2, int value3, int value4) {
    }

    public void onTweetsFetched(Session session, String requestId, int statusCode, String message, long userId, int count, int received) {
    }

    public void onUnfollowCompleted(Session session, String requestId, int statusCode, String message) {
    }

    public void onUserChanged(Session session, String requestId, int statusCode, String message, long userId) {
    }

    public void onUserFetched(Session session, String requestId, int statusCode, String message, User user) {
    }

    public void onUserLoaded(Session session, String requestId, int statusCode, String message, User user) {
    }

    public void onUserUpdated(Session session, String requestId, int statusCode, String message, User user) {
    }
}

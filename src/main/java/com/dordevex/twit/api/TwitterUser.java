/*
 * A user built from the columns of a stored users row, in their order; the friendship, colour
 * and bookkeeping columns are not kept.
 */
package com.dordevex.twit.api;

public final class TwitterUser extends User {

    /**
     * Maps the row's columns onto User fields, with description stored as text. Id and screen name
     * go through the setters so that value and username match them.
     */
    public TwitterUser(long id, String profileImageUrl, String name, String screenName, String description,
            String location, int followers, String url, int friends, boolean verified, boolean isProtected,
            String headerUrl, int statuses, long createdAt, int favorites, boolean following, int friendship,
            long friendshipTime, String bgColor, long updated, int flags, Object promotedContent,
            Object descriptionEntities, Object urlEntities) {
        setId(id);
        this.profileImageUrl = profileImageUrl;
        this.name = name;
        setScreenName(screenName);
        this.text = description;
        this.location = location;
        this.followers = followers;
        this.url = url;
        this.friends = friends;
        this.verified = verified;
        this.isProtected = isProtected;
        this.headerUrl = headerUrl;
        this.statuses = statuses;
        this.createdAt = createdAt;
        this.favorites = favorites;
        // Bit 1 of friendship also counts as following. For example, friendship 3 gives following
        // true even when the following column is false, while friendship 2 on its own does not.
        this.following = following || (friendship & 1) != 0;
    }
}

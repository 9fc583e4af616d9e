/*
 * One logged event with its details: the user, the event, and optional item id, info, name,
 * orientation, count and query strings.
 */
package com.dordevex.twit.service;

public final class ScribeEventItem {
    public final long userId;
    public final ScribeEvent event;
    public String itemId;
    public String info;
    public String name;
    public String orientation;
    public String count;
    public String eventQuery;
    public String page;
    public String section;

    public ScribeEventItem(long userId, ScribeEvent event, String itemId) {
        this.userId = userId;
        this.event = event;
        this.itemId = itemId;
    }
}

/*
 * A saved search (id, name, query) with the users found for it.
 */
package com.dordevex.twit.api;

import java.util.ArrayList;

public final class SearchGroup {
    public final String name;
    public final String query;
    public final long queryId;
    public final ArrayList users;

    public SearchGroup(String name, String query, long queryId, ArrayList users) {
        this.name = name;
        this.query = query;
        this.queryId = queryId;
        this.users = users;
    }
}

/*
 * The story a search leads with: a title and the query that opens it.
 */
package com.dordevex.twit.api;

import java.io.Serializable;

public final class TwitterStory implements Serializable {
    public final String title;
    public final String query;

    public TwitterStory(String title, String query) {
        this.title = title;
        this.query = query;
    }
}

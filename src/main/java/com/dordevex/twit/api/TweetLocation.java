/*
 * Where a tweet was sent from, as the place name shown under it.
 */
package com.dordevex.twit.api;

import java.io.Serializable;

public class TweetLocation implements Serializable {
    private static final long serialVersionUID = 1L;

    public String placeName;

    public TweetLocation(String placeName) {
        this.placeName = placeName;
    }
}

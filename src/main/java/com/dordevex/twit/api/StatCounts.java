/*
 * Retweet and favorite counts of one tweet, as the server sends them (a number or a short text).
 */
package com.dordevex.twit.api;

import java.io.Serializable;

public class StatCounts implements Serializable {
    private static final long serialVersionUID = 1L;

    public String retweetCount;
    public String favoriteCount;

    public StatCounts(String retweetCount, String favoriteCount) {
        this.retweetCount = retweetCount;
        this.favoriteCount = favoriteCount;
    }

    /** True for a count worth showing: not empty and not zero. */
    public static boolean hasCount(String count) {
        return count != null && count.length() > 0 && !count.equals("0");
    }
}

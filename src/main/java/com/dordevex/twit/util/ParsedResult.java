/*
 * Something a CacheUpdate made of a downloaded body; size is what it costs in the cache.
 */
package com.dordevex.twit.util;

public class ParsedResult {
    public final int size;

    public ParsedResult(int size) {
        this.size = size;
    }
}

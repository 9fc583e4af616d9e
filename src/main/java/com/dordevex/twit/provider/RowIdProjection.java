/*
 * Single-column projection of _id, the same column IdProjection reads.
 */
package com.dordevex.twit.provider;

/* package */final class RowIdProjection {
    public static final String[] PROJECTION = {"_id"};

}

/*
 * Single-column projection that reads only the _id column.
 */
package com.dordevex.twit.provider;

/* package */final class ItemIdProjection {
    public static final String[] PROJECTION = {"_id",};
}

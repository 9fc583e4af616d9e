/*
 * Single-column projection that reads only the _id column.
 */
package com.dordevex.twit.provider;

/* package */final class IdProjection {
    public static final String[] PROJECTION = {"_id"};

}

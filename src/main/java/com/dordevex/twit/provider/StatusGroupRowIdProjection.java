/*
 * Projection of _id qualified with status_groups, so the name stays unambiguous where several
 * tables share an _id column.
 */
package com.dordevex.twit.provider;

/* package */final class StatusGroupRowIdProjection {
    public static final String[] PROJECTION = {
            "status_groups._id"};

}

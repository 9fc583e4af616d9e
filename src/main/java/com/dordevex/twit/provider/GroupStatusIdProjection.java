/*
 * Projection of g_status_id alone, the same column StatusGroupIdProjection reads.
 */
package com.dordevex.twit.provider;

/* package */final class GroupStatusIdProjection {
    public static final String[] PROJECTION = {
            "g_status_id"};

}

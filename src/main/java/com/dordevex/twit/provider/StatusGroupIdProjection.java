/*
 * Single-column projection that reads only the g_status_id column.
 */
package com.dordevex.twit.provider;

/* package */final class StatusGroupIdProjection {
    public static final String[] PROJECTION = {
            "g_status_id"};

}

/*
 * Projection of a status group row: its status id, row _id and the pc column.
 */
package com.dordevex.twit.provider;

/* package */final class StatusGroupProjection {
    public static final String[] PROJECTION = {
            "g_status_id",
            "_id",
            "pc"};

}

/*
 * Projection pairing each row's _id with its status_id.
 */
package com.dordevex.twit.provider;

/* package */final class StatusIdPairProjection {
    public static final String[] PROJECTION = {"_id",
            "status_id",};

}

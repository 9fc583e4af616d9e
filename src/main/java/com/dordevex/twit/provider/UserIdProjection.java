/*
 * Single-column projection that reads only the user_id column.
 */
package com.dordevex.twit.provider;

/* package */final class UserIdProjection {
    public static final String[] PROJECTION = {"user_id"};

}

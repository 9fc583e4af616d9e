/*
 * Single-column projection that reads only the msg_id column.
 */
package com.dordevex.twit.provider;

/* package */final class MessageIdProjection {
    public static final String[] PROJECTION = {"msg_id"};

}

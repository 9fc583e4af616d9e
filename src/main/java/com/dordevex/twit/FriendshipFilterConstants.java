/*
 * Holds a shared one-element string array used as the friendship filter.
 */
package com.dordevex.twit;

final class FriendshipFilterConstants {
    public static final String[] friendshipFilter = new String[] { "friendship" };
}

/*
 * Constants shared by the client and the screens.
 */
package com.dordevex.twit.api;

public final class ApiConstants {
    /** The id of a row that stands for no stored item. */
    public static final int NO_ID = -1;
}

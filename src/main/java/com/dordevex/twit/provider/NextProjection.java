/*
 * Single-column projection that reads only the next column.
 */
package com.dordevex.twit.provider;

/* package */final class NextProjection {
    public static final String[] PROJECTION = {"next"};

}

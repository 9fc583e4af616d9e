/*
 * Single-column projection that reads only the image column.
 */
package com.dordevex.twit.provider;

/* package */final class ImageProjection {
    public static final String[] PROJECTION = {"image"};

}

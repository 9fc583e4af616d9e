/*
 * One size of a media image: its url and pixel size (0 when unknown).
 */
package com.dordevex.twit.api;

import java.io.Serializable;

public class MediaDetails implements Serializable {
    private static final long serialVersionUID = 1L;

    public String url;
    public int width;
    public int height;

    public MediaDetails(String url, int width, int height) {
        this.url = url;
        this.width = width;
        this.height = height;
    }
}

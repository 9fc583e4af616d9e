/*
 * An image to load: its URL and the size to decode it at (0 = as it is). Equal requests share a
 * cache entry.
 */
package com.dordevex.twit.util;

public final class ImageRequest {
    public final String url;
    public final int width;
    public final int height;

    public ImageRequest(String url) {
        this(url, 0, 0);
    }

    public ImageRequest(String url, int width, int height) {
        this.url = url;
        this.width = width;
        this.height = height;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ImageRequest)) {
            return false;
        }
        ImageRequest r = (ImageRequest) o;
        return r.width == width && r.height == height && (url == null ? r.url == null : url.equals(r.url));
    }

    @Override
    public int hashCode() {
        return (url == null ? 0 : url.hashCode()) * 31 + width * 7 + height;
    }
}

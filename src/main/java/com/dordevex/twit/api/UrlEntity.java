/*
 * A link in tweet text: the url to open, the shortened text shown in its place, and the range that
 * text covers once the display text is in.
 */
package com.dordevex.twit.api;

public class UrlEntity extends Entity {
    private static final long serialVersionUID = 1L;

    public String url;
    public String displayUrl;
    public int displayStart;
    public int displayEnd;
}

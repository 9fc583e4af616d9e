/*
 * The parsed parts of a tweet's text: links, mentions, hashtags and attached media.
 */
package com.dordevex.twit.api;

import java.io.Serializable;
import java.util.ArrayList;

public class TweetEntities implements Serializable {
    private static final long serialVersionUID = 1L;

    public ArrayList<UrlEntity> urls;
    public ArrayList<Entity> mentions;
    public ArrayList<Entity> hashtags;
    public ArrayList<MediaEntity> media;
}

/*
 * The media card of a tweet: type 1 photo, 2 player (video), 3 summary, 4 promotion; its image in
 * one or more sizes, the link it opens, title, description and the users it names. Stored in the
 * provider as a serialized TweetMedia[] in the "cards" column.
 */
package com.dordevex.twit.api;

import java.io.Serializable;

public class TweetMedia implements Serializable {
    private static final long serialVersionUID = 1L;

    public int type;
    public String imageUrl;
    public String url;
    public String title;
    public String description;
    public CardUser siteUser;
    public CardUser authorUser;
    public Promotion promotion;
    /** Image sizes from smallest to largest; may be null when only imageUrl is known. */
    public MediaDetails[] sizes;

    /**
     * The image for a size code (an index into sizes, clamped to the largest); imageUrl with
     * unknown size when no sizes are known.
     */
    public MediaDetails getDetails(int size) {
        if (sizes == null || sizes.length == 0) {
            return new MediaDetails(imageUrl, 0, 0);
        }
        return sizes[Math.max(0, Math.min(size, sizes.length - 1))];
    }
}

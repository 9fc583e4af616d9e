/*
 * A user named by a media card: the site that published it or the content's author.
 */
package com.dordevex.twit.api;

import java.io.Serializable;

public class CardUser implements Serializable {
    private static final long serialVersionUID = 1L;

    public long userId;
    public String profileImageUrl;
    public String fullName;
    public String screenName;
}

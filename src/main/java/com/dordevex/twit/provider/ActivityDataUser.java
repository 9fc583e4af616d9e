/*
 * A user named in an activity row (who favorited, retweeted or followed), stored serialized in a
 * list in the activities table.
 */
package com.dordevex.twit.provider;

import java.io.Serializable;

public class ActivityDataUser implements Serializable {
    private static final long serialVersionUID = 1L;

    public long id;
    public String name;
    public String profileImageUrl;
}

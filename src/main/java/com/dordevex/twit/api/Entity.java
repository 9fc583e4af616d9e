/*
 * A range of tweet text (start inclusive, end exclusive) that a mention, hashtag or bold term covers.
 */
package com.dordevex.twit.api;

import java.io.Serializable;

public class Entity implements Serializable {
    private static final long serialVersionUID = 1L;

    public int start;
    public int end;
}

/*
 * A photo attached to a tweet being written: the local image uri, and whether the filter or
 * enhance step still has to run on it.
 */
package com.dordevex.twit.api;

import java.io.Serializable;

public class MediaEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    public String uri;
    public boolean processed;
    public boolean enhanced;
    public int effect;
}

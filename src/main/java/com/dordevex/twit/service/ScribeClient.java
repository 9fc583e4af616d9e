/*
 * Where on screen logged events come from: a context number, the page and section, and the user
 * the screen belongs to (0 = the logged-in user). Passed between screens as "association".
 */
package com.dordevex.twit.service;

import java.io.Serializable;

public final class ScribeClient implements Serializable {
    public final int context;
    public final String page;
    public final String section;
    private final long ownerId;

    public ScribeClient(int context, Long ownerId, String page, String section) {
        this.context = context;
        this.ownerId = ownerId == null ? 0 : ownerId;
        this.page = page;
        this.section = section;
    }

    public long getOwnerId() {
        return ownerId;
    }
}

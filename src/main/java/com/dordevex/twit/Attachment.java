/*
 * Base for post attachments: a type code and an id that are fixed at construction, plus a cached
 * string that subclasses clear when their content changes.
 */
package com.dordevex.twit;

public class Attachment {

    protected String cachedString;
    protected final int type;
    protected final int id;

    public Attachment(String cachedString, int type, int id) {
        this.cachedString = cachedString;
        this.type = type;
        this.id = id;
    }

    public final int getType() {
        return type;
    }
}

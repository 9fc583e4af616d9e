/*
 * Attachment of type 1 that carries a fixed name and id and an editable note. Changing the note
 * drops the cached string.
 */
package com.dordevex.twit;

public final class TextAttachment extends Attachment {

    final String name;
    String note;

    public TextAttachment(String cached, String name, int id) {
        super(cached, TEXT, id);
        this.name = name;
    }

    public final void setNote(String note) {
        this.note = note;
        cachedString = null;
    }

    public static final int TEXT = 1;
}

/*
 * Where a list was scrolled to: the adapter position of the anchor row, its item id and the top
 * of its view, so the list can be put back at the same row after its data changes.
 */
package com.dordevex.twit.widget;

public final class ScrollPosition {
    public final int position;
    public final long itemId;
    public final int top;

    public ScrollPosition(int position, long itemId, int top) {
        this.position = position;
        this.itemId = itemId;
        this.top = top;
    }
}

/*
 * One row of the search results list: its kind (SearchResultsAdapter's types 0-11), the cursor
 * range it shows (start..end, or an index into the side data), its place in its card group
 * (location: 1 first, 2 middle, 3 last, 4 alone) and its id, the typeId of the run it came from.
 */
package com.dordevex.twit;

final class FeedRow {
    final int type;
    final int id;
    final int start;
    final int end;
    int location;

    FeedRow(int type, int typeId, int start, int end) {
        this.type = type;
        this.id = typeId;
        this.start = start;
        this.end = end;
    }
}

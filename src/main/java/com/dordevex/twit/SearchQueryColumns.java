/*
 * Column order for search-query cursors. Adapters read these columns by index, so name is 1, type
 * is 4 and pc is 5.
 */
package com.dordevex.twit;

public final class SearchQueryColumns {
   public static final String[] PROJECTION = new String[]{"_id", "name", "query", "query_id", "type", "pc"};
}

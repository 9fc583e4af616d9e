/*
 * Columns of a stored search: name, query, type, coordinates, location name and query_id.
 */
package com.dordevex.twit.provider;

/* package */interface SearchColumns {
    String[] PROJECTION = {
            "name", "query", "type",
            "latitude", "longitude",
            "location", "query_id"};
}

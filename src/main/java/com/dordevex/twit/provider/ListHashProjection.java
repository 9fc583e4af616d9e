/*
 * Projection pairing each list_id with its stored hash value.
 */
package com.dordevex.twit.provider;

/* package */final class ListHashProjection {
    public static final String[] PROJECTION = {
            "list_id",
            "hash",};
}

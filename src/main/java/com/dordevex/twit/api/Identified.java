/*
 * Anything that carries a numeric id.
 */
package com.dordevex.twit.api;

public interface Identified {
    long getId();
}

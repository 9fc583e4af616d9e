/*
 * Declares a single onRefresh callback that a refresh action can invoke.
 */
package com.dordevex.twit;

public interface Refreshable {
    void onRefresh();
}

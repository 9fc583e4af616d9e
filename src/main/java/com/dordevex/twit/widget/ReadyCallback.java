/*
 * Callback with a single onReady notice that takes no arguments.
 */
package com.dordevex.twit.widget;

public interface ReadyCallback {
    
    void onReady();

}

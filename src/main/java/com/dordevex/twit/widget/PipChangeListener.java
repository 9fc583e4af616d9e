/*
 * Marks a screen that follows a PipView's position (the filter editor); it declares no callbacks.
 */
package com.dordevex.twit.widget;

public interface PipChangeListener {
}

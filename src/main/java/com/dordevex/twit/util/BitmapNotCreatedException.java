/*
 * Reported when a bitmap could not be created (for example a copy for filtering returned null).
 */
package com.dordevex.twit.util;

public class BitmapNotCreatedException extends Exception {
    public BitmapNotCreatedException(String message) {
        super(message);
    }
}

/*
 * Patterns that sign-up fields must match before they are checked with the service.
 */
package com.dordevex.twit.util;

import java.util.regex.Pattern;

public final class ValidationPatterns {
    public static final Pattern EMAIL_PATTERN = Pattern.compile("[A-Za-z0-9._%+\\-]+@[A-Za-z0-9\\-]+(\\.[A-Za-z0-9\\-]+)*\\.[A-Za-z]{2,}");
    public static final Pattern SCREEN_NAME_PATTERN = Pattern.compile("[A-Za-z0-9_]{1,15}");

    private ValidationPatterns() {
    }
}

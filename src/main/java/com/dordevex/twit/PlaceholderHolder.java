/*
 * Declares an empty final class with no fields or methods.
 */
package com.dordevex.twit;

public final class PlaceholderHolder {
}

/*
 * Declares a package-private class with no fields or methods.
 */
package com.dordevex.twit;

final class EmptyHolder {
}

/*
 * Declares an empty package-private final class with no members.
 */
package com.dordevex.twit;

final class EmptyHolder2 {}

/*
 * Holds a single int constant, abbreviate_number, which the language copies into every class that
 * reads it.
 */
package com.dordevex.twit;

public final class IntegerRes {
  public static final int abbreviate_number = 2131296256;
}

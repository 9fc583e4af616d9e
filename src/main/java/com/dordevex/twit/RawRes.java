/*
 * Holds five int constants, cacerts through tick, with consecutive values 2131099648 to 2131099652
 * in declaration order.
 */
package com.dordevex.twit;

public final class RawRes {
  public static final int cacerts = 2131099648;

  public static final int pop = 2131099649;

  public static final int psst1 = 2131099650;

  public static final int psst2 = 2131099651;

  public static final int tick = 2131099652;
}

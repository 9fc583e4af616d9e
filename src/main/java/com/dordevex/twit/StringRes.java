/*
 * Holds ten named int constants from 2131623936 to 2131623945, with no behaviour, inlined into
 * every class that reads them.
 */
package com.dordevex.twit;

public final class StringRes {
  /**
   * time_secs, time_mins, time_hours and time_days are 2131623936 to 2131623939 in that order. The
   * settings_ and social_ constants continue the run up to 2131623945.
   */
  public static final int time_secs = 2131623936;

  public static final int time_mins = 2131623937;

  public static final int time_hours = 2131623938;

  public static final int time_days = 2131623939;

  public static final int settings_notif_tweets_summary_on = 2131623940;

  public static final int settings_notif_tweets_count = 2131623941;

  public static final int social_fav_and_retweets_count = 2131623942;

  public static final int social_retweet_and_favs_count = 2131623943;

  public static final int social_fav_count = 2131623944;

  public static final int social_retweet_count = 2131623945;
}

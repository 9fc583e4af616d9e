/*
 * The display name that lists of users sort by.
 */
package com.dordevex.twit.api;

public class UserSummary {
    public String name;
}

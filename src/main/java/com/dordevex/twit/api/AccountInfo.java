/*
 * The device account a session belongs to: its name and the user id stored with it.
 */
package com.dordevex.twit.api;

public final class AccountInfo {
    public final String accountName;
    public final long userId;

    public AccountInfo(String accountName, long userId) {
        this.accountName = accountName;
        this.userId = userId;
    }
}

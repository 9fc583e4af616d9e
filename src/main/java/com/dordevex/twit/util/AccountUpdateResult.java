/*
 * What an account update was about: its kind (1 = avatars) and the account it belongs to.
 */
package com.dordevex.twit.util;

public final class AccountUpdateResult {
    public final int type;
    public final long ownerId;

    public AccountUpdateResult(int type, long ownerId) {
        this.type = type;
        this.ownerId = ownerId;
    }
}

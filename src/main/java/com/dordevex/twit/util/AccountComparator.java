/*
 * Orders accounts by name, ignoring case, so account lists can be compared after sorting.
 */
package com.dordevex.twit.util;

import android.accounts.Account;

import java.util.Comparator;

public final class AccountComparator implements Comparator<Account> {
    @Override
    public int compare(Account a, Account b) {
        return a.name.compareToIgnoreCase(b.name);
    }
}

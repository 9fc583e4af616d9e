/*
 * One signed-in account as lists and the authorize screen show it: the system account and the
 * user stored with it. Parcelable, so a pick can travel back in a result intent.
 */
package com.dordevex.twit;

import android.accounts.Account;
import android.os.Parcel;
import android.os.Parcelable;

import com.dordevex.twit.api.User;

public final class AccountItem implements Parcelable {
    public final Account account;
    public final User user;

    public AccountItem(Account account, User user) {
        this.account = account;
        this.user = user;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel p, int flags) {
        p.writeParcelable(account, flags);
        p.writeParcelable(user, flags);
    }

    public static final Parcelable.Creator<AccountItem> CREATOR = new Parcelable.Creator<AccountItem>() {
        @Override
        public AccountItem createFromParcel(Parcel p) {
            ClassLoader cl = AccountItem.class.getClassLoader();
            return new AccountItem((Account) p.readParcelable(cl), (User) p.readParcelable(cl));
        }

        @Override
        public AccountItem[] newArray(int n) {
            return new AccountItem[n];
        }
    };
}

/*
 * The user's answer on the authorize screen: authorize with the chosen account, or cancel.
 */
package com.dordevex.twit;

import android.accounts.Account;

public interface AuthorizeListener {
	void authorize(Account account);

	void cancel();
}

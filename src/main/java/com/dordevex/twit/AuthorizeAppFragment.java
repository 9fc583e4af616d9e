/*
 * Shows which account will be authorized and what the requesting app may and may not do, then
 * reports the user's OK or Cancel to the AuthorizeListener set by the hosting activity. The first
 * account comes from the logged-in session. It can be changed through AccountsDialogActivity or
 * replaced when the system account list changes. Avatar updates arrive through the ApiClient
 * listener and account changes through AccountManager. Both are registered in onCreate and removed
 * in onDestroy, so they live as long as the fragment, not the view.
 */
package com.dordevex.twit;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.OnAccountsUpdateListener;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.BulletSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.dordevex.twit.api.User;
import com.dordevex.twit.client.ApiClient;
import com.dordevex.twit.client.Session;
import com.dordevex.twit.platform.AccountHelper;
import com.dordevex.twit.util.AccountComparator;
import com.dordevex.twit.util.AccountInfoListener;
import com.dordevex.twit.util.AccountUpdateResult;
import com.dordevex.twit.util.ImageResult;
import com.dordevex.twit.widget.UserView;

import java.util.Arrays;
import java.util.HashMap;

public class AuthorizeAppFragment
	extends Fragment
	implements OnAccountsUpdateListener, OnClickListener, AccountInfoListener {
	private ApiClient client;
	private AuthorizeListener listener;
	/**
	 * Account currently shown and used for authorization; it stays null until the session or an
	 * account change supplies one, and while it is null the OK button does nothing.
	 */
	private AccountItem selectedAccount;
	private UserView accountView;
	private CharSequence appLabel;
	/**
	 * Sorted snapshot of the accounts last seen, compared with the fresh list in onAccountsUpdated
	 * so that updates which change nothing are ignored.
	 */
	private Account[] knownAccounts;
	private AccountComparator accountComparator;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Context ctx = getActivity();
		ApiClient apiClient = ApiClient.getInstance(ctx);
		Session session = apiClient.getSession();
		if (session.isLoggedIn()) {
			User user = session.getUser();
			Account account = AccountHelper.findAccount(ctx, session.getScreenName());
			// Only prepared here; binding it to the view waits for onActivityCreated, after
			// onViewCreated has found accountView.
			selectedAccount = new AccountItem(account, user);
		}
		client = apiClient;
		Bundle args = getArguments();
		if (args != null)
			appLabel = args.getCharSequence("app");
		apiClient.addListener(1, this);

		AccountManager am = AccountManager.get(ctx);
		knownAccounts = am.getAccountsByType(AccountHelper.ACCOUNT_TYPE);
		accountComparator = new AccountComparator();
		// Sorting with the same comparator used for later lists makes the Arrays.equals check
		// independent of the order AccountManager returns.
		Arrays.sort(knownAccounts, accountComparator);
		// A null handler delivers callbacks on the main thread, and false skips an immediate
		// callback, so the snapshot just taken stays the baseline.
		am.addOnAccountsUpdatedListener(this, null, false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.authorize, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		Button okButton = (Button)view.findViewById(R.id.ok_button);
		okButton.setOnClickListener(this);
		Button cancelButton = (Button)view.findViewById(R.id.cancel_button);
		cancelButton.setOnClickListener(this);

		TextView titleText = (TextView)view.findViewById(R.id.title);
		if (appLabel != null)
			titleText.setText(getString(R.string.authorize_app_title, appLabel));

		//Setup description text.
		Resources res = getResources();
		int bulletIndent = res.getDimensionPixelSize(R.dimen.standard_spacing);
		SpannableStringBuilder ssb = new SpannableStringBuilder();
		final StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
		{ // Allowed list
			// The quoted part of the title is bolded and coloured, then each array entry goes on
			// its own line with a bullet indented by standard_spacing.
			appendQuoted(ssb, res.getString(R.string.authorize_app_allowed_title),
						 '"', boldSpan, new ForegroundColorSpan(res.getColor(R.color.positive_color)));
			for (String str : res.getStringArray(R.array.authorize_app_allowed_list))
				appendSpans(ssb.append('\n'), str, new BulletSpan(bulletIndent));
			TextView allowText = (TextView)view.findViewById(R.id.allowed_text);
			allowText.setText(ssb);
		}
		// The builder is reused for the denied list, which is built the same way with the negative
		// colour.
		ssb.clear();
		{ // Denied list
			appendQuoted(ssb, res.getString(R.string.authorize_app_denied_title),
						 '"', boldSpan, new ForegroundColorSpan(res.getColor(R.color.negative_color)));
			for (String str : res.getStringArray(R.array.authorize_app_denied_list))
				appendSpans(ssb.append('\n'), str, new BulletSpan(bulletIndent));
			TextView deniedText = (TextView)view.findViewById(R.id.not_allowed_text);
			deniedText.setText(ssb);
		}

		accountView = (UserView)view.findViewById(R.id.account_row);
		accountView.getChildAt(0).setOnClickListener(this);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (selectedAccount != null)
			bindAccount(selectedAccount);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		client.removeListener(1, this);
		AccountManager.get(getActivity()).removeOnAccountsUpdatedListener(this);
	}

	// Adds a String to a SpannableStringBuilder, applying the spans to the part between double quotes.
	private static SpannableStringBuilder appendQuoted(SpannableStringBuilder ssb, String text, char term, Object... spans) {
		// Only the first pair of double quotes counts: for Can "read" tweets the output is Can
		// read tweets, with the spans on read. With no closing quote the whole text is appended
		// without styling.
		int openQuote = text.indexOf('"');
		if (openQuote == -1) {
			ssb.append(text);
		} else {
			int closeQuote = text.indexOf('"', openQuote + 1);
			if (closeQuote == -1) {
				ssb.append(text);
			} else {
				ssb.append(text.substring(0, openQuote));
				appendSpans(ssb, text.substring(openQuote + 1, closeQuote), spans);
				ssb.append(text.substring(closeQuote + 1));
			}
		}

		return ssb;
	}

	private static SpannableStringBuilder appendSpans(SpannableStringBuilder ssb, String text, Object... spans) {
		// The range is taken from the builder's length before appending: for a builder of length
		// 10 and text "abc" the spans cover 10 to 13. Exclusive flags keep later appends outside
		// them.
		int start = ssb.length();
		int end = start + text.length();
		ssb.append(text);
		for (Object span : spans)
			ssb.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return ssb;
	}

	public final void setListener(AuthorizeListener l) {
		listener = l;
	}

	private void bindAccount(AccountItem item) {
		// A null item leaves the view showing the old account but still clears selectedAccount, so
		// OK then does nothing.
		if (item != null) {
			UserView view = accountView;
			User user = item.user;
			String imageUrl = user.profileImageUrl;
			long userId = user.id;
			// Without an image URL the avatar is cleared rather than left over from a previous
			// account.
			if (imageUrl != null)
				view.setAvatar(client.getUserImage(userId, imageUrl));
			else
				view.setAvatar((Bitmap)null);
			view.setUserNames(user.screenName, user.name);
			view.setVerified(user.verified);
			view.setProtected(user.isProtected);
		}
		selectedAccount = item;
	}

	@Override
	public final void onAccountInfoUpdated(AccountUpdateResult result, HashMap avatarFiles) {
		if (accountView != null && selectedAccount != null) {
			// avatarFiles is keyed by user id, so only the avatar of the shown account is applied
			// and other entries are ignored.
			ImageResult imageResult = (ImageResult)avatarFiles.get(selectedAccount.user.id);
			if (imageResult != null)
				accountView.setAvatar(imageResult.bitmap);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Branches on the result code, not the request code: a result of 1 carries the picked
		// AccountItem under "account", and any other result leaves the selection unchanged.
		switch (resultCode) {
			case 1: {
				bindAccount((AccountItem)data.getParcelableExtra("account"));
				break;
			}
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.account: {
				Intent intent = new Intent(getActivity(), AccountsDialogActivity.class);
				startActivityForResult(intent, 1);
				break;
			}
			case R.id.ok_button: {
				if (listener != null && selectedAccount != null) {
					Button button = (Button)view;
					listener.authorize(selectedAccount.account);
					// Disabling the button after the call keeps repeated taps from starting more
					// service bindings while authentication runs.
					button.setEnabled(false);
					button.setText(R.string.authenticator_activity_authenticating);
				}
				break;
			}
			case R.id.cancel_button: {
				if (listener != null)
					listener.cancel();
				break;
			}
		}
	}

	@Override
	public void onAccountsUpdated(Account[] accounts) {
		Context ctx = getActivity();
		AccountManager am = AccountManager.get(ctx);
		// The list is queried again for this account type instead of using the callback's
		// argument, which covers accounts of every type.
		Account[] newAccounts = am.getAccountsByType(AccountHelper.ACCOUNT_TYPE);
		Arrays.sort(newAccounts, accountComparator);
		if (!Arrays.equals(newAccounts, knownAccounts)) {
			// Ideally we would check which accounts were added or removed and act accordingly.
			// A simpler approach is to just pick a new account to use.
			if (newAccounts.length == 0) { // No accounts, nothing to pick.
				bindAccount(null);
			} else {
				// Pick first account not matching what we last knew about an account.
				// If there was no account before, the first account is picked.
				AccountItem lastActive = selectedAccount;
				Account activeAccount = null;
				// Example: with A selected, a new list [A, C] picks C, [B] picks B, and [A] finds
				// nothing and keeps A. With no previous selection the first account is picked.
				for (Account acct : newAccounts)
					if (lastActive == null || !acct.equals(lastActive.account)) {
						activeAccount = acct;
						break;
					}
				if (activeAccount != null) { //Got an account.
					// loadUser supplies the user data that bindAccount shows for the chosen
					// account.
					AccountItem item = new AccountItem(activeAccount, AccountHelper.loadUser(am, activeAccount));
					bindAccount(item);
				}
			} // End if have accounts
			knownAccounts = newAccounts;
		} // End if different accounts list
	}
}

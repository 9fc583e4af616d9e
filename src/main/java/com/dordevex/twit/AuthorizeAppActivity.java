/*
 * Hosts the screen where another app asks to use one of the user's accounts. It passes the
 * caller's label to AuthorizeAppFragment and gets the user's choice back through
 * AuthorizeListener. It then binds AuthTokenService with the consumer key and secret from the
 * starting intent. If no account exists, it first runs the add-account login flow and finishes
 * when that flow is not completed.
 */
package com.dordevex.twit;

import android.accounts.Account;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.Toast;

import com.dordevex.twit.service.AuthTokenService;

public class AuthorizeAppActivity
	extends BaseFragmentActivity
	implements AuthorizeListener {
	/**
	 * Set only after a bindService call has succeeded, so unbindAuthService knows there is a
	 * binding to release.
	 */
	private ServiceConnection authConnection;
	/**
	 * Read from the "ck" and "cs" intent extras and handed unchanged to the token connection in
	 * authorize.
	 */
	private String consumerKey, consumerSecret;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.setupLayout(savedInstanceState, R.layout.authorize_app_activity, false);

		Intent intent = getIntent();
		consumerKey = intent.getStringExtra("ck");
		consumerSecret = intent.getStringExtra("cs");
		if (savedInstanceState == null) { //No saved state, create
			AuthorizeAppFragment fragment = new AuthorizeAppFragment();
			CharSequence app = getCallingAppLabel();
			if (app != null) {
				Bundle args = new Bundle();
				args.putCharSequence("app", app);
				fragment.setArguments(args);
			}
			fragment.setListener(this);
			getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment).commit();
		} else { //Get fragment reference, set ourselves as listener.
			// After recreation the fragment manager restores the fragment, but the listener field
			// is not carried over, so the activity must attach itself again.
			AuthorizeAppFragment fragment = (AuthorizeAppFragment)getSupportFragmentManager().findFragmentById(R.id.fragment_container);
			fragment.setListener(this);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Checked on every start, so an account removed while the screen was hidden also sends the
		// user to add one; request code 1 is handled in onActivityResult.
		if (!AppAuthUtils.hasAccount())
			startActivityForResult(new Intent(this, LoginActivity.class).putExtra("add_account", true), 1);
	}

	private CharSequence getCallingAppLabel() {
		// getCallingActivity is only set when this activity was started for a result; otherwise,
		// or if the package is not found, null is returned and the fragment keeps its default
		// title.
		ComponentName comp = getCallingActivity();
		if (comp != null) {
			PackageManager pm = getPackageManager();
			try {
				ApplicationInfo info = pm.getApplicationInfo(comp.getPackageName(), 0);
				return pm.getApplicationLabel(info);
			} catch (PackageManager.NameNotFoundException e) {
				return null;
			}
		}
		return null;
	}

	@Override
	protected void onDestroy() {
		unbindAuthService();
		super.onDestroy();
	}

	final void unbindAuthService() {
		if (authConnection != null) {
			unbindService(authConnection);
			authConnection = null;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case 1: {
				// Leaving the login flow without adding an account ends the authorization screen,
				// since there is no account to authorize with.
				if (resultCode != RESULT_OK)
					finish();
				break;
			}
			default: {
				super.onActivityResult(requestCode, resultCode, data);
				break;
			}
		}
	}

	@Override
	public final void authorize(Account account) {
		AuthTokenConnection conn = new AuthTokenConnection(consumerKey, consumerSecret, new AuthTokenCallback(this), account);
		Intent intent = new Intent(this, AuthTokenService.class);
		// If binding fails the screen cannot continue, so the user sees an error and the activity
		// finishes.
		if (bindService(intent, conn, BIND_AUTO_CREATE)) {
			authConnection = conn;
		} else {
			authConnection = null;
			showErrorAndFinish(R.string.action_error);
		}
	}

	@Override
	public final void cancel() {
		setResult(RESULT_CANCELED);
		finish();
	}

	public final void showErrorAndFinish(int msg) {
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
		finish();
	}
}

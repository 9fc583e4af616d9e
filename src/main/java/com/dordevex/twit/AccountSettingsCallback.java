/*
 * When a save result arrives, removes the activity's dialog with id 2 and finishes the activity,
 * whatever the status code.
 */
package com.dordevex.twit;

import com.dordevex.twit.client.ClientCallback;
import com.dordevex.twit.client.Session;

final class AccountSettingsCallback extends ClientCallback {
	final AccountSettingsActivity activity;

	AccountSettingsCallback(AccountSettingsActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onSaveResult(Session session, String requestId,
			int statusCode, String accountId, boolean userRevoked) {
		activity.removeDialog(AccountSettingsActivity.DIALOG_SAVING);

		// Exit activity
		activity.finish();
	}
}

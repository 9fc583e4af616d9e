/*
 * Opens the link stored in the verified_accounts_faqs string resource in a browser whenever the
 * view is clicked.
 */
package com.dordevex.twit;

import android.net.Uri;
import android.view.View;

import com.dordevex.twit.util.IoUtils;

final class VerifiedFaqClickListener implements View.OnClickListener {
    final ProfileFragment fragment;

    @Override
    public final void onClick(View view) {
        IoUtils.openLink(fragment.getActivity(), Uri.parse(fragment.getString(R.string.verified_accounts_faqs)));
    }

    VerifiedFaqClickListener(ProfileFragment fragment) {
        this.fragment = fragment;
    }
}

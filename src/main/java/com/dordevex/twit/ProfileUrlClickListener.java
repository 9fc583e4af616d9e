/*
 * Opens the profile's url through IoUtils.openLink when the view is clicked. The url is read at
 * click time, and a null url makes the click do nothing.
 */
package com.dordevex.twit;

import android.net.Uri;
import android.view.View;

import com.dordevex.twit.util.IoUtils;

final class ProfileUrlClickListener implements View.OnClickListener {
    final ProfileFragment fragment;

    @Override
    public final void onClick(View view) {
        String url = fragment.url;
        if (url != null) {
            IoUtils.openLink(fragment.getActivity(), Uri.parse(url));
        }
    }

    ProfileUrlClickListener(ProfileFragment fragment) {
        this.fragment = fragment;
    }
}

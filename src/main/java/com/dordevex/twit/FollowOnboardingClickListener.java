/*
 * When a dialog button is pressed, opens FollowActivity from the timeline fragment, ignoring which
 * button it was.
 */
package com.dordevex.twit;

import android.content.DialogInterface;
import android.content.Intent;

final class FollowOnboardingClickListener implements DialogInterface.OnClickListener {
    final TimelineFragment fragment;

    FollowOnboardingClickListener(TimelineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The extras are onboarding false, map_contacts true and the follow_flow steps {0, 1}.
        this.fragment.startActivity(new Intent(this.fragment.getActivity(), FollowActivity.class).putExtra("onboarding", false).putExtra("map_contacts", true).putExtra("follow_flow", new int[]{0, 1}));
    }
}

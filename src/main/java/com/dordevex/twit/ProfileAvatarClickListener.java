/*
 * Opens ImageActivity on the user's avatar, using the image URL with "_normal" removed and passing
 * the user name as extra text. Nothing happens before a user is loaded.
 */
package com.dordevex.twit;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class ProfileAvatarClickListener implements View.OnClickListener {
    final ProfileFragment fragment;

    @Override
    public final void onClick(View view) {
    	if (fragment.user != null) {
    		// Example: a URL ending in a_normal.png becomes a.png. Every occurrence of "_normal."
    		// is replaced.
    		Uri uri = Uri.parse(fragment.user.profileImageUrl.replace("_normal.", "."));
    		fragment.startActivity(new Intent(fragment.getActivity(), ImageActivity.class).
                    setData(uri).putExtra("image_url", uri.toString()).
                    putExtra(Intent.EXTRA_TEXT, fragment.userName));
    	}
    }

    ProfileAvatarClickListener(ProfileFragment fragment) {
        this.fragment = fragment;
    }
}

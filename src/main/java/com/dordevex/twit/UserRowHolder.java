/*
 * A user row of a mixed list: its UserView and the user and avatar URL bound to it, kept so the
 * avatars can be asked for again when images arrive.
 */
package com.dordevex.twit;

import com.dordevex.twit.widget.UserView;

final class UserRowHolder {
    final UserView userView;
    long userId;
    String imageUrl;

    UserRowHolder(UserView userView) {
        this.userView = userView;
    }
}

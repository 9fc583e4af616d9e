/*
 * Told on the main thread when account data changed, e.g. avatars loaded (user id to ImageResult).
 */
package com.dordevex.twit.util;

import java.util.HashMap;

public interface AccountInfoListener {
    void onAccountInfoUpdated(AccountUpdateResult result, HashMap entries);
}

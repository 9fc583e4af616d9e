/*
 * Adds the ownerId query parameter that the provider filters group rows by.
 */
package com.dordevex.twit.provider;

import android.net.Uri;

public final class ProviderUris {
    public static Uri withOwner(Uri uri, long ownerId) {
        return uri.buildUpon().appendQueryParameter("ownerId", String.valueOf(ownerId)).build();
    }
}

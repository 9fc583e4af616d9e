/*
 * Attachment of type 0 that holds a Location, always with id 0. Setting a new location drops the
 * cached string.
 */
package com.dordevex.twit;

import android.location.Location;

public final class LocationAttachment extends Attachment {

    Location location;

    public LocationAttachment(String cached) {
        super(cached, LOCATION, 0);
    }

    public final void setLocation(Location location) {
        this.location = location;
        cachedString = null;
    }

    public static final int LOCATION = 0;
}

/*
 * Tells whether the device can give a location fix: the GPS or the network provider is on.
 */
package com.dordevex.twit.platform;

import android.location.LocationManager;

public final class LocationChecker {
    private LocationChecker() {
    }

    public static boolean isLocationEnabled(LocationManager manager) {
        return manager != null && (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }
}

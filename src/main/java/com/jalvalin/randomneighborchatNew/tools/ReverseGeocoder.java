/*
 * Offers one listener-based reverse-geocoding call on all API levels, asking for at most one
 * address.
 */
package com.jalvalin.randomneighborchatNew.tools;

import android.location.Address;
import android.location.Geocoder;
import android.os.Build;

import java.util.List;

/**
 * Reverse geocoding on every API level: the listener form from API 33, the blocking call before.
 */
public final class ReverseGeocoder {

    private ReverseGeocoder() {
    }

    @SuppressWarnings("deprecation")
    public static void getFromLocation(Geocoder geocoder, double latitude, double longitude, Geocoder.GeocodeListener listener) {
        if (Build.VERSION.SDK_INT >= 33) {
            // From API 33 the result reaches the listener asynchronously, after this method has
            // returned.
            geocoder.getFromLocation(latitude, longitude, 1, listener);
        } else {
            try {
                // Below API 33 the lookup blocks the calling thread, and the listener runs on that
                // same thread before the method returns.
                List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
                // A null result produces no callback at all, neither onGeocode nor onError.
                if (addresses != null) {
                    listener.onGeocode(addresses);
                }
            } catch (Exception e) {
                // Any failure, such as an I/O error from the lookup, reaches the listener as its
                // message text.
                listener.onError(e.getMessage());
            }
        }
    }
}

/*
 * Receives reverse-geocoding results and stores the country name of the first returned address in
 * the shared CommonUtilities.countryName field. An empty result list leaves that field as it was.
 */
package com.jalvalin.randomneighborchatNew.tools;

import android.location.Address;
import android.location.Geocoder;
import android.util.Log;

import java.util.List;

public final class CountryNameListener implements Geocoder.GeocodeListener {

    @Override
    public final void onGeocode(List list) {
        Log.d("CommonUtilities", "getCountryName:geocoder.getFromLocation results");
        // The geocoder may return no address for the location
        if (list.isEmpty()) {
            return;
        }
        // Only the first address is read. Any later matches are ignored.
        Address add = (Address) list.get(0);
        CommonUtilities.countryName = add.getCountryName();
    }
}

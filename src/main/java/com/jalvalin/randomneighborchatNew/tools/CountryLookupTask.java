package com.jalvalin.randomneighborchatNew.tools;

import android.location.Geocoder;
import android.util.Log;


/**
 * Runs a reverse geocode of the stored coordinates. The result is handed to a CountryNameListener,
 * which writes CommonUtilities.countryName.
 */
public final  class CountryLookupTask implements Runnable {

    public final Geocoder geocoder;
    public final double latitude;
    public final double longitude;

    /* -------------------------------------------------- */
    /* Constructors                                       */
    /* -------------------------------------------------- */

    /**
     * Constructor
     * @param geocoder The geocoder used for the reverse lookup.
     * @param latitude The latitude to look up.
     * @param longitude The longitude to look up.
     */
    public CountryLookupTask(final Geocoder geocoder, final double latitude, final double longitude) {
        super();

        this.geocoder = geocoder;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /* -------------------------------------------------- */
    /* Runnable Implementation                            */
    /* -------------------------------------------------- */

    @Override
    public final void run() {
        Log.d("CommonUtilities", "getCountryName:geocoder.getFromLocation");

        CountryNameListener geocodeListener = new CountryNameListener();
        Geocoder geo = this.geocoder;
        double lat = this.latitude;
        double lng = this.longitude;
        // countryName changes only when the listener receives at least one address, so callers
        // cannot rely on it being set by the time run() ends.
        ReverseGeocoder.getFromLocation(geo, lat, lng, geocodeListener);
    }
}

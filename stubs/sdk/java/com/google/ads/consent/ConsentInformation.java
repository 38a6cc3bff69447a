/*
 * Stand-in for the Consent SDK class of the same name (com.google.android.ads.consent:consent-library,
 * which no reachable registry serves): a plain stand-in with only the members that the app calls.
 * There is no consent server here: the user's location stays unknown and no ad provider is listed.
 */
package com.google.ads.consent;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class ConsentInformation {
    private static ConsentInformation instance;
    private ConsentStatus status = ConsentStatus.UNKNOWN;

    public static synchronized ConsentInformation getInstance(Context context) {
        if (instance == null) {
            instance = new ConsentInformation();
        }
        return instance;
    }

    /** Answers on the main thread with the status last set (UNKNOWN until the user chooses). */
    public void requestConsentInfoUpdate(String[] publisherIds, ConsentInfoUpdateListener listener) {
        final ConsentStatus current = status;
        new Handler(Looper.getMainLooper()).post(() -> listener.onConsentInfoUpdated(current));
    }

    /** No location service here, so the location is unknown. */
    public boolean isRequestLocationInEeaOrUnknown() {
        return true;
    }

    public List<AdProvider> getAdProviders() {
        return new ArrayList<>();
    }

    public void setConsentStatus(ConsentStatus consentStatus) {
        status = consentStatus;
    }
}

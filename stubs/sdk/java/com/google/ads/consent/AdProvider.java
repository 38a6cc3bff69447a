/*
 * Stand-in for the Consent SDK class of the same name (com.google.android.ads.consent:consent-library,
 * which no reachable registry serves): a plain stand-in with only the members that the app calls.
 * There is no consent server here: the user's location stays unknown and no ad provider is listed.
 */
package com.google.ads.consent;

public class AdProvider {
    private String name;

    public String getName() {
        return name;
    }
}

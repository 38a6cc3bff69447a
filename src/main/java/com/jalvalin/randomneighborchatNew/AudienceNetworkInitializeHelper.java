/*
 * Listens for Audience Network start-up and logs the result message under the tag
 * FBAudienceNetwork, with no other effect.
 */
package com.jalvalin.randomneighborchatNew;

import android.util.Log;

import com.facebook.ads.AudienceNetworkAds;

public class AudienceNetworkInitializeHelper implements AudienceNetworkAds.InitListener {
    @Override
    public final void onInitialized(AudienceNetworkAds.InitResult initResult) {
        Log.d("FBAudienceNetwork", initResult.getMessage());
    }
}

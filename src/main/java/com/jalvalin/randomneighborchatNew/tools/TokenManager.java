package com.jalvalin.randomneighborchatNew.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

/**
 * Writes the "regid" key in "myPref", which ProfilePictureManager reads as regId.
 */
public class TokenManager {

    public final SharedPreferences prefs;

    public TokenManager(Context context) {
        prefs = context.getSharedPreferences("myPref", Context.MODE_PRIVATE);
    }

    public void storeRegId(String regId) {
        Log.d("TokenManager:REGID_TAG", "Storing RegID.");
        // apply writes to disk in the background, but reads in the same process see the new value
        // at once.
        prefs.edit().putString("regid", regId).apply();
    }


    // The same store, under the name that the push service and the token check call
    public void saveToken(String token) {
        storeRegId(token);
    }
}

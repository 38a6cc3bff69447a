/*
 * Opens the app's myPref preference file and the default preference file for a context, and
 * exposes them with one editor on myPref. getProfilePicturePath returns N/A when no picture path
 * is stored, and the screens compare against that value.
 */
package com.jalvalin.randomneighborchatNew.tools;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

public class SharedPrefsHelper {

    public final Context context;

    public final SharedPreferences prefs;
    public final SharedPreferences.Editor editor;
    public final SharedPreferences defaultPrefs;

    public SharedPrefsHelper(Context context) {
        this.context = context;
        this.prefs = this.context.getSharedPreferences("myPref", Context.MODE_PRIVATE);
        // A single editor is created and shared, and each write through it still needs apply or
        // commit.
        this.editor = this.prefs.edit();
        this.defaultPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
    }

    public String getProfilePicturePath() {
        return this.prefs.getString("profile_picture_image_path", "N/A");
    }

}

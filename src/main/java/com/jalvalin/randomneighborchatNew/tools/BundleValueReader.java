package com.jalvalin.randomneighborchatNew.tools;

import android.os.Bundle;

/**
 * Reads the camera image values that ProfilePictureManager.onSaveInstanceState stored, with the
 * typed getter that API 33 added.
 */
public final class BundleValueReader {
    public static Object readParcelable(Bundle bundle, Class clazz) {
        return bundle.getParcelable("cameraImageUri", clazz);
    }

    public static Object readString(Bundle bundle, Class clazz) {
        return clazz.cast(bundle.getString("cameraImagePath"));
    }
}

/*
 * Holds a non-null Activity reference and has no behavior of its own.
 */
package com.jalvalin.randomneighborchatNew;

import android.app.Activity;

import androidx.annotation.NonNull;

public class getEmailAccount {
    public final Activity activity;
    public getEmailAccount(@NonNull Activity activity) {
    this.activity = activity;
    }
}

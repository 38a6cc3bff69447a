/*
 * Declares a user type whose constructor takes an image URI, id, name, email and gender.
 */
package com.jalvalin.randomneighborchatNew.facebooktools;

import android.net.Uri;

public class User {
    public User(
         Uri image_uri, String id, String name, String email, String gender){
    }
}

/*
 * One admin entry, holding the email read from the JSON key email.
 */
package com.jalvalin.randomneighborchatNew.retrofitmodels;

import com.google.gson.annotations.SerializedName;

public class Admin {
    @SerializedName("email")
    private String email;

    public String getEmail() {
        return email;
    }
}

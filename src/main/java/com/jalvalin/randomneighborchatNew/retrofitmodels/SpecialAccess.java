/*
 * One special-access entry, carrying the email read from the sub_email JSON key.
 */
package com.jalvalin.randomneighborchatNew.retrofitmodels;

import com.google.gson.annotations.SerializedName;

public class SpecialAccess {
    @SerializedName("sub_email")
    private String subEmail;

    public String getSubEmail() {
        return subEmail;
    }
}

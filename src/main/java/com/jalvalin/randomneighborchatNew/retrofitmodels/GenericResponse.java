package com.jalvalin.randomneighborchatNew.retrofitmodels;

import com.google.gson.annotations.SerializedName;

// The {status, message} reply of the server's purchase and assign calls
public class GenericResponse {

    @SerializedName("status")
    private String status;

    @SerializedName("message")
    private String message;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}

/*
 * Retrofit callback for a raw ResponseBody that holds no listener and passes nothing on: on a 2xx
 * reply with a body it reads the body into a string and discards it, and every branch, including
 * onFailure, ends in throw null, which raises a NullPointerException.
 */
package com.jalvalin.randomneighborchatNew.coins;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class VirtualCoinsApiManager$2 implements Callback<ResponseBody> {
    @Override
    public final void onFailure(final Call<ResponseBody> call, final Throwable t) {
        final String errorMessage = "Error: " + t.getMessage();
        throw null;
    }
    
    @Override
    public final void onResponse(final Call<ResponseBody> call, final Response<ResponseBody> response) {
        if (response.isSuccessful() && response.body() != null) {
            try {
                (response.body()).string();
            }
            catch (IOException e) {
                throw null;
            }
            throw null;
        } else {
            throw null;
        }
    }
}

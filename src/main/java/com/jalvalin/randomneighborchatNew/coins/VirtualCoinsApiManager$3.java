/*
 * Retrofit callback enqueued by loadBalance that forwards the balance reply body as text to
 * onSuccess, or reports a transport failure, unreadable body or unsuccessful reply to onError with
 * its own message.
 */
package com.jalvalin.randomneighborchatNew.coins;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class VirtualCoinsApiManager$3 implements Callback<ResponseBody> {
    public final VirtualCoinsApiManager.CoinsApiListener listener;
    
    public VirtualCoinsApiManager$3(final VirtualCoinsApiManager.CoinsApiListener listener) {
        this.listener = listener;
    }
    
    @Override
    public final void onFailure(final Call<ResponseBody> call, final Throwable t) {
        final String errorMessage = "Error: " + t.getMessage();
        this.listener.onError(errorMessage);
    }
    
    @Override
    public final void onResponse(final Call<ResponseBody> call, final Response<ResponseBody> response) {
        // Both a non-2xx status and a missing body produce "Failed to get balance."; string()
        // reads the whole body once.
        if (response.isSuccessful() && response.body() != null) {
            try {
                this.listener.onSuccess(response.body().string());
            }
            catch (IOException e) {
                this.listener.onError("Failed to parse response.");
            }
        }
        else {
            this.listener.onError("Failed to get balance.");
        }
    }
}

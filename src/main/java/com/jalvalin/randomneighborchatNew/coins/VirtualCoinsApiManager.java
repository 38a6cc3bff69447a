/*
 * Wraps two coin endpoints of the Api held by RetrofitClient: addCoins and loadBalance each build
 * a call and enqueue it asynchronously, with a callback that forwards the body text or an error
 * string to the caller's CoinsApiListener.
 */
package com.jalvalin.randomneighborchatNew.coins;

import com.jalvalin.randomneighborchatNew.network.Api;
import com.jalvalin.randomneighborchatNew.network.RetrofitClient;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class VirtualCoinsApiManager {

    public final Api api;

    public VirtualCoinsApiManager() {
        RetrofitClient retrofitClient = RetrofitClient.getInstance();
        api = retrofitClient.api;
    }

    public interface CoinsApiListener {
        void onSuccess(String response);
        void onError(String errorMessage);
    }

    /**
     * Returns at once; the outcome arrives later through listener, as "Failed to add coins." for
     * an unsuccessful or empty reply.
     */
    public final void addCoins(final String userId, final int amount, final CoinsApiListener listener) {
        Call<ResponseBody> call = api.addCoins(userId, amount);

        call.enqueue(new VirtualCoinsApiManager$1(listener));
    }

    // Method to load the balance of a user
    public final void loadBalance(final String userId, final CoinsApiListener listener) {
        Call<ResponseBody> call = api.getBalance(userId);

        call.enqueue(new VirtualCoinsApiManager$3(listener));
    }
}

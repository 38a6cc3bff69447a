package com.jalvalin.randomneighborchatNew.mymain;

import android.util.Log;

import com.jalvalin.randomneighborchatNew.coins.VirtualCoinsApiManager;

/**
 * Listener for the balance reload that MainActivity2$8 starts after its own call succeeds. It only
 * logs the response or the error and changes no screen state.
 */
class MainActivity2$8$1 implements VirtualCoinsApiManager.CoinsApiListener {
    MainActivity2$8$1() {
    }

    @Override
    public void onSuccess(String response) {
        Log.d("VirtualCoinsApiManager", "Response:" + response);
    }

    @Override
    public void onError(String errorResponse) {
        Log.d("VirtualCoinsApiManager", "Error:" + errorResponse);
    }
}

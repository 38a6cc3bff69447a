package com.jalvalin.randomneighborchatNew.mymain;

import android.util.Log;

import com.jalvalin.randomneighborchatNew.coins.VirtualCoinsApiManager;

class MainActivity2$8 implements VirtualCoinsApiManager.CoinsApiListener {
    MainActivity2$8() {
    }

    @Override
    public void onSuccess(String str) {
        Log.d("VirtualCoinsApiManager", str);
        // Always ends in a NullPointerException
        throw null;
    }

    @Override
    public void onError(String errorResponse) {
        Log.d("VirtualCoinsApiManager", errorResponse);
    }
}

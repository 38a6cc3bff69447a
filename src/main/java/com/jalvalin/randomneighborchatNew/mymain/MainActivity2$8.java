package com.jalvalin.randomneighborchatNew.mymain;

import android.util.Log;

import com.jalvalin.randomneighborchatNew.coins.VirtualCoinsApiManager;
import com.jalvalin.randomneighborchatNew.myapp.SocketInstance;

/**
 * Logs a coins API result. Only on success, it asks VirtualCoinsApiManager to load the balance for
 * the current socket user's email, passing a listener that merely logs. No UI is refreshed here.
 */
class MainActivity2$8 implements VirtualCoinsApiManager.CoinsApiListener {
    MainActivity2$8() {
    }

    @Override
    public void onSuccess(String str) {
        Log.d("VirtualCoinsApiManager", str);
        new VirtualCoinsApiManager().loadBalance(SocketInstance.currentUser.getEmail(), new MainActivity2$8$1());
    }

    @Override
    public void onError(String errorResponse) {
        Log.d("VirtualCoinsApiManager", errorResponse);
    }
}

/*
 * Observer that re-applies the price span on a MakePurchaseFragment whenever an observed LiveData
 * value changes. Each time, it passes the same three MediatorLiveData sources and product id.
 */
package com.jalvalin.randomneighborchatNew;

import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;

public final class MakePurchaseObserver implements Observer {
public final int mode;
public final MakePurchaseFragment fragment;
public final MediatorLiveData firstData, secondData, thirdData;
public final String productId;
    public MakePurchaseObserver(MakePurchaseFragment fragment,MediatorLiveData firstData, MediatorLiveData secondData, MediatorLiveData thirdData, String productId,int mode) {
        this.mode=mode;
        this.fragment=fragment;
        this.firstData=firstData;
        this.secondData=secondData;
        this.thirdData=thirdData;
        this.productId=productId;
    }


    @Override
    public final void onChanged(Object o) {

        switch (mode) {
            case 0:
                // The value is only cast, not used. Mode 0 requires a String, so any other type
                // throws ClassCastException.
                final String price = (String) o;
                fragment.applyPriceSpan(firstData, secondData, thirdData, productId);
                break;
            default:
                // Other modes require a Boolean here. The call that follows is the same as in mode
                // 0.
                final Boolean buttonEnabled = (Boolean) o;
                fragment.applyPriceSpan(firstData, secondData, thirdData, productId);
                break;
        }
    }
}

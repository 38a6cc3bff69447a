/*
 * Observes the repository's no-ads subscription state once. On a NOADS update it copies the value
 * into the fragment's isSubscribed flag, which startNativeAds and prepareAdPages check to skip
 * ads.
 */
package com.jalvalin.randomneighborchatNew.mytabs;

import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.jalvalin.randomneighborchatNew.tools.CommonUtilities;

class FavoriteChatListFragment$11 implements Observer<Boolean> {
    public final FavoriteChatListFragment fragment;
    public final CommonUtilities.SubType subType;
    public final LiveData liveData;
    public FavoriteChatListFragment$11(FavoriteChatListFragment fragment, CommonUtilities.SubType subType, LiveData liveData) {
        this.fragment = fragment;
        this.subType = subType;
        this.liveData = liveData;
    }
    @Override public final void onChanged(Boolean aBoolean) {
        Log.e("FavoriteChatListFragment","isSubscribedTo"+subType.name()+".observeForever"+aBoolean);
        Boolean isSubscribed = aBoolean;
        // A null value counts as not subscribed.
        if(isSubscribed == null){
            isSubscribed = false;
        }
        switch(subType) {
            case NOADS:{
                if(isSubscribed){
                    fragment.isSubscribed = isSubscribed;
                }else{
                    fragment.isSubscribed = false;
                }
                // It was registered with observeForever, so nothing removes it automatically; it
                // unregisters after the first NOADS value, while other subscription types leave it
                // registered.
                liveData.removeObserver(this);
            }
            break;
        }
    }
}

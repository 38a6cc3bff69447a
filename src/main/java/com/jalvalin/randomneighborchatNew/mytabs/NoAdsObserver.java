/*
 * Copies the first no-ads value delivered for the NOADS subtype into the fragment, then stops
 * listening.
 */
package com.jalvalin.randomneighborchatNew.mytabs;

import androidx.lifecycle.Observer;

import com.jalvalin.randomneighborchatNew.tools.CommonUtilities;
import com.jalvalin.randomneighborchatNew.tools.SingleMediatorLiveEvent;

class NoAdsObserver implements Observer<Boolean> {
    public final CommonUtilities.SubType subType;
    public final IncomingMessagesFragment fragment;
    public final SingleMediatorLiveEvent liveEvent;
    public NoAdsObserver(IncomingMessagesFragment frag, CommonUtilities.SubType subType,SingleMediatorLiveEvent event){
        this.fragment = frag;this.subType=subType;this.liveEvent=event;
    }
    @Override
    public void onChanged(Boolean value) {
        // A null value counts as false.
        if(value==null){ value = false; }
        switch (subType){
            case NOADS:
                // Both branches store the value itself, so noAds ends up equal to the delivered
                // Boolean.
                if(!value){fragment.noAds = false;}
                else {fragment.noAds = value;}
                // Registered with observeForever, so it has to remove itself; for any other
                // subtype it stays registered and ignores values.
                liveEvent.removeObserver(this);
                break;
            default:
                break;
        }
    }
}

/*
 * Forwards a sku state change to ChatRepository.postFlag. The mode chosen at construction names
 * the subscription feature, and first and second are the two sku states whose OR postFlag posts.
 */
package com.jalvalin.randomneighborchatNew.mydata;

import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;

public final class SubTypeObserver implements Observer<Boolean>{
    /**
     * buildSubTypeEvent always passes the weekly state as first and the monthly state as second.
     * postFlag only ORs them, so their order does not change the result.
     */
    public final MediatorLiveData<Boolean> first,second;
    public final ChatRepository repository;
    public final int mode;
    
    public SubTypeObserver(final ChatRepository repo,
                    final MediatorLiveData<Boolean> first,
                    final MediatorLiveData<Boolean> second,
                    final int mode){
        this.mode = mode;
        this.repository = repo;
        this.first = first;
        this.second = second;
    }
    @Override
    public void onChanged(Boolean aBoolean) {
        // Modes come in pairs per feature, one for the weekly source and one for the monthly: 2/3
        // search, 4/5 countries, 6/7 no ads, 8/9 pin and 11/12 hide. Room creation pairs 10 with
        // 1, and notify pairs 13 with 0.
        switch(mode) {
            case 0:
                repository.postFlag(ChatRepository.subType.NOTIFYWHENONLINE, first, second);
                break;
            case 1:
                repository.postFlag(ChatRepository.subType.CREATEROOM, first, second);
                break;
            case 2:
                repository.postFlag(ChatRepository.subType.SEARCHALLLIST, first, second);
                break;
            case 3:
                repository.postFlag(ChatRepository.subType.SEARCHALLLIST, first, second);
                break;
            case 4:
                repository.postFlag(ChatRepository.subType.DISPLAYCOUNTRIES, first, second);
                break;
            case 5:
                repository.postFlag(ChatRepository.subType.DISPLAYCOUNTRIES, first, second);
                break;
            case 6:
                repository.postFlag(ChatRepository.subType.NOADS, first, second);
                break;
            case 7:
                repository.postFlag(ChatRepository.subType.NOADS, first, second);
                break;
            case 8:
                repository.postFlag(ChatRepository.subType.PINME, first, second);
                break;
            case 9:
                repository.postFlag(ChatRepository.subType.PINME, first, second);
                break;
            case 10:
                repository.postFlag(ChatRepository.subType.CREATEROOM, first, second);
                break;
            case 11:
                repository.postFlag(ChatRepository.subType.HIDEME, first, second);
                break;
            case 12:
                repository.postFlag(ChatRepository.subType.HIDEME, first, second);
                break;
            // Any other mode, 13 included, posts for NOTIFYWHENONLINE, just like mode 0.
            default:
                repository.postFlag(ChatRepository.subType.NOTIFYWHENONLINE, first, second);
                break;
        }
    }
}

/*
 * Each time a watched LiveData changes, recomputes first as the OR of the current values of secont
 * and third, through ChatRepository.mergeFlags.
 */
package com.jalvalin.randomneighborchatNew.mydata;

import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;

public final class MergeObserver implements Observer<Boolean> {
    public final MediatorLiveData<Boolean> first,secont,third;
    public final ChatRepository repository;
    public final int mode;

    public MergeObserver(
            final ChatRepository repository,
            final MediatorLiveData<Boolean> first,
            final MediatorLiveData<Boolean> second,
            final MediatorLiveData<Boolean> third,
            final int mode
    ){
        this.mode = mode;
        this.repository = repository;
        this.first = first;
        this.secont = second;
        this.third = third;
    }
    /**
     * The passed value is ignored, and both mode branches make the same call. The setValue inside
     * mergeFlags means this must run on the main thread.
     */
    @Override
    public void onChanged(Boolean aBoolean) {
        switch (mode){
            case 0:
                MediatorLiveData<Boolean> a = first,
                        b = secont,
                        c = third;
                repository.mergeFlags(a,b,c);
                break;

            default:
                a = first;
                b = secont;
                c = third;
                repository.mergeFlags(a,b,c);
                break;
        }
    }
}

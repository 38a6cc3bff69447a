/*
 * A MediatorLiveData meant to deliver each value once. setValue raises the pending flag before
 * publishing. observe wraps every observer in a SingleEventObserver that receives this instance
 * and so can reach that flag.
 */
package com.jalvalin.randomneighborchatNew.tools;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;

import java.util.concurrent.atomic.AtomicBoolean;

public class SingleMediatorLiveEvent<T> extends MediatorLiveData<T> {

    public final AtomicBoolean pending = new AtomicBoolean(false);

    @MainThread
    @Override
    public void observe(@NonNull LifecycleOwner owner, @NonNull final Observer<? super T> observer) {
        this.hasActiveObservers();

        // Observe the internal MediatorLiveData
        super.observe(owner, new SingleEventObserver(this, observer));
    }

    @MainThread
    @Override
    public void setValue(@Nullable T t) {
        // The flag is raised before super.setValue because LiveData dispatches to active observers
        // synchronously inside that call.
        pending.set(true);
        super.setValue(t);
    }


}

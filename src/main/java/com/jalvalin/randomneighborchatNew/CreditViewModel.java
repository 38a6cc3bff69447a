/*
 * Defines a ViewModel and the factory the lifecycle library calls to build it with a
 * ChatRepository, since the constructor needs an argument the default factory cannot supply.
 */
package com.jalvalin.randomneighborchatNew;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.jalvalin.randomneighborchatNew.mydata.ChatRepository;

public class CreditViewModel extends ViewModel {

    public CreditViewModel(@NonNull ChatRepository repository) {
    }

    public static class CreditViewModelFactory implements ViewModelProvider.Factory {
        public final ChatRepository repository;

        public CreditViewModelFactory(@NonNull ChatRepository repository) {
            this.repository = repository;
        }

        @NonNull
        @Override
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            // A request for CreditViewModel or any supertype of it, such as ViewModel itself, gets
            // a CreditViewModel; any other class throws IllegalArgumentException.
            if (modelClass.isAssignableFrom(CreditViewModel.class)) {
                // The unchecked cast holds because of the assignability check above.
                return (T) new CreditViewModel(repository);
            }
            throw new IllegalArgumentException("Unknown ViewModel class");
        }
    }
}

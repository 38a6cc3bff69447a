/*
 * Keeps a ChatRepository inside a ViewModel that survives configuration changes. The nested
 * factory supplies the repository, since the default provider needs a no-argument constructor.
 */
package com.jalvalin.randomneighborchatNew;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.jalvalin.randomneighborchatNew.mydata.ChatRepository;

public class RoomsListFragmentViewModel extends ViewModel {

    public final ChatRepository repository;

    public RoomsListFragmentViewModel(@NonNull ChatRepository repository) {
        this.repository = repository;

    }

    /**
     * RoomsListFragment creates this factory with the application's shared repository.
     */
    public static class RoomsListFragmentViewModelFactory implements ViewModelProvider.Factory {
        public final ChatRepository chatRepository;

        public RoomsListFragmentViewModelFactory(@NonNull ChatRepository chatRepository) {
            this.chatRepository = chatRepository;
        }

        @NonNull
        @Override
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            // Only a request for this class or one of its supertypes builds the model; anything
            // else throws IllegalArgumentException.
            if (modelClass.isAssignableFrom(RoomsListFragmentViewModel.class)) {

                return (T) new RoomsListFragmentViewModel(this.chatRepository);
            } else {
                throw new IllegalArgumentException("Unknown ViewModel class");
            }
        }
    }
}

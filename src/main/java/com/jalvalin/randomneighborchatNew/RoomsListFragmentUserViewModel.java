/*
 * Wraps a ChatRepository in a ViewModel and supplies a factory that passes it in, because the
 * default provider can only call no-argument constructors.
 */
package com.jalvalin.randomneighborchatNew;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.jalvalin.randomneighborchatNew.mydata.ChatRepository;

public class RoomsListFragmentUserViewModel extends ViewModel {

    public final ChatRepository repository;
    public RoomsListFragmentUserViewModel(@NonNull ChatRepository repository){
        this.repository = repository;
    }

    /**
     * Keeps the repository so that each create call can build the ViewModel with it.
     */
    public static class RoomsListFragmentUserViewModelFactory implements  ViewModelProvider.Factory{
        public final ChatRepository chatRepository;
        public RoomsListFragmentUserViewModelFactory( @NonNull ChatRepository chatRepository){

            this.chatRepository = chatRepository;
        }

        @NonNull
        @Override
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            // Accepts this class or a supertype of it, and any other class throws
            // IllegalArgumentException; this check is what makes the unchecked cast hold.
            if (modelClass.isAssignableFrom(RoomsListFragmentUserViewModel.class)) {

                return (T) new RoomsListFragmentUserViewModel(chatRepository);
            }else {
                throw new IllegalArgumentException("Unknown ViewModel class");
            }
        }
    }
}

/*
 * Wraps the chat repository for the main activity and pairs it with a factory that passes the
 * repository into the constructor when the ViewModel provider first asks for an instance.
 */
package com.jalvalin.randomneighborchatNew;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.jalvalin.randomneighborchatNew.mydata.ChatRepository;

public class MainActivityViewModel extends ViewModel {

    public final ChatRepository chatRepository;

    public MainActivityViewModel(@NonNull ChatRepository chatRepository) {
        this.chatRepository = chatRepository;
    }


    public static class MainActivityViewModelFactory implements ViewModelProvider.Factory {
        public final ChatRepository chatRepository;

        public MainActivityViewModelFactory(@NonNull ChatRepository chatRepository) {
            this.chatRepository = chatRepository;
        }

        @NonNull
        @Override
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            // Only this class or one of its supertypes is accepted; every other requested type
            // throws, so this factory cannot build a different ViewModel.
            if (modelClass.isAssignableFrom(MainActivityViewModel.class)) {
                MainActivityViewModel viewModel = new MainActivityViewModel(chatRepository);
                return (T) viewModel;

            }
            throw new IllegalArgumentException("Unknown ViewModel class");
        }
    }

}

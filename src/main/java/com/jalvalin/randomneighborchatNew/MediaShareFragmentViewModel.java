/*
 * Holds the chat repository for the media-share screen's ViewModel. It also supplies a factory so
 * a ViewModelProvider can build that ViewModel with the repository injected. The factory keeps the
 * repository it was given and passes that same instance to each ViewModel it creates.
 */
package com.jalvalin.randomneighborchatNew;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.jalvalin.randomneighborchatNew.mydata.ChatRepository;

public class MediaShareFragmentViewModel extends ViewModel {


    public final ChatRepository chatRepository;


    public MediaShareFragmentViewModel(@NonNull ChatRepository chatRepository) {

        this.chatRepository = chatRepository;


    }

    @NonNull
    @Override
    public String toString() {
        return "MainChatListFagmentViewModel{" +
                "chatRepository=" + chatRepository +
                '}';
    }


    public static class MediaShareFragmentViewModelFactory implements ViewModelProvider.Factory {


        public final ChatRepository chatRepository;

        public MediaShareFragmentViewModelFactory(@NonNull ChatRepository chatRepository) {

            this.chatRepository = chatRepository;


        }

        @SuppressWarnings("unchecked")
        @Override
        public <T extends ViewModel> T create(Class<T> modelClass) {
            // isAssignableFrom is true for this class or any supertype of it, such as ViewModel
            // itself, so those requests get a new instance; any other class is rejected.
            if (modelClass.isAssignableFrom(MediaShareFragmentViewModel.class)) {

                return (T) new MediaShareFragmentViewModel(this.chatRepository);


            } else {
                throw new IllegalArgumentException("Unknown ViewModel class");
            }


        }
    }


}

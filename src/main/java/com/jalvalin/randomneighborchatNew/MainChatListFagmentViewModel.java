/*
 * Holds the chat repository and two observable Boolean flags for the main chat list screen, with a
 * factory that builds the ViewModel around a given repository.
 */
package com.jalvalin.randomneighborchatNew;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.jalvalin.randomneighborchatNew.mydata.ChatRepository;

public class MainChatListFagmentViewModel extends ViewModel {
    /**
     * Starts as false rather than null, so observers and bindings read a defined value before
     * anything is set.
     */
    public final MutableLiveData<Boolean> isLoading = new MutableLiveData<>(false);
    /** True once the broadcast credit labels and the message text are all filled. */
    public final MutableLiveData<Boolean> fieldsFilled = new MutableLiveData<>(false);


    public final ChatRepository chatRepository;
public      MainChatListFagmentViewModel(@NonNull ChatRepository chatRepository){
    this.chatRepository=chatRepository;


}

    public static class MainChatListFragmentViewModelFactory implements ViewModelProvider.Factory {
        public final ChatRepository chatRepository;
        public MainChatListFragmentViewModelFactory( @NonNull ChatRepository chatRepository){
            this.chatRepository=chatRepository;
        }

        @Override
        public <T extends ViewModel> T create(Class<T> modelClass) {
            // Accepts this class or a supertype; other types throw IllegalArgumentException, as in
            // the document's other screen factories.
            if(modelClass.isAssignableFrom(MainChatListFagmentViewModel.class)){
                MainChatListFagmentViewModel viewModel= new MainChatListFagmentViewModel(chatRepository);
                return (T) viewModel;

            }
            throw  new IllegalArgumentException("Unknown ViewModel class");
        }
    }

    @NonNull
    @Override
    public String toString() {
        // The text includes the repository's own toString output.
        return "MainChatListFagmentViewModel{" +
                "chatRepository=" + chatRepository +
                '}';
    }
}

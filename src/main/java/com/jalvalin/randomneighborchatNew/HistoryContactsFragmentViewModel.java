/*
 * Holds the chat repository for the history contacts screen and nests a factory that passes that
 * repository into the constructor, since the provider's default creation cannot supply a
 * constructor argument.
 */
package com.jalvalin.randomneighborchatNew;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.jalvalin.randomneighborchatNew.mydata.ChatRepository;

public class HistoryContactsFragmentViewModel extends ViewModel {

    /**
     * Public final field, assigned once in the constructor and read directly by callers.
     */
    public final ChatRepository chatRepository;
public    HistoryContactsFragmentViewModel(@NonNull ChatRepository chatRepository){
    this.chatRepository=chatRepository;


}

    public static class HistoryContactsFragmentViewModelFactory implements ViewModelProvider.Factory {
        public final ChatRepository chatRepository;
        public HistoryContactsFragmentViewModelFactory( @NonNull ChatRepository chatRepository){
            this.chatRepository=chatRepository;
        }

        @Override
        public <T extends ViewModel> T create(Class<T> modelClass) {
            // isAssignableFrom passes when the requested class is this ViewModel or one of its
            // supertypes; any other request ends in the exception below.
            if(modelClass.isAssignableFrom(HistoryContactsFragmentViewModel.class)){
                HistoryContactsFragmentViewModel viewModel= new HistoryContactsFragmentViewModel(chatRepository);
                return (T) viewModel;

            }
            throw  new IllegalArgumentException("Unknown ViewModel class");
        }
    }

    @NonNull
    @Override
    public String toString() {
        // The text includes the repository's own toString output.
        return "HistoryContactsFragmentViewModel{" +
                "chatRepository=" + chatRepository +
                '}';
    }
}

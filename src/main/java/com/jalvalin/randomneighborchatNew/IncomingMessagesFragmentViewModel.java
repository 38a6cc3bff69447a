/*
 * Keeps the chat repository for the incoming messages screen; the nested factory injects that
 * repository when the ViewModel provider first asks for an instance.
 */
package com.jalvalin.randomneighborchatNew;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.jalvalin.randomneighborchatNew.mydata.ChatRepository;

public class IncomingMessagesFragmentViewModel extends ViewModel {

  public final ChatRepository chatRepository;
  public IncomingMessagesFragmentViewModel(@NonNull ChatRepository chatRepository){
    this.chatRepository=chatRepository;


  }

  public static class IncomingMessagesFragmentViewModelFactory implements ViewModelProvider.Factory {
    public final ChatRepository chatRepository;
    public IncomingMessagesFragmentViewModelFactory( @NonNull ChatRepository chatRepository){
      this.chatRepository=chatRepository;
    }

    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
      // Matches this class or a supertype of it; requests for any other ViewModel type fall
      // through to the IllegalArgumentException.
      if(modelClass.isAssignableFrom(IncomingMessagesFragmentViewModel.class)){
        IncomingMessagesFragmentViewModel viewModel= new IncomingMessagesFragmentViewModel(chatRepository);
        return (T) viewModel;

      }
      throw  new IllegalArgumentException("Unknown ViewModel class");
    }
  }

  @NonNull
  @Override
  public String toString() {
    // The repository's own toString output is embedded in the result.
    return "IncomingMessagesFragmentViewModel{" +
            "chatRepository=" + chatRepository +
            '}';
  }
}

/*
 * Wraps the repository for the favourite chat list fragment. Its nested factory supplies that
 * repository when ViewModelProvider creates the model, so the fragment reads data through one
 * scoped instance.
 */
package com.jalvalin.randomneighborchatNew.viewmodels;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.jalvalin.randomneighborchatNew.mydata.ChatRepository;

public class FavoriteChatListFragmentViewModel extends ViewModel {
	public final ChatRepository repository;
	public FavoriteChatListFragmentViewModel(@NonNull ChatRepository repository) {
		this.repository = repository;
	}
	public static class FavoriteChatListFragmentViewModelFactory implements ViewModelProvider.Factory {
		public final ChatRepository repository;
		public FavoriteChatListFragmentViewModelFactory(@NonNull ChatRepository repository) {
			this.repository = repository;
		}
		@NonNull
		@Override
		@SuppressWarnings("unchecked")
		public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
			// A request for an unrelated ViewModel class falls through to the
			// IllegalArgumentException.
			if (modelClass.isAssignableFrom(FavoriteChatListFragmentViewModel.class)) {
				return (T) new FavoriteChatListFragmentViewModel(repository);
			}
			throw new IllegalArgumentException("Unknown ViewModel class");
		}
	}
}

/*
 * Gives the comment screen a ViewModel that holds the shared repository. The nested factory
 * carries that repository so ViewModelProvider can build the model, which the default factory
 * cannot do for a constructor with arguments.
 */
package com.jalvalin.randomneighborchatNew.viewmodels;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.jalvalin.randomneighborchatNew.mydata.ChatRepository;

public class CommentActivityViewModel extends ViewModel {
	public final ChatRepository repository;
	private final MutableLiveData<Integer> addCommentResult = new MutableLiveData<>();
	public CommentActivityViewModel(@NonNull ChatRepository repository) {
		this.repository = repository;
	}
	public static class CommentActivityViewModelFactory implements ViewModelProvider.Factory {
		final public ChatRepository repository;
		public CommentActivityViewModelFactory(@NonNull ChatRepository repository) {
			this.repository = repository;
		}
		@NonNull
		@Override
		@SuppressWarnings("unchecked")
		public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
			// Only this class or a supertype of it passes; anything else throws
			// IllegalArgumentException.
			if (modelClass.isAssignableFrom(CommentActivityViewModel.class)) {
				return (T) new CommentActivityViewModel(repository);
			}
			throw new IllegalArgumentException("Unknown ViewModel class");
		}
	}
}

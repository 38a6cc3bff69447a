/*
 * Gives the post screen its repository and a result LiveData that openComments sets and the
 * screen's observer reacts to. The nested factory lets ViewModelProvider build the model with that
 * repository.
 */
package com.jalvalin.randomneighborchatNew.viewmodels;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.jalvalin.randomneighborchatNew.mydata.ChatRepository;

public class PostActivityNewViewModel extends ViewModel {
	public final ChatRepository repository;
	public final MutableLiveData<Integer> result = new MutableLiveData<>();
	/** Opens the comment screen: the post screen observes result (PostObserver 3). */
	public void openComments() {
		// setValue notifies active observers even when 1 is already held, so every call reaches
		// them; it must run on the main thread.
		result.setValue(1);
	}
	public PostActivityNewViewModel(@NonNull ChatRepository repository) {
		this.repository = repository;
	}
	public static class PostActivityNewViewModelFactory implements ViewModelProvider.Factory {
		public final ChatRepository repository;
		public PostActivityNewViewModelFactory(@NonNull ChatRepository repository) {
			this.repository = repository;
		}
		@NonNull
		@Override
		@SuppressWarnings("unchecked")
		public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
			// Only this class or a supertype of it is built; anything else throws.
			if (modelClass.isAssignableFrom(PostActivityNewViewModel.class)) {
				return (T) new PostActivityNewViewModel(repository);
			}
			throw new IllegalArgumentException("Unknown ViewModel class");
		}
	}
}

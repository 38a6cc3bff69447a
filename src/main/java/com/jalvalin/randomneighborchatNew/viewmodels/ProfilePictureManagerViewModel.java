package com.jalvalin.randomneighborchatNew.viewmodels;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.jalvalin.randomneighborchatNew.mydata.ChatRepository;

/**
 * ViewModel for profile picture management. It holds the repository and an uploadState LiveData
 * for observers, and is built through the factory below.
 */
public class ProfilePictureManagerViewModel extends ViewModel {
	public final ChatRepository repository;
	public final MutableLiveData<Integer> uploadState = new MutableLiveData<>();
	public ProfilePictureManagerViewModel(@NonNull ChatRepository repository) {
		this.repository = repository;
	}
	public static class ProfilePictureMangerViewModelFactory implements ViewModelProvider.Factory {
		public final ChatRepository repository;
		public ProfilePictureMangerViewModelFactory(@NonNull ChatRepository repository) {
			this.repository = repository;
		}
		@NonNull
		@Override
		@SuppressWarnings("unchecked")
		public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
			// Accepts only this class or one of its supertypes. Anything else throws
			// IllegalArgumentException.
			if (modelClass.isAssignableFrom(ProfilePictureManagerViewModel.class)) {
				return (T) new ProfilePictureManagerViewModel(repository);
			}
			throw new IllegalArgumentException("Unknown ViewModel class");
		}
	}
}

/*
 * Holds the repository for the user room screen, plus an integer state that the screen sets
 * through setState and observes. The nested factory passes the repository in when
 * ViewModelProvider builds the model.
 */
package com.jalvalin.randomneighborchatNew.viewmodels;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.jalvalin.randomneighborchatNew.mydata.ChatRepository;

public class RoomActivityUserViewModel extends ViewModel {
	public final ChatRepository repository;
	public RoomActivityUserViewModel(@NonNull ChatRepository repository) {
		this.repository = repository;
	}
	public final MutableLiveData<Integer> state = new MutableLiveData<>();
	/**
	 * Main thread only; an inactive observer receives just the newest state when it becomes
	 * active.
	 */
	public final void setState(int newState) {
		state.setValue(newState);
	}
	public static class RoomActivityUserViewModelFactory implements ViewModelProvider.Factory {
		public final ChatRepository repository;
		public RoomActivityUserViewModelFactory(@NonNull ChatRepository repository) {
			this.repository = repository;
		}
		@NonNull
		@Override
		@SuppressWarnings("unchecked")
		public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
			// Any class other than this one or one of its supertypes throws.
			if (modelClass.isAssignableFrom(RoomActivityUserViewModel.class)) {
				return (T) new RoomActivityUserViewModel(repository);
			}
			throw new IllegalArgumentException("Unknown ViewModel class");
		}
	}
}

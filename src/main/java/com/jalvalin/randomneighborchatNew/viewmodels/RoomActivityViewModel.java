/*
 * Keeps the repository for the room screen and an integer state LiveData. setState updates the
 * state, and observers act on each new value; the nested factory carries the repository into the
 * constructor.
 */
package com.jalvalin.randomneighborchatNew.viewmodels;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.jalvalin.randomneighborchatNew.mydata.ChatRepository;

public class RoomActivityViewModel extends ViewModel {
	public final ChatRepository repository;
	public RoomActivityViewModel(@NonNull ChatRepository repository) {
		this.repository = repository;
	}
	public final MutableLiveData<Integer> state = new MutableLiveData<>();
	/**
	 * setValue throws if it is called off the main thread.
	 */
	public final void setState(int newState) {
		state.setValue(newState);
	}
	public static class RoomActivityViewModelFactory implements ViewModelProvider.Factory {
		final public ChatRepository repository;
		public RoomActivityViewModelFactory(@NonNull ChatRepository repository) {
			this.repository = repository;
		}
		@NonNull
		@Override
		@SuppressWarnings("unchecked")
		public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
			// isAssignableFrom also lets ViewModel itself through; unrelated classes throw.
			if (modelClass.isAssignableFrom(RoomActivityViewModel.class)) {
				return (T) new RoomActivityViewModel(repository);
			}
			throw new IllegalArgumentException("Unknown ViewModel class");
		}
	}
}

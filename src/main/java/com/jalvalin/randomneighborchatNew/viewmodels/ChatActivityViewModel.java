/*
 * Keeps the repository, room id and user id that a chat screen was opened with, plus an integer
 * state that the screen sets through setState and observes. The constructor needs arguments, so
 * the nested factory holds them and passes them in when ViewModelProvider builds the model; the
 * provider then keeps that one instance across configuration changes.
 */
package com.jalvalin.randomneighborchatNew.viewmodels;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.jalvalin.randomneighborchatNew.mydata.ChatRepository;

public class ChatActivityViewModel extends ViewModel {
	public final ChatRepository repository;
	private final MutableLiveData<Integer> addMessage = new MutableLiveData<>();
	public final MutableLiveData<Integer> state = new MutableLiveData<>();
	public final String roomId;
	public final String userId;
	public ChatActivityViewModel(@NonNull ChatRepository repository, @NonNull String roomId, @NonNull String userId) {
		this.repository = repository;
		this.roomId = roomId;
		this.userId = userId;
	}
	/**
	 * setValue must be called on the main thread; an inactive observer sees only the latest value,
	 * once it becomes active.
	 */
	public final void setState(int newState) {
		state.setValue(newState);
	}
	public static class ChatActivityViewModelFactory implements ViewModelProvider.Factory {
		public final ChatRepository repository;
		public final String roomId;
		public final String userId;
		public ChatActivityViewModelFactory(@NonNull ChatRepository repository, @NonNull String roomId, @NonNull String userId) {
			this.repository = repository;
			this.roomId = roomId;
			this.userId = userId;
		}
		@NonNull
		@Override
		@SuppressWarnings("unchecked")
		public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
			// Accepts this class or any supertype of it; any other class throws.
			if (modelClass.isAssignableFrom(ChatActivityViewModel.class)) {
				return (T) new ChatActivityViewModel(repository,roomId,userId);
			}
			throw new IllegalArgumentException("Unknown ViewModel class");
		}
	}
}

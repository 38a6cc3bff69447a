/*
 * Tracks a profile picture upload for its screen. uploadState reports progress and outcome, event
 * carries button actions to the observer, and lastProfilePictureBase64 keeps the accepted image.
 * The factory supplies the repository when ViewModelProvider builds the model.
 */
package com.jalvalin.randomneighborchatNew.viewmodels;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.jalvalin.randomneighborchatNew.mydata.ChatRepository;

public class ProfilePictureManagerViewModel extends ViewModel {
	public final ChatRepository repository;
	public enum UploadState {NONE, IN_PROGRESS, ERROR_UPLOADING_IMAGE, ERROR_SAVING_IMAGE, DELETED, ANALYZING, PROHIBITIVE, OK}
	/**
	 * Starts at NONE, so an observer attached before any upload receives NONE right away.
	 */
	public final MutableLiveData<UploadState> uploadState = new MutableLiveData<>(UploadState.NONE);
	/** Screen events: 1 picks a new picture, 2 asks before deleting it (ProfilePictureObserver). */
	public final MutableLiveData<Integer> event = new MutableLiveData<>();
	/** The Base64 JPEG of the last picture that the server accepted. */
	public String lastProfilePictureBase64;
	public void setUploadState(UploadState state) {
		uploadState.setValue(state);
	}
	public void setLastProfilePictureBase64(String base64) {
		// The string is stored before OK is set, so an observer reacting to OK already sees the
		// new picture.
		lastProfilePictureBase64 = base64;
		setUploadState(UploadState.OK);
	}
	public void pickImage() {
		// Both event setters use setValue, so they must be called on the main thread.
		event.setValue(1);
	}
	public void deleteImage() {
		event.setValue(2);
	}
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
			if (modelClass.isAssignableFrom(ProfilePictureManagerViewModel.class)) {
				return (T) new ProfilePictureManagerViewModel(repository);
			}
			throw new IllegalArgumentException("Unknown ViewModel class");
		}
	}
}

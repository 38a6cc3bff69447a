/*
 * Click handler shared by two views and selected by its action number: 0 saves the form, and any
 * other value opens the gallery picker. Saving reads the name, status, age and gender widgets,
 * writes them to shared preferences and then sends them with Retrofit, so the local values change
 * even if the request fails. The picker path launches through the activity's imagePickLauncher,
 * whose result reaches ImagePickResultCallback.
 */
package com.jalvalin.randomneighborchatNew.profileinfo;

import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import com.jalvalin.randomneighborchatNew.tools.DialogHelpers;
import com.jalvalin.randomneighborchatNew.R;
import com.jalvalin.randomneighborchatNew.network.RetrofitClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class ProfileClickListener implements View.OnClickListener {

    private final int action;
    private final ProfileActivity activity;

    public ProfileClickListener(ProfileActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        int NO_FLAG = ProfileActivity.NO_FLAG;
        switch (action) {
            case 0:
                String name = activity.nameInput.getText().toString();
                String status = activity.statusInput.getText().toString();
                // The selected spinner entry is an age string such as "25", taken from the
                // ageOptions filled in onCreate.
                String selectedAge = activity.ageSpinner.getSelectedItem().toString();
                // Any id other than the male button, including -1 when nothing is checked, is
                // saved as "Female".
                String selectedGender = activity.genderGroup.getCheckedRadioButtonId() == R.id.gender_male
                        ? "Male"
                        : "Female";

                String email = activity.userEmail;

                ProfileUpdateRequest request = new ProfileUpdateRequest(name, status, selectedAge, selectedGender, email);
                // Save all settings to shared preferences
                SharedPreferences.Editor nameEditor = activity.prefsHelper.editor;
                // All three editors are the same prefsHelper.editor object, so each apply commits
                // every pending write so far; only the status goes to the default preferences,
                // where onCreate reads it.
                nameEditor.putString("nickName", name);
                nameEditor.apply();

                activity.prefsHelper.defaultPrefs.edit().putString("sub_status", status).apply();

                SharedPreferences.Editor ageEditor = activity.prefsHelper.editor;
                ageEditor.putString("age", selectedAge);
                ageEditor.apply();
                SharedPreferences.Editor genderEditor = activity.prefsHelper.editor;
                genderEditor.putString("gender", selectedGender);
                genderEditor.apply();


                // The server call runs after the local save; its answer only decides which toast
                // shows and never undoes the saved values.
                RetrofitClient.getInstance().apiService.updateProfile(request).enqueue(new Callback<Void>() {
                    @Override
                    public void onResponse(Call<Void> call, Response<Void> response) {
                        if (response.isSuccessful()) {
                            Toast.makeText(activity, "Profile updated successfully", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(activity, "Profile update failed", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<Void> call, Throwable t) {
                        // Called on connection or conversion failures, and nothing is retried.
                        Toast.makeText(activity, "Network error", Toast.LENGTH_SHORT).show();
                    }
                });
                break;
            default: // action == 1
                activity.getClass();

                // Same picker intent as ChooseImageDialogListener: images from external storage,
                // with read permission granted to the app that answers.
                Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
                photoPickerIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                photoPickerIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                DialogHelpers.launchChooser(
                        activity.getResources(),
                        R.string.CA_PickPicture,
                        photoPickerIntent,
                        activity.imagePickLauncher
                );
                break;
        }
    }
}

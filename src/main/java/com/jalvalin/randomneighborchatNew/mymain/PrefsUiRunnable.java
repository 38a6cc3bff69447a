/*
 * Runs one of three UI setup steps for MainActivity, chosen by kind and reached through a
 * GetMySharedPrefValues holder. Kind 0 subscribes to GCMIntentService.tokenEvent, so new
 * registration ids reach the activity through AdStateObserver kind 0. Kind 1 shows an existing
 * profile: it fills in the name, replaces the age spinner with plain text, loads the saved avatar
 * and checks the matching gender button. Any other kind prepares the form for a new profile, with
 * the age spinner, a vertical avatar list and a gender listener.
 */
package com.jalvalin.randomneighborchatNew.mymain;

import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.bumptech.glide.Glide;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jalvalin.randomneighborchatNew.adapters.AvatarSpinnerAdapter;
import com.jalvalin.randomneighborchatNew.services.GCMIntentService;
import com.jalvalin.randomneighborchatNew.tools.CommonUtilities;

public final class PrefsUiRunnable implements Runnable {

    public final MainActivity.GetMySharedPrefValues values;
    public final int kind;

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                MainActivity.GetMySharedPrefValues sharedPrefValues = this.values;
                sharedPrefValues.getClass();
                // Observe LiveData from GCMIntentService
                GCMIntentService.tokenEvent.observe(sharedPrefValues.activity.binding.getLifecycleOwner(), new AdStateObserver(sharedPrefValues, 0));
                return;
            }
            case 1: {
                MainActivity activity = this.values.activity;
                activity.binding.nameInput.setText(activity.nickName);
                // A saved profile shows the age as fixed text, so the spinner is hidden and the
                // text view made visible.
                activity.binding.ageSpinner.setVisibility(View.GONE);
                activity.binding.ageText.setText(activity.age);
                activity.binding.ageText.setVisibility(View.VISIBLE);

                // Display the avatar image
                try {
                    Glide.with(activity.context)  // Use Glide for image loading
                            .load(CommonUtilities.avatars[Integer.parseInt(activity.avatar)])  // Load avatar from CommonUtilities
                            .into(activity.binding.avatarImage);  // Load the image into the avatar ImageView
                } catch (Exception ex) {
                    FirebaseCrashlytics.getInstance().recordException(ex);
                    Log.e(activity.TAG, com.jalvalin.randomneighborchatNew.tools.RequestHelpers.appendMessage(ex, new StringBuilder(" Exception:")));
                    Glide.with(activity.context)  // Use Glide for image loading
                            .load(CommonUtilities.avatars[0])  // Load avatar from CommonUtilities
                            .into(activity.binding.avatarImage);  // Load the image into the avatar ImageView
                }

                // Only the exact string "Male" checks the male button; every other value,
                // including "Female" or a localized label, checks the female button.
                if (activity.gender.equals("Male")) {
                    activity.binding.maleRadio.setChecked(true);
                } else {
                    activity.binding.femaleRadio.setChecked(true);
                }
                return;
            }
            default: {
                MainActivity activity2 = this.values.activity;
                // Setup Age Spinner
                activity2.binding.ageText.setVisibility(View.GONE);
                activity2.binding.ageSpinner.setVisibility(View.VISIBLE);
                // Position 0 is selected first, and the AgeSelectedListener attached next handles
                // later changes.
                activity2.binding.ageSpinner.setSelection(0);
                activity2.binding.ageSpinner.setOnItemSelectedListener(activity2.new AgeSelectedListener());

                // Pre-select first avatar
                activity2.avatar = "0";

                // Setup Avatar RecyclerView
                activity2.avatarAdapter = new AvatarSpinnerAdapter(activity2.context, CommonUtilities.avatars, new ResponseHandler(activity2, 20));

                // Use LinearLayoutManager for vertical scrolling
                LinearLayoutManager verticalLayoutManager = new LinearLayoutManager(activity2.context);
                verticalLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

                // Apply vertical LinearLayoutManager to the RecyclerView
                DividerItemDecoration decoration = new DividerItemDecoration(activity2.binding.avatarList.getContext(),
                        verticalLayoutManager.getOrientation());

                // Fixed size tells RecyclerView that adapter changes do not alter its own
                // dimensions, so it skips relayout of the list container.
                activity2.binding.avatarList.setHasFixedSize(true);
                activity2.binding.avatarList.setLayoutManager(verticalLayoutManager);
                activity2.binding.avatarList.addItemDecoration(decoration);
                activity2.binding.avatarList.setAdapter(activity2.avatarAdapter);

                activity2.avatarAdapter.notifyDataSetChanged();

                // Set Gender Selection Listener
                activity2.binding.genderGroup.setOnCheckedChangeListener(new GenderCheckedListener(activity2));
            }
        }
    }

    public PrefsUiRunnable(MainActivity.GetMySharedPrefValues sharedPrefValues, int n) {
        this.kind = n;
        this.values = sharedPrefValues;
    }

}

/*
 * Handles the positive button of the two profile setup dialogs on MainActivity, selected by kind.
 * The default kind takes a nickname (view) and a second welcome argument (data), saves a cleaned
 * nickname and opens the age and gender dialog. Kind 0 then reads the age from a spinner and the
 * gender from a radio group, copies them into the activity's bound views and starts a
 * ProfileSubmitThread. Fields view and data hold different types for each kind, so the casts in
 * each branch must match what the caller passed.
 */
package com.jalvalin.randomneighborchatNew.mymain;

import android.content.DialogInterface;
import android.util.Log;
import android.widget.AdapterView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatSpinner;

import com.jalvalin.randomneighborchatNew.R;

public final class ConfirmClickListener implements DialogInterface.OnClickListener {

    public final MainActivity activity;
    public final Object view;
    public final Object data;
    public final int kind;

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        MainActivity activity = this.activity;
        switch (kind) {
            case 0: {
                activity.getClass();
                // Get selected age from Spinner
                int age = (int) ((AppCompatSpinner) view).getSelectedItem();  // view is already Spinner
                // Get selected gender from RadioGroup
                int selectedId = ((RadioGroup) data).getCheckedRadioButtonId();  // data is already RadioGroup
                // getCheckedRadioButtonId returns -1 when no button is checked; that case saves
                // nothing and shows an error toast instead.
                if (selectedId != -1) {
                    String selectedGender;
                    if (selectedId == R.id.radio_male) {
                        selectedGender = activity.getString(R.string.gender_male);
                    } else if (selectedId == R.id.radio_female) {
                        selectedGender = activity.getString(R.string.gender_female);
                    } else {
                        // Any checked id other than the male and female buttons is stored as the
                        // "other" string; all three values are localized resource strings.
                        selectedGender = activity.getString(R.string.gender_other);
                    }
                    // Save age and gender
                    activity.age = age + "";
                    activity.gender = selectedGender;
                    // Update UI
                    AdapterView spinnerAge = activity.binding.ageSpinner;
                    // Turns the age back into a spinner position by subtracting 18, so age 25
                    // selects position 7; this relies on the spinner's first entry being 18.
                    spinnerAge.setSelection(age - 18);

                    RadioGroup rgGender = activity.binding.genderGroup;
                    rgGender.check(selectedId);
                    // Final welcome message
                    String finalWelcome = activity.getString(R.string.final_welcome_message, activity.email);
                    Log.d("MainActivity", finalWelcome);
                    Toast.makeText(activity, finalWelcome, Toast.LENGTH_SHORT).show();
                    // Profile submission starts only after age and gender are stored on the
                    // activity.
                    new MainActivity.ProfileSubmitThread(activity).start();
                } else {
                    // Error if gender isn't selected
                    Toast.makeText(activity, R.string.gender_not_selected_error, Toast.LENGTH_SHORT).show();
                }
                return;
            }
            default: {
                TextView nickNameView = activity.binding.nameInput;
                String nickName = (String) view;
                nickNameView.setText(nickName);
                // The welcome text uses the raw nickname, before trimming and quote removal.
                String welcomeMessage = activity.getString(R.string.welcome_message, nickName, (String)data);
                // requireNonNull throws NullPointerException for a null nickname. Otherwise,
                // trimming and removing both quote characters turns "  O'Neil " into "ONeil".
                nickName = java.util.Objects.requireNonNull(nickName).trim();
                nickName = nickName.replace("'", "");
                nickName = nickName.replace("\"", "");
                // Save the nickname
                activity.nickName = nickName;
                Log.d("MainActivity", welcomeMessage);
                Toast.makeText(activity, welcomeMessage, Toast.LENGTH_SHORT).show();
                // Call the next method to select age and gender
                activity.showAgeGenderDialog();
            }
        }
    }

    public ConfirmClickListener(MainActivity activity, Object view, Object data, int n) {
        this.kind = n;
        this.activity = activity;
        this.view = view;
        this.data = data;
    }

}

/*
 * Handles the confirming button of several dialogs, with kind deciding how owner and target are
 * cast. Kinds 0 and 1 record consent by writing datacollectionfirsttime as false, then call
 * checkPermissions on the activity of a ProfileSubmitThread or a ProfileCheckTask. Kind 2 starts a
 * style purchase for MainActivity2, and kind 3 takes an edited nickname from an EditText. Any
 * other kind renames through MainActivity2.updateName and cancels the dialog.
 */
package com.jalvalin.randomneighborchatNew.mymain;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.EditText;
import android.widget.Toast;

import com.jalvalin.randomneighborchatNew.R;
import com.jalvalin.randomneighborchatNew.network.RetrofitClient;
import com.jalvalin.randomneighborchatNew.retrofitmodels.StyleResponse;

public final class NameEntryClickListener implements DialogInterface.OnClickListener {

    public final Object owner;
    public final Object target;
    public final int kind;

    @Override
    public final void onClick(DialogInterface dialogInterface, int n) {
        switch (kind) {
            case 0: {
                int initialValue = MainActivity.ProfileSubmitThread.INITIAL_VALUE;
                MainActivity.ProfileSubmitThread clickListener = (MainActivity.ProfileSubmitThread) owner;
                clickListener.getClass();   // if parent is null throw new NullPointerException()
                ((SharedPreferences)target).edit().putBoolean("datacollectionfirsttime", false).apply();
                MainActivity activity = clickListener.activity;
                activity.checkPermissions();
                return;
            }
            case 1: {
                int initialValue = MainActivity.ProfileCheckTask.INITIAL_VALUE;
                MainActivity.ProfileCheckTask clickListener = (MainActivity.ProfileCheckTask) owner;
                clickListener.getClass();   // if parent is null throw new NullPointerException()
                ((SharedPreferences) target).edit().putBoolean("datacollectionfirsttime", false).apply();
                MainActivity activity = clickListener.activity;
                activity.checkPermissions();
                return;
            }
            case 2: {
                String userEmail = MainActivity2.userEmail;
                MainActivity2 activity = (MainActivity2) owner;
                ProgressDialog progress = new ProgressDialog(activity);
                progress.setMessage(activity.getString(R.string.processing_purchase));
                // The user cannot dismiss the progress dialog; it is handed to the request
                // callback along with the activity.
                progress.setCancelable(false);
                progress.show();

                StyleResponse.Style style = (StyleResponse.Style)target;
                Log.d("PurchaseDebug", "Starting purchase process for Style ID: " + style.getId() + " with email: " + MainActivity2.userEmail);
                // The request is asynchronous: enqueue returns at once and the result arrives in
                // the MainActivity2$5 callback, so this method never waits for the purchase.
                RetrofitClient.getInstance().apiService.purchaseStyle(style.getId(), MainActivity2.userEmail)
                        .enqueue(new MainActivity2$5(activity, progress));
                return;
            }
            case 3: {
                MainActivity activity = (MainActivity) owner;
                activity.getClass();
                String newName = ((EditText) target).getText().toString().trim();
                // Trimming happens first, so input made only of spaces counts as empty and shows
                // the error toast without changing anything.
                if (!newName.isEmpty()) {
                    activity.binding.nameInput.setText(newName);
                    String cleanName = newName.trim();
                    cleanName = cleanName.replace("'", "");
                    cleanName = cleanName.replace("\"", "");
                    // The stored nickname has its quote characters removed, while the text field
                    // and the welcome message keep the trimmed input as typed; for example "Ann's"
                    // is shown as typed but saved as "Anns".
                    activity.nickName = cleanName;
                    String welcomeMessage = activity.getString(R.string.welcome_message, newName, activity.email);
                    Log.d("MainActivity", welcomeMessage);
                    activity.showAgeGenderDialog();
                    Toast.makeText(activity, welcomeMessage, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(activity, R.string.name_empty_error, Toast.LENGTH_SHORT).show();
                }
                return;
            }
            default: {
                String userEmail = MainActivity2.userEmail;
                String proposedName = (String)target;
                ((MainActivity2)owner).updateName(proposedName, "0", null);
                // cancel rather than dismiss, so any cancel listener on the dialog runs as well.
                dialogInterface.cancel();
            }
        }
    }

    public NameEntryClickListener(int n, Object object, Object object2) {
        this.kind = n;
        this.owner = object;
        this.target = object2;
    }

}

/*
 * Shows the result of a MainActivity.ProfileSubmitThread on screen; kind chooses between a
 * rejected-name alert (kind 0) and the completion path (any other kind). The completion path
 * requires nickname, age, gender and avatar to be non-empty. It then shows a consent dialog on the
 * first run or calls checkPermissions; if any field is missing, it asks the user to fill in the
 * information. It matches ConnectionResultRunnable step for step, except that its dialog buttons
 * use listener kind 0, the ones bound to the submit thread.
 */
package com.jalvalin.randomneighborchatNew.mymain;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.Log;
import android.widget.TextView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jalvalin.randomneighborchatNew.AlertDialogManager;
import com.jalvalin.randomneighborchatNew.R;
import com.jalvalin.randomneighborchatNew.tools.CommonUtilities;

public final class ConnectionStatusRunnable implements Runnable {

    public final MainActivity.ProfileSubmitThread outer;
    public final int kind;

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                MainActivity activity = this.outer.activity;
                // Hides the progress dialog first so the rejection alert is not left beneath it.
                CommonUtilities.hideProgressDialog(activity, activity.loadingDialog);
                Context activityContext = activity.context;
                String header = activity.getResources().getString(R.string.badName);
                String message = activity.getResources().getString(R.string.badNameDetected);
                AlertDialogManager dialogMgr = activity.alertDialogManager;
                dialogMgr.getClass();
                AlertDialogManager.showAlertDialog(activityContext, header, message);
                return;
            }
            default: {
                MainActivity activity = this.outer.activity;
                try {
                    // All four fields must be non-empty; TextUtils.isEmpty also catches null, so a
                    // field that was never set fails the check too.
                    if (!TextUtils.isEmpty(activity.nickName)
                            && !TextUtils.isEmpty(activity.age)
                            && !TextUtils.isEmpty(activity.gender)
                            && !TextUtils.isEmpty(activity.avatar)) {
                        Log.d(activity.TAG, "All data filled");
                        SharedPreferences info = activity.getPreferences(0);
                        // If first time, show consent dialog including the privacy policy link
                        if (info.getBoolean("datacollectionfirsttime", true)) {
                            TextView textView = new TextView(activity.context);
                            final String urlString = activity.getString(R.string.anAccountWillBeCreated) + "\n"
                                    + activity.getString(R.string.PrivacyPolicyURL);
                            SpannableString spannableString = new SpannableString(urlString);
                            Linkify.addLinks(spannableString, Linkify.WEB_URLS);
                            textView.setText(spannableString);
                            textView.setMovementMethod(LinkMovementMethod.getInstance());
                            textView.setPadding(2, 0, 2, 0);
                            // The progress dialog closes only once the consent view is built, just
                            // before the dialog appears.
                            CommonUtilities.hideProgressDialog(activity, activity.loadingDialog);
                            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity.context, R.style.AppTheme_Dialog);
                            alertDialogBuilder.setView(textView)
                                    .setTitle(activity.getResources().getString(R.string.consentHeader))
                                    .setCancelable(true)
                                    .setNegativeButton(activity.getString(R.string.cancel_btn), new BannedDialogClickListener(info, 0))
                                    .setPositiveButton(activity.getResources().getString(R.string.OK), new NameEntryClickListener(0, this.outer, info));
                            alertDialogBuilder.create().show();
                        } else {
                            // Consent was given earlier, so the flow goes straight to the
                            // permission check.
                            activity.checkPermissions();
                        }
                    } else {
                        CommonUtilities.hideProgressDialog(activity, activity.loadingDialog);
                        AlertDialogManager dialogMgr = activity.alertDialogManager;
                        Context activityContext = activity.context;
                        String header = activity.getResources().getString(R.string.Alrt_FillInformation_Header);
                        String message = activity.getResources().getString(R.string.Alrt_FillInformation);
                        dialogMgr.getClass();
                        AlertDialogManager.showAlertDialog(activityContext, header, message);
                    }
                } catch (Exception ex) {
                    CommonUtilities.hideProgressDialog(activity, activity.loadingDialog);
                    AlertDialogManager alertdlgmgr = new AlertDialogManager();
                    AlertDialogManager.showAlertDialog(activity.context, activity.getString(R.string.ErrorPrmpt), activity.getString(R.string.plzCheckNickName));
                    FirebaseCrashlytics.getInstance().recordException(ex);
                    Log.e(activity.TAG, com.jalvalin.randomneighborchatNew.tools.RequestHelpers.appendMessage(ex, new StringBuilder(" Exception:")));
                }
            }
        }
    }

    public ConnectionStatusRunnable(MainActivity.ProfileSubmitThread outer, int n) {
        this.kind = n;
        this.outer = outer;
    }

}

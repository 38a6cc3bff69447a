/*
 * Shows the result of a MainActivity.ProfileCheckTask on screen, with kind choosing between two
 * outcomes. Kind 0 closes the loading dialog and warns that the chosen name was rejected. Any
 * other kind checks that nickname, age, gender and avatar are all set. It then either shows a
 * one-time consent dialog with a linked privacy policy or goes straight to
 * MainActivity.checkPermissions. Missing data and any exception both end in an alert. Each path
 * hides activity.loadingDialog before showing its own dialog, so the progress indicator is not
 * left on top.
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

public final class ConnectionResultRunnable implements Runnable {

    public final MainActivity.ProfileCheckTask outer;
    public final int kind;

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                MainActivity activity = this.outer.activity;
                CommonUtilities.hideProgressDialog(activity, activity.loadingDialog);
                Context object = activity.context;
                String headerMsg = activity.getResources().getString(R.string.badName);
                String bodyMsg = activity.getResources().getString(R.string.badNameDetected);
                AlertDialogManager alertDlgMgr = activity.alertDialogManager;
                alertDlgMgr.getClass();
                AlertDialogManager.showAlertDialog(object, headerMsg, bodyMsg);
                return;
            }
            default: {
                MainActivity.ProfileCheckTask clickListener = this.outer;
                MainActivity activity = clickListener.activity;
                try {
                    // TextUtils.isEmpty is true for both null and empty strings, so an unset field
                    // and a blank one are treated alike.
                    if (!TextUtils.isEmpty(activity.nickName)
                            && !TextUtils.isEmpty(activity.age)
                            && !TextUtils.isEmpty(activity.gender)
                            && !TextUtils.isEmpty(activity.avatar)) {
                        Log.d(activity.TAG, "All data filled");
                        // Mode 0 is private mode and gives the activity's own preferences file.
                        // The same instance goes to both buttons, so they write the flag where it
                        // was read.
                        SharedPreferences info = activity.getPreferences(0);
                        // If first time, show consent dialog including the privacy policy link
                        if (info.getBoolean("datacollectionfirsttime", true)) {
                            TextView textView = new TextView(activity.context);
                            final String urlString = activity.getString(R.string.anAccountWillBeCreated) + "\n"
                                    + activity.getString(R.string.PrivacyPolicyURL);
                            SpannableString spannableString = new SpannableString(urlString);
                            // Linkify turns the policy address in the text into a clickable span,
                            // and LinkMovementMethod lets a tap on it open the link.
                            Linkify.addLinks(spannableString, Linkify.WEB_URLS);
                            textView.setText(spannableString);
                            textView.setMovementMethod(LinkMovementMethod.getInstance());
                            textView.setPadding(2, 0, 2, 0);
                            CommonUtilities.hideProgressDialog(activity, activity.loadingDialog);
                            AlertDialog.Builder adb = new AlertDialog.Builder(activity.context, R.style.AppTheme_Dialog);
                            adb.setView(textView)
                                    .setTitle(activity.getResources().getString(R.string.consentHeader))
                                    .setCancelable(true)
                                    .setNegativeButton(activity.getString(R.string.cancel_btn), new BannedDialogClickListener(info, 1))
                                    .setPositiveButton(activity.getResources().getString(R.string.OK), new NameEntryClickListener(1, this.outer, info));
                            adb.create().show();
                        } else {
                            activity.checkPermissions();
                        }
                    } else {
                        CommonUtilities.hideProgressDialog(activity, activity.loadingDialog);
                        AlertDialogManager alertDlgMgr = activity.alertDialogManager;
                        Context ctx = activity.context;
                        String headerMessage = activity.getResources().getString(R.string.Alrt_FillInformation_Header);
                        String bodyMessage = activity.getResources().getString(R.string.Alrt_FillInformation);
                        alertDlgMgr.getClass();
                        AlertDialogManager.showAlertDialog(ctx, headerMessage, bodyMessage);
                    }
                } catch (Exception ex) {
                    CommonUtilities.hideProgressDialog(activity, activity.loadingDialog);
                    AlertDialogManager alertDlgMgr = new AlertDialogManager();
                    AlertDialogManager.showAlertDialog(activity.context, activity.getString(R.string.ErrorPrmpt), activity.getString(R.string.plzCheckNickName));
                    FirebaseCrashlytics.getInstance().recordException(ex);
                    Log.e(activity.TAG, com.jalvalin.randomneighborchatNew.tools.RequestHelpers.appendMessage(ex, new StringBuilder(" Exception:")));
                }
            }
        }
    }

    public ConnectionResultRunnable(MainActivity.ProfileCheckTask outer, int n) {
        this.kind = n;
        this.outer = outer;
    }

}

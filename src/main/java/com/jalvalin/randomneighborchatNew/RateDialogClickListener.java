/*
 * Button handler for a rating dialog. It records the user's choice in SharedPreferences and then
 * dismisses the dialog.
 */
package com.jalvalin.randomneighborchatNew;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.View;

public final class RateDialogClickListener implements View.OnClickListener {
    public final int mode;
    public final SharedPreferences.Editor editor;
    public final Dialog dialog;
    public RateDialogClickListener(SharedPreferences.Editor editor, Dialog dialog,int mode){
        this.mode=mode;
        this.editor=editor;
        this.dialog=dialog;
    }
    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                if (editor != null) {
                    // Only this mode tolerates a null editor. It uses commit, which writes
                    // synchronously, whereas the other modes use apply, which writes in the
                    // background.
                    editor.putBoolean("dontshowagain_otherapps", true);
                    editor.commit();
                }
                dialog.dismiss();
                break;
            case 1:
                // Stores one less than RateUs.launchCount, so a count of 5 is saved as 4.
                editor.putLong("launch_count", RateUs.launchCount - 1L);
                editor.apply();
                dialog.dismiss();
                break;
            default:
                editor.putBoolean("dontshowagain", true);
                editor.apply();
                dialog.dismiss();
                break;
        }
    }
}

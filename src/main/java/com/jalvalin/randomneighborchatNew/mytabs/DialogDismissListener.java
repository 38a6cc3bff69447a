/*
 * Closes the dialog given at construction when the view is clicked. Both mode branches just
 * dismiss it, so mode has no effect.
 */
package com.jalvalin.randomneighborchatNew.mytabs;

import android.app.AlertDialog;
import android.view.View;

public final class DialogDismissListener implements View.OnClickListener {

   public final AlertDialog dialog;
   public final int mode;

   public DialogDismissListener(AlertDialog dialog, int mode) {
      this.dialog = dialog;
      this.mode = mode;
   }

   @Override
   public final void onClick(View v) {
      // Case 0 and the default branch do the same thing.
      switch (mode) {
         case 0: {
            dialog.dismiss();
            return;
         }
         default: {
            dialog.dismiss();
         }
      }
   }
}

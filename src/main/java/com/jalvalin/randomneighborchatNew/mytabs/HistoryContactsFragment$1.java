/*
 * Supplies the history screen's options menu and turns a tap on its clear option into a
 * confirmation dialog. onCreateMenu inflates the menu. onMenuItemSelected builds the dialog from
 * fragment.activity, so the fragment must set that field before registering this provider, as
 * onViewCreated does.
 */
package com.jalvalin.randomneighborchatNew.mytabs;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.core.view.MenuProvider;

import com.jalvalin.randomneighborchatNew.ActionDialogClickListener;
import com.jalvalin.randomneighborchatNew.R;

class HistoryContactsFragment$1 implements MenuProvider {
    public final HistoryContactsFragment fragment;

    public HistoryContactsFragment$1(HistoryContactsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCreateMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.history_menu_fragment, menu);
    }

    @Override
    public void onPrepareMenu(Menu menu) {

    }

    @Override
    public void onMenuClosed(Menu menu) {
    }

    @Override
    public boolean onMenuItemSelected(MenuItem menuItem) {
        // Returning true consumes the tap. Any other item returns false, so other menu providers
        // and the activity can still handle it.
        if (menuItem.getItemId() == R.id.hist_clear_option) {
            AlertDialog.Builder confirmDialog = new AlertDialog.Builder(fragment.activity, R.style.AppTheme_Dialog);
            DialogInterface.OnClickListener dialogClickListener = new ConfirmDialogListener(fragment, 0);
            // Only the positive button is wired to ConfirmDialogListener. The dialog is
            // cancelable, so back press or an outside touch closes it without either button's
            // listener.
            confirmDialog.setMessage(R.string.clearHistoryConfirm).setTitle(R.string.clearHisrotyHeader).setCancelable(true).setPositiveButton(R.string.yesPrmpt, dialogClickListener).setNegativeButton(R.string.CA_DeleteConversationNO, new ActionDialogClickListener(18));
            confirmDialog.create().show();
            return true;
        }
        return false;
    }
}

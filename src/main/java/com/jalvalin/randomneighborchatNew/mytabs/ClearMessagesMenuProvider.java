/*
 * Puts the incoming-messages menu into the host activity and, when its clear item is picked, shows
 * a confirmation dialog built from the delete-new-messages strings. The yes button hands the
 * fragment to a ConfirmDialogListener with code 2, and the no button gets an
 * ActionDialogClickListener with code 19.
 */
package com.jalvalin.randomneighborchatNew.mytabs;

import android.app.AlertDialog;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.core.view.MenuProvider;

import com.jalvalin.randomneighborchatNew.R;

class ClearMessagesMenuProvider implements MenuProvider {
    public final IncomingMessagesFragment fragment;
    public ClearMessagesMenuProvider(IncomingMessagesFragment frag){
        this.fragment = frag;
    }
    @Override
    public void onCreateMenu(@NonNull Menu menu, @NonNull MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.fragment_income_messsages_menu, menu);
    }
    @Override
    public void onPrepareMenu(@NonNull Menu menu) {
    }
    @Override
    public void onMenuClosed(@NonNull Menu menu) {
    }
    @Override
    public boolean onMenuItemSelected(@NonNull MenuItem menuItem) {
        // Returns true only for the clear item, so the activity and any other providers still
        // handle every other item.
        if (menuItem.getItemId() == R.id.clear_messages_incomingmessage_fr) {
            final IncomingMessagesFragment f = fragment;
            // The dialog uses the fragment's stored context, which is only set once onViewCreated
            // has run.
            AlertDialog.Builder builder = new AlertDialog.Builder(f.context);
            builder.setMessage(f.getString(R.string.areYourSureToDeleteNewMsgs))
                    .setTitle(f.getString(R.string.deleteNewMsgs))
                    .setCancelable(true)
                    .setPositiveButton(R.string.CA_DeleteConversationYES,
                            new ConfirmDialogListener(f,2))
                    .setNegativeButton(R.string.CA_DeleteConversationNO, new com.jalvalin.randomneighborchatNew.ActionDialogClickListener(19));
            AlertDialog dialog = builder.create();
            dialog.show();
            return true;
        }
        return false;
    }
}

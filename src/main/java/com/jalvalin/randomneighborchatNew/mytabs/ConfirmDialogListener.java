/*
 * Handles the confirm button of confirmation dialogs on three list screens, choosing the action
 * from the type code given at construction. The target must be the fragment that type expects:
 * type 0 a HistoryContactsFragment, type 1 a MainChatListFragment, and any other value an
 * IncomingMessagesFragment. A target of the wrong class fails with a ClassCastException when the
 * button is pressed.
 */
package com.jalvalin.randomneighborchatNew.mytabs;

import android.content.DialogInterface;
import android.widget.Toast;

import com.jalvalin.randomneighborchatNew.R;
import com.jalvalin.randomneighborchatNew.mydata.DataProvider;
import com.jalvalin.randomneighborchatNew.mymain.MainActivity2;
import com.jalvalin.randomneighborchatNew.services.GCMIntentService;

public final class ConfirmDialogListener implements DialogInterface.OnClickListener {

    public final int type;
    public final Object target;

    public ConfirmDialogListener(Object target, int type){
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (type){
            case 0: {
                HistoryContactsFragment fragment = (HistoryContactsFragment)target;
                // Deleting with a null selection and no arguments asks the provider to remove
                // every history row, not just one contact.
                fragment.activity.getContentResolver().delete(DataProvider.myHistoryUri, null, null);
                Toast.makeText(fragment.activity, "Cleared.", Toast.LENGTH_SHORT).show();
                new HistoryContactsFragment$7(fragment).start();
                ((MainActivity2)fragment.getActivity()).showInterstitialAd(MainActivity2.interstitialPrefs,
                        GCMIntentService.pendingRetryCountH);
                break;
            }
            case 1: {
                new MainChatListFragment$3((MainChatListFragment) target).start();
                break;
            }
            default: {
                IncomingMessagesFragment fragment = (IncomingMessagesFragment)target;
                // The stored unread messages are deleted first, then the in-memory list is emptied
                // and rebound, so the screen shows nothing without waiting for a reload. The badge
                // is updated after that.
                fragment.activity.getContentResolver().delete(DataProvider.myNewMessagesUri, null, null);
                fragment.messages.clear();
                if (fragment.adapter == null) {
                    fragment.setupAdapter(fragment.messages);
                } else {
                    fragment.adapter.setItems(fragment.messages);
                }
                ((MainActivity2)fragment.getActivity()).updateMessageBadge();
                Toast.makeText(fragment.activity, R.string.deletedPrmpt, Toast.LENGTH_SHORT).show();
                break;
            }
        }
    }
}

/*
 * Runs one of two jobs on a RoomActivity, chosen by kind. Kind 0 deletes the open room's message
 * rows that still have msgstatus 0 and a type of 1, 3, 5, 7 or 9. Any other kind shows the
 * collected supervisorItems, as an alert when the list is empty and in supervisorDialog otherwise,
 * then ends the message update and empties the list.
 */
package com.jalvalin.randomneighborchatNew.chatactivities;

import com.jalvalin.randomneighborchatNew.AlertDialogManager;
import com.jalvalin.randomneighborchatNew.R;
import com.jalvalin.randomneighborchatNew.RecyclerViewAdapter;
import com.jalvalin.randomneighborchatNew.mydata.DataProvider;

public final class InboxRefreshTask implements Runnable {
    /**
     * Picks the job in run: 0 deletes rows, and every other value refreshes the inbox list.
     */
    public final int kind;
    public final RoomActivity activity;

    public InboxRefreshTask(RoomActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                RoomActivity activity = this.activity;
                activity.getContentResolver().delete(DataProvider.roomMessagesUri, "(roomid = ? ) "
                        + " AND type in (1,3,5,7,9) AND msgstatus = 0 ", new String[]{activity.roomId});

                break;
            default:
                RoomActivity activity1=this.activity;
                // Locking on the activity makes reading, showing and clearing supervisorItems one
                // step for any other code that synchronizes on the same activity.
                synchronized (activity1) {
                    RecyclerViewAdapter adapter = activity1.supervisorAdapter;
                    // The adapter is built on the first refresh and reused after that.
                    if (adapter == null) {
                        activity1.setSupervisorAdapter(activity1.supervisorItems);
                    } else {
                        adapter.updateItems(activity1.supervisorItems);
                    }

                    if (activity1.supervisorItems.isEmpty()) {
                        activity1.dismissLoading();
                        AlertDialogManager manager = activity1.alertManager;
                        AlertDialogManager.showAlert(activity1.self, activity1.getResources().getString(R.string.Alrt_NoInbox),
                                activity1.getResources().getString(R.string.Alrt_NoInbox));

                    } else {

                        activity1.supervisorDialog.setContentView(activity1.supervisorList);
                        activity1.supervisorDialog.setTitle(activity1.getResources().getString(R.string.PD_getInbox));
                        activity1.supervisorDialog.setCancelable(true);
                        activity1.supervisorDialog.show();
                        activity1.dismissLoading();

                    }

                    activity1.endMessageUpdate();
                    // The list is cleared only after it has been handed to the adapter, so the
                    // next refresh starts from an empty list.
                    activity1.supervisorItems.clear();
                }
        }
    }
}

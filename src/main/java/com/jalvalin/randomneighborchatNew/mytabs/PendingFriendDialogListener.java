/*
 * Handles option clicks in the friend dialogs of the favorites list, with taskId telling which
 * dialog layout the which index refers to. Each option either sends a friendship action through
 * CommonUtilities with the pendingfrienddest message or calls updateSubInfo for the tapped friend.
 */
package com.jalvalin.randomneighborchatNew.mytabs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.jalvalin.randomneighborchatNew.OnLineSubs;
import com.jalvalin.randomneighborchatNew.R;
import com.jalvalin.randomneighborchatNew.models.FriendItem;
import com.jalvalin.randomneighborchatNew.myapp.SocketInstance;
import com.jalvalin.randomneighborchatNew.tools.CommonUtilities;

import java.util.Locale;

public final class PendingFriendDialogListener implements DialogInterface.OnClickListener {

    /**
     * 0 means the two-option dialog; any other value means the three-option dialog, where the same
     * actions sit at different indices.
     */
    public final int taskId;
    public final FavoriteChatListFragment fragment;
    public final FriendItem item;

    public PendingFriendDialogListener(FavoriteChatListFragment fragment, FriendItem item, int taskId) {
        this.taskId = taskId;
        this.fragment = fragment;
        this.item = item;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        FavoriteChatListFragment frag;
        Context context;
        Dialog loadingDialog;
        String language;
        OnLineSubs tempSubs;
        switch (taskId) {
            case 0:
                frag = fragment;
                // Index 0 sends action code 0 with the current user first and the friend second,
                // and index 1 calls updateSubInfo; any other index does nothing.
                switch (which) {
                    case 0:
                        context = frag.context;
                        loadingDialog = frag.loadingDialog;
                        language = Locale.getDefault().getLanguage();
                        tempSubs = SocketInstance.currentUser;
                        CommonUtilities.sendFriendshipAction(context, loadingDialog, R.string.pendingfrienddest, "0", language, tempSubs, FriendItem.toOnLineSubs(item), tempSubs.getTextColor());
                        break;

                    case 1:
                        frag.updateSubInfo(item);
                        break;
                }
                break;

            default: 
                frag = fragment;
                // Index 2 calls updateSubInfo, and index 1 sends the same code 0 action as index 0
                // of the two-option dialog.
                switch (which) {
                    case 2:
                        frag.updateSubInfo(item);
                        break;

                    case 1:
                        context = frag.context;
                        loadingDialog = frag.loadingDialog;
                        language = Locale.getDefault().getLanguage();
                        tempSubs = SocketInstance.currentUser;
                        CommonUtilities.sendFriendshipAction(context, loadingDialog, R.string.pendingfrienddest, "0", language, tempSubs, FriendItem.toOnLineSubs(item), tempSubs.getTextColor());
                        break;

                    case 0:
                        context = frag.context;
                        loadingDialog = frag.loadingDialog;
                        language = Locale.getDefault().getLanguage();
                        // Code 2 reverses the roles: the friend is passed first and the current
                        // user second, and the current user's text color is used in both cases.
                        tempSubs = FriendItem.toOnLineSubs(item);
                        CommonUtilities.sendFriendshipAction(context, loadingDialog, R.string.pendingfrienddest, "2", language, tempSubs, SocketInstance.currentUser, SocketInstance.currentUser.getTextColor());
                        break;
                }

        }
    }
}

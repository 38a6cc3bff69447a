/*
 * Handles replies to block, unblock and broadcast requests for a MainChatListFragment. One object
 * serves as both the success and the error listener, and the action given at construction picks
 * the branch. Every branch first hides the loading indicator that the sender showed before queuing
 * the request. A reply counts as successful only when it is a non-empty string ending in
 * "success"; otherwise the user sees an error toast or dialog.
 */
package com.jalvalin.randomneighborchatNew.mytabs;

import android.app.AlertDialog;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalvalin.randomneighborchatNew.R;
import com.jalvalin.randomneighborchatNew.mydata.DataProvider;

public final class BlockResponseListener implements Response.Listener, Response.ErrorListener {

    private final MainChatListFragment fragment;
    /**
     * Holds the user's nickname for the block and unblock toasts; for broadcasts it carries the
     * local broadcast row id instead.
     */
    private final String nickName;
    private final int action;

    public BlockResponseListener(MainChatListFragment fragment,String nick,int action){
        this.action=action;
        this.fragment=fragment;
        this.nickName=nick;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        // Every action lands in the default branch. The local row whose _id equals nickName is
        // deleted, so the stored copy of a broadcast that failed on the network is removed, and
        // then a failure toast is shown.
        switch (action){
            default: {
                //Broadcast error response
                MainChatListFragment fragment=this.fragment;
                String nickName=this.nickName;
                fragment.hideLoading();
                fragment.context.getContentResolver().delete(DataProvider.broadcastMsgsUri, "_id = ? ",
                        new String[]{nickName});
                Toast.makeText(fragment.context.getApplicationContext(), R.string.br_broadcastFailed, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public final void onResponse(Object response) {
        // Actions 0 and 2 handle a block reply, and any other action (3 is used for unblocking)
        // handles an unblock reply. The two block branches differ only in the code passed to
        // ActionDialogClickListener, 23 or 20.
        switch (action){
            default: {
                //UnBlock response
                MainChatListFragment fragment=this.fragment;
                String nickName=this.nickName;
                fragment.hideLoading();
                // The cast throws ClassCastException if the request delivers anything other than a
                // String.
                String s = (String) response;
                if (!TextUtils.isEmpty(s)) {
                    // Only the suffix is checked, so a reply such as "unblock success" counts as
                    // done while "success: no" does not.
                    if (!s.endsWith("success")) {
                        Toast.makeText(fragment.context, R.string.errorOccurs, Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(fragment.context, fragment.getString(R.string.UnblockDoneUserRoom) + " " + nickName, Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(fragment.context, R.string.errorOccurs, Toast.LENGTH_LONG).show();
                }
                break;
            }
            case 2: {
                //Block response
                MainChatListFragment fragment=this.fragment;
                String nickName=this.nickName;
                fragment.hideLoading();
                String s = (String) response;
                if (!TextUtils.isEmpty(s)) {
                    if (!s.endsWith("success")) {
                        // A non-empty reply without the suffix is shown in a dialog that can't be
                        // cancelled by back or an outside touch, only closed by its OK button.
                        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.context, R.style.AppTheme_Dialog);
                        builder.setMessage(fragment.getResources().getString(R.string.blocksomethingWrong))
                                .setTitle(fragment.getResources().getString(R.string.blockTitle))
                                .setCancelable(false)
                                .setPositiveButton(fragment.getResources().getString(R.string.OK),
                                        new com.jalvalin.randomneighborchatNew.ActionDialogClickListener(20));
                        builder.create().show();
                    } else {
                        Toast.makeText(fragment.context, fragment.getString(R.string.blockDoneUserRoom) + " " + nickName, Toast.LENGTH_LONG).show();
                    }
                } else {
                    // An empty or null reply gets only a short try-again toast, unlike the dialog
                    // shown for a non-success reply.
                    Toast.makeText(fragment.context, R.string.pleaseTryAgain, Toast.LENGTH_SHORT).show();
                }
                break;
            }
            case 0: {
                //Block response
                MainChatListFragment fragment=this.fragment;
                String nickName=this.nickName;
                fragment.hideLoading();
                String s = (String) response;
                if (!TextUtils.isEmpty(s)) {
                    if (!s.endsWith("success")) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.context, R.style.AppTheme_Dialog);
                        builder.setMessage(fragment.getResources().getString(R.string.blocksomethingWrong))
                                .setTitle(fragment.getResources().getString(R.string.blockTitle))
                                .setCancelable(false)
                                .setPositiveButton(fragment.getResources().getString(R.string.OK),
                                        new com.jalvalin.randomneighborchatNew.ActionDialogClickListener(23));
                        builder.create().show();
                    } else {
                        Toast.makeText(fragment.context, fragment.getString(R.string.blockDoneUserRoom) + " " + nickName, Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(fragment.context, R.string.pleaseTryAgain, Toast.LENGTH_SHORT).show();
                }
                break;
            }
        }
    }
}

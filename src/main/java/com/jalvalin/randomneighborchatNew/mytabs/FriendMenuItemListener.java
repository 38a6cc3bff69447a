/*
 * Carries out the context-menu commands on one OnLineSubs entry of a MainChatListFragment, with
 * the action given at construction choosing among friend requests, two forms of block and an
 * unblock. Block and unblock show a loading message and then queue a Volley request whose
 * listeners later hide it and report the result. onMenuItemClick always returns false, so the
 * click is not consumed and normal menu handling still runs.
 */
package com.jalvalin.randomneighborchatNew.mytabs;

import android.view.MenuItem;
import android.widget.AdapterView;

import com.jalvalin.randomneighborchatNew.OnLineSubs;
import com.jalvalin.randomneighborchatNew.R;
import com.jalvalin.randomneighborchatNew.myapp.SocketInstance;
import com.jalvalin.randomneighborchatNew.network.VolleySingleton;
import com.jalvalin.randomneighborchatNew.tools.CommonUtilities;

import java.util.Locale;

public final class FriendMenuItemListener implements MenuItem.OnMenuItemClickListener {

    private final MainChatListFragment fragment;
    private final OnLineSubs subs;
    private final int action;

    public FriendMenuItemListener(MainChatListFragment fragment,OnLineSubs subs,int action){
        this.action=action;
        this.fragment=fragment;
        this.subs=subs;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        switch (action){
            case 5:
            default: {
                //Friend Dest
                MainChatListFragment fragment=this.fragment;
                OnLineSubs onlineSub=subs;
                try {
                    // Action 5 and any unlisted action send the request from
                    // SocketInstance.currentUser with a fixed gray colour. Actions 3 and 4 use the
                    // fragment's user and its default text colour instead. Errors here are
                    // swallowed.
                    CommonUtilities.sendPendingFriendRequest(fragment.context, fragment.progressDialog, R.string.pendingfrienddest, "1", Locale.getDefault().getLanguage(), SocketInstance.currentUser, onlineSub, "#808080");
                } catch (Exception e) {
                }
                break;
            }
            case 4: {
                //Friend Dest
                MainChatListFragment fragment=this.fragment;
                // Overwrites the current user's regID with the static regId value before sending,
                // and the change stays on fragment.currentUser. Unlike case 3, exceptions here
                // propagate to the caller.
                fragment.currentUser.setRegID(MainChatListFragment.regId);
                CommonUtilities.sendPendingFriendRequest(fragment.context, fragment.progressDialog, R.string.pendingfrienddest, "1", Locale.getDefault().getLanguage(), fragment.currentUser, subs, fragment.defaultTextColor);
                break;
            }
            case 3: {
                //Friend Pending
                OnLineSubs onlineSub=subs;
                MainChatListFragment fragment=this.fragment;
                try {
                    // Setting the regID sits inside the try, so a failure there also skips the
                    // request without notice.
                    fragment.currentUser.setRegID(MainChatListFragment.regId);
                    CommonUtilities.sendPendingFriendRequest(fragment.context, fragment.progressDialog, R.string.pendingfrienddest, "1", Locale.getDefault().getLanguage(), fragment.currentUser, onlineSub, fragment.defaultTextColor);
                } catch (Exception e) {
                }
                break;
            }
            case 2: {
                //Friend UnBlock
                OnLineSubs onlineSub=subs;
                MainChatListFragment fragment=this.fragment;
                try {
                    // Email, regID, nickname and deviceID become the request parameters; a null
                    // subs makes this throw, and the catch silences it.
                    final String email = onlineSub.getEmail();
                    final String nick = onlineSub.getNickName();
                    final String id = onlineSub.getRegID();
                    final String avi = onlineSub.getDeviceID();
                    // The loading message goes up before the request is queued.
                    // BlockResponseListener with action 3 hides it and, in its default branch,
                    // treats the reply as an unblock.
                    fragment.showLoadingMessage(R.string.unblockingnow);
                    VolleySingleton.getInstance(fragment.context.getApplicationContext()).requestQueue.add(new MainChatListFragment$10(
                            new BlockResponseListener(fragment,nick,3), new MainChatListCallbacks(fragment,20), email, id, avi));
                } catch (Exception e) {
                }
                break;
            }
            case 1: {
                //Friend Block
                MainChatListFragment fragment=this.fragment;
                AdapterView.AdapterContextMenuInfo info =
                        (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
                OnLineSubs onlineSub=subs;
                String email = onlineSub.getEmail();
                String id = onlineSub.getRegID();
                String nick = onlineSub.getNickName();
                String avi = onlineSub.getDeviceID();
                // The block goes through MainChatListFragment$13. BlockResponseListener with
                // action 0 hides the loading message and reports the reply with a toast or dialog.
                fragment.showLoadingMessage(R.string.blockingnow);
                VolleySingleton.getInstance(fragment.context.getApplicationContext()).requestQueue.add(new MainChatListFragment$13(
                        new BlockResponseListener(fragment,nick,0), new MainChatListCallbacks(fragment,18),
                        email, id, avi));
                break;
            }
            case 0: {
                //Friend Block
                final int t = R.string.blockingnow;
                MainChatListFragment fragment=this.fragment;
                OnLineSubs onlineSub=subs;
                fragment.showLoadingMessage(t);
                // This block variant hands the whole OnLineSubs to MainChatListFragment$26 and
                // routes the reply to VolleyResponseHandler with action 2 instead of
                // BlockResponseListener. Unlike actions 1 and 2, it gets the queue with the
                // fragment context rather than the application context.
                VolleySingleton.getInstance(fragment.context).requestQueue.add(new MainChatListFragment$26(new VolleyResponseHandler(fragment,onlineSub,2), new MainChatListCallbacks(fragment,19), onlineSub));
                break;
            }
        }
        return false;
    }
}

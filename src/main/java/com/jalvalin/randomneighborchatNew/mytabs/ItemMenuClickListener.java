/*
 * Carries out a context menu choice for a contact, with the fragment, the contact and the action
 * fixed at construction. Type 0 deletes a history contact from the provider. Type 1 turns a
 * history FavItem into an OnLineSubs and opens showSubsDialog. Any other type does the same for a
 * FriendItem from the favorites screen. The payload must match the type: a FavItem for 0 and 1, a
 * FriendItem otherwise.
 */
package com.jalvalin.randomneighborchatNew.mytabs;

import android.content.ContentResolver;
import android.content.Context;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.jalvalin.randomneighborchatNew.OnLineSubs;
import com.jalvalin.randomneighborchatNew.R;
import com.jalvalin.randomneighborchatNew.models.FavItem;
import com.jalvalin.randomneighborchatNew.models.FriendItem;
import com.jalvalin.randomneighborchatNew.myapp.SocketInstance;
import com.jalvalin.randomneighborchatNew.mydata.DataProvider;
import com.jalvalin.randomneighborchatNew.tools.CommonUtilities;

import java.util.Locale;

public final class ItemMenuClickListener implements MenuItem.OnMenuItemClickListener {

    public final int type;
    public final Fragment fragment;
    public final Cloneable payload;

    public ItemMenuClickListener(Fragment fragment, Cloneable payload, int type){
        this.type = type;
        this.fragment = fragment;
        this.payload = payload;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        switch (type){
            case 0: {
                FavItem contact = (FavItem) payload;
                HistoryContactsFragment history = (HistoryContactsFragment) fragment;
                try {
                    ContentResolver resolver = history.activity.getContentResolver();
                    // Every row whose email matches is removed at once. The success toast shows
                    // only if neither the delete nor the thread start threw.
                    resolver.delete(DataProvider.myHistoryUri, "email = ? ", new String[]{contact.email});
                    new HistoryContactsFragment$10(history).start();
                    Context context = history.activity;
                    Toast.makeText(context, context.getResources().getString(R.string.deletePrompt),
                            Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    Context context = history.activity;
                    Toast.makeText(context, context.getResources().getString(R.string.problemToDelete),
                            Toast.LENGTH_SHORT).show();
                }
                break;
            }
            case 1: {
                HistoryContactsFragment history = (HistoryContactsFragment) fragment;
                FavItem contact = (FavItem) payload;
                // The dialog takes an OnLineSubs, so each FavItem field is copied into a new one;
                // flag and subStatus are not carried over.
                OnLineSubs subs = new OnLineSubs();
                subs.setEmail(contact.email);
                subs.setActivitylevel(contact.activityLevel);
                subs.setRank(contact.rank);
                subs.setAvatar(contact.avatar);
                subs.setRegID(contact.regId);
                subs.setNickName(contact.nickName);
                subs.setLocLat(contact.locLat);
                subs.setLocLong(contact.locLong);
                subs.setDeviceID(contact.deviceId);
                subs.setAge(contact.age);
                subs.setGender(contact.gender);
                // History contacts pass "1" and a fixed colour string, whereas favorites below
                // pass "0" and the current user's own text colour.
                CommonUtilities.showSubsDialog(history.activity, history.loadingDialog, R.string.pendingfrienddest,
                        "1", Locale.getDefault().getLanguage(), SocketInstance.currentUser, subs, "#808080");
                break;
            }
            default: {
                FavoriteChatListFragment favsFragment = (FavoriteChatListFragment) fragment;
                CommonUtilities.showSubsDialog(favsFragment.context, favsFragment.loadingDialog, R.string.pendingfrienddest,
                        "0", Locale.getDefault().getLanguage(), SocketInstance.currentUser,
                        FriendItem.toOnLineSubs((FriendItem) payload), SocketInstance.currentUser.getTextColor());
                break;
            }
        }
        // Returning false leaves the click unconsumed, so Android still passes it to the menu's
        // usual item-selected handling.
        return false;
    }
}

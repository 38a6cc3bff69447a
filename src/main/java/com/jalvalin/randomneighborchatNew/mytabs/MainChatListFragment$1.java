/*
 * Supplies the online tab's toolbar menu and dispatches each chosen item by id against the owning
 * fragment held in this$0. Items that open screens start an activity directly. The blocked-users
 * item sends a network request only for users listed in the fragment's admins. Refresh and
 * rewarded video run on helper threads built from this provider. Returning true marks an item as
 * handled, while false lets unknown ids reach other menu providers.
 */
package com.jalvalin.randomneighborchatNew.mytabs;

import android.content.Intent;
import android.net.Uri;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.view.MenuProvider;

import com.jalvalin.randomneighborchatNew.tools.ProfilePictureManager;
import com.jalvalin.randomneighborchatNew.R;
import com.jalvalin.randomneighborchatNew.helps.Help_Activity;
import com.jalvalin.randomneighborchatNew.network.VolleySingleton;

/**
 * The online tab's options menu: privacy policy, profile picture, blocked users (admins only),
 * help, refresh and the rewarded video that earns a broadcast.
 */
class MainChatListFragment$1 implements MenuProvider {
    public final MainChatListFragment this$0;

    public MainChatListFragment$1(MainChatListFragment fragment) {
        this.this$0 = fragment;
    }

    @Override
    public final void onCreateMenu(@NonNull Menu menu, @NonNull MenuInflater menuInflater) {
        // Everyone gets the admin menu; whether the blocked-users item does anything is decided
        // later, at selection.
        menuInflater.inflate(R.menu.fragment_main_list_menu_admin, menu);
    }

    @Override
    public final boolean onMenuItemSelected(@NonNull MenuItem item) {
        final MainChatListFragment f = this$0;
        int id = item.getItemId();
        if (id == R.id.action_PrivacyPolicy_mainChatList_fr) {
            // Opens the privacy policy address from string resources in whatever app handles
            // ACTION_VIEW.
            f.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(f.getString(R.string.PrivacyPolicyURL))));
            return true;
        } else if (id == R.id.action_ProfilePic_mainChatList_fr) {
            f.startActivity(new Intent(f.context, ProfilePictureManager.class));
            return true;
        } else if (id == R.id.action_blockeduseres_mainChatList_fr) {
            // Membership is checked with the static signed-in email; everyone else only gets a
            // long toast.
            if (f.admins.contains(MainChatListFragment.userEmail)) {
                // The loading message goes up before the request is queued; the callbacks receive
                // the answer or the error.
                f.showLoadingMessage(R.string.LoadingNow);
                // The same callback class serves both outcomes, told apart by code 7 for the
                // answer and 8 for the error.
                VolleySingleton.getInstance(f.context.getApplicationContext()).requestQueue.add(
                        new BlockedUsersRequest(new MainChatListCallbacks(f, 7), new MainChatListCallbacks(f, 8)));
            } else {
                Toast.makeText(f.context, R.string.adminuseonly, Toast.LENGTH_LONG).show();
            }
            return true;
        } else if (id == R.id.action_help_mainChatList_fr) {
            Intent help = new Intent(f.context, Help_Activity.class);
            // The help screen receives the static nickname under the "userName" extra.
            help.putExtra("userName", MainChatListFragment.nickName);
            f.startActivity(help);
            return true;
        } else if (id == R.id.action_refresh_fr) {
            // Refresh work runs on a new thread started from here rather than on the UI thread
            // handling the click.
            new MainChatListFragment$1$1(this).start();
            return true;
        } else if (id == R.id.action_rewardvid_mainChatList_fr) {
            new MainChatListFragment$1$2(this).start();
            return true;
        }
        return false;
    }
}

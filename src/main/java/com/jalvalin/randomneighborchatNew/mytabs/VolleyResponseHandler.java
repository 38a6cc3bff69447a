/*
 * Serves as both the success and the error listener for two Volley requests, with taskId choosing
 * how the response is read and payload holding a fallback object. Task 0 turns a profile
 * JSONObject into a FriendItem and opens the chat in MainActivity2, falling back to the FriendItem
 * payload on failure. Any other taskId reads the String result of a block request on
 * MainChatListFragment. The error callback always follows the task 0 path.
 */
package com.jalvalin.randomneighborchatNew.mytabs;

import android.app.AlertDialog;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalvalin.randomneighborchatNew.ActionDialogClickListener;
import com.jalvalin.randomneighborchatNew.OnLineSubs;
import com.jalvalin.randomneighborchatNew.R;
import com.jalvalin.randomneighborchatNew.models.FriendItem;
import com.jalvalin.randomneighborchatNew.mymain.MainActivity2;
import com.jalvalin.randomneighborchatNew.tools.CommonUtilities;

import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

public final class VolleyResponseHandler implements Response.Listener, Response.ErrorListener {

    public final int taskId;
    public final Fragment fragment;
    /**
     * Holds a FriendItem for task 0 and an OnLineSubs for the block task; it is typed as Cloneable
     * and cast where it is used.
     */
    public final Cloneable payload;

    public VolleyResponseHandler(Fragment fragment, Cloneable payload, int taskId) {
        this.taskId = taskId;
        this.fragment = fragment;
        this.payload = payload;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onResponse(Object object) {
        JSONObject jObj;
        String result;
        switch (taskId) {
            case 0: // opens the chat with the fetched profile, or the cached one on parse failure
                jObj = (JSONObject) object;
                FavoriteChatListFragment frag = (FavoriteChatListFragment) fragment;
                // Dismisses the loading dialog first, so it closes whichever way the parse goes.
                CommonUtilities.dismissDialog(frag.getActivity(), frag.loadingDialog);
                FriendItem item;
                // Only a non-empty response is read; otherwise the dialog closes and no chat
                // opens.
                if (!TextUtils.isEmpty(jObj.toString())) {
                    try {
                        item = new FriendItem();
                        item.nickName = new String(jObj.getString("name").getBytes("CP1252"), StandardCharsets.UTF_8);
                        item.gender = jObj.getString("gender");
                        item.age = jObj.getInt("age");
                        item.email = jObj.getString("email");
                        item.regId = jObj.getString("gcm_regid");
                        item.locLong = jObj.getString("LocLong");
                        item.locLat = jObj.getString("LocLat");
                        // status is set empty here, unlike the list parse in FragmentTaskRunnable
                        // task 1, which fills it from the local message count.
                        item.status = "";
                        item.avatar = jObj.getString("avatar");
                        item.rank = jObj.getString("rank");
                        item.activityLevel = jObj.getString("activitylevel");
                        item.deviceId = jObj.getString("device_id");
                        item.points = jObj.getInt("fstatus");
                        item.visits = jObj.getInt("requesttype");
                        ((MainActivity2) frag.getActivity()).openChatActivity(item.regId, item.nickName, item.email, item.age, item.gender, item.locLat, item.locLong, item.avatar, item.rank, item.activityLevel, item.deviceId);
                    } catch(Exception e) {
                        // Any parse exception, such as a missing key, opens the chat with the
                        // cached payload item instead, so the user still reaches the chat.
                        item = (FriendItem) payload; 
                        ((MainActivity2) frag.getActivity()).openChatActivity(item.regId, item.nickName, item.email, item.age, item.gender, item.locLat, item.locLong, item.avatar, item.rank, item.activityLevel, item.deviceId);
                    }
                }
                break;

            default: // result of a block request
                result = (String) object;
                MainChatListFragment frag2 = (MainChatListFragment) fragment;
                // Clears the loading state before the result is handled.
                frag2.hideLoading();
                if (!TextUtils.isEmpty(result)) {
                    // A reply ending in success confirms the block with a toast naming the user
                    // from payload; any other non-empty reply shows an alert that cannot be
                    // cancelled and has only an OK button.
                    if (result.endsWith("success")) {
                        Toast.makeText(frag2.context, frag2.getString(R.string.blockDoneUserRoom) + " " + ((OnLineSubs)payload).getNickName(), Toast.LENGTH_LONG).show();
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(frag2.context, R.style.AppTheme_Dialog);
                        AlertDialog.Builder dialog = builder.setMessage(frag2.getResources().getString(R.string.blocksomethingWrong));
                        dialog.setTitle(frag2.getResources().getString(R.string.blockTitle)).setCancelable(false).setPositiveButton(frag2.getResources().getString(R.string.OK), new ActionDialogClickListener(22));
                        AlertDialog alertDialog = builder.create();
                        alertDialog.show();
                    }
                } else {
                    // An empty reply asks the user to try again.
                    Toast.makeText(frag2.context, R.string.pleaseTryAgain, Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        // falls back to the cached friend item
        FriendItem item;
        // Casts the same way as task 0 whatever the taskId, so it relies on a
        // FavoriteChatListFragment and a FriendItem payload; with those, it closes the dialog and
        // opens the chat from the cached item.
        FavoriteChatListFragment frag = (FavoriteChatListFragment) fragment;
        CommonUtilities.dismissDialog(frag.getActivity(), frag.loadingDialog);
        item = (FriendItem) payload; 
        ((MainActivity2) frag.getActivity()).openChatActivity(item.regId, item.nickName, item.email, item.age, item.gender, item.locLat, item.locLong, item.avatar, item.rank, item.activityLevel, item.deviceId);
    }
}

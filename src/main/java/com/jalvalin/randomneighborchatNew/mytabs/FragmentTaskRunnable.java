/*
 * Applies results to several list fragments, with taskId choosing both the fragment class and the
 * step, and payload carrying either a prepared list or a raw server response. The list tasks (0,
 * 2, 3, 4, 6, 7) create the fragment's adapter on the first call and push new items into it on
 * later calls, then show the list and release the fragment's loading state. The parse tasks (1, 5
 * and any other value) read a response String and append the parsed entries to a list held by the
 * fragment, swallowing exceptions so that entries parsed before a failure are kept. The caller
 * must pair each taskId with the matching fragment class and payload type, or the casts throw
 * ClassCastException.
 */
package com.jalvalin.randomneighborchatNew.mytabs;

import android.content.ContentResolver;
import android.content.SharedPreferences;
import android.database.Cursor;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DiffUtil;

import com.jalvalin.randomneighborchatNew.MyDiffUtilCallBackOnLine;
import com.jalvalin.randomneighborchatNew.OnLineSubs;
import com.jalvalin.randomneighborchatNew.RoomListUser;
import com.jalvalin.randomneighborchatNew.adapters.CustomAdapterPostVertical;
import com.jalvalin.randomneighborchatNew.models.FriendItem;
import com.jalvalin.randomneighborchatNew.mydata.DataProvider;

import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class FragmentTaskRunnable implements Runnable {

    /**
     * Must match the fragment's runtime class, because each case casts fragment to one specific
     * type.
     */
    public final int taskId;
    public final Fragment fragment;
    /**
     * Typed as Serializable so that both a CopyOnWriteArrayList and a String fit; each case casts
     * it back.
     */
    public final Serializable payload;

    public FragmentTaskRunnable(Fragment fragment, Serializable payload, int taskId) {
        this.taskId = taskId;
        this.fragment = fragment;
        this.payload = payload;
    }

    @SuppressWarnings("unchecked")
    @Override
    public final void run() {
        switch (taskId) {
            case 0: { // shows the favorites list, creating the adapter on first use
                FavoriteChatListFragment frag = (FavoriteChatListFragment) fragment;
                CopyOnWriteArrayList<Object> items = (CopyOnWriteArrayList<Object>) payload;
                // A null adapter means first display: setupAdapter takes the list directly, and
                // the early return skips updateItems.
                if (frag.adapter == null) {
                    frag.setupAdapter(items);
                    frag.showList();
                    frag.endLoading();
                    return;
                }
                frag.adapter.updateItems(items);
                frag.showList();
                frag.endLoading();
                break;
            }

            case 1: { // parses the friends response into the favorites list
                String response = (String) payload;
                FavoriteChatListFragment frag = (FavoriteChatListFragment) fragment;
                JSONObject jFriend;
                JSONArray jResults;
                try {
                    // Expects an object under friendship whose qstatus equals success; any other
                    // status adds nothing, and a missing key throws into the catch below.
                    jFriend = new JSONObject(response).getJSONObject("friendship");
                    if ((jFriend != null) && jFriend.getString("qstatus").equals("success")) {
                        jResults = jFriend.getJSONArray("qresults");
                        if (jResults.length() > 0) {
                            // An exception at any entry ends the loop through the outer catch;
                            // items already added stay in frag.items.
                            for (int i = 0; i < jResults.length(); i++) {
                                JSONObject jObj = jResults.getJSONObject(i);
                                String str = null;
                                FriendItem item = new FriendItem();
                                // Re-encodes the name as CP1252 bytes and decodes those bytes as
                                // UTF-8, which reverses text whose UTF-8 bytes were read as CP1252
                                // characters; the other parse tasks convert names the same way.
                                item.nickName = new String(jObj.getString("name").getBytes("CP1252"), StandardCharsets.UTF_8);
                                item.gender = jObj.getString("gender");
                                item.age = jObj.getInt("age");
                                item.email = jObj.getString("email");
                                item.regId = jObj.getString("gcm_regid");
                                item.locLong = jObj.getString("LocLong");
                                item.locLat = jObj.getString("LocLat");
                                ContentResolver cr = frag.context.getContentResolver();
                                String c = "count";
                                String selection = "email = ? ";
                                String email = item.email;
                                String [] selectionArgs = { email };
                                // Reads the count column for this friend's email from the local
                                // new-messages table; status becomes that number as text, such as
                                // "3", or an empty string when there is no row or no cursor.
                                Cursor msgcount = cr.query(DataProvider.myNewMessagesUri,
                                        new String[] { c }, selection, selectionArgs, null);
                                if (msgcount != null) {
                                    if (msgcount.moveToFirst()) {
                                        int index = msgcount.getColumnIndex(c);
                                        int num = msgcount.getInt(index);
                                        str = String.valueOf(num);
                                        item.status = str;
                                    }
                                    else {
                                        str = "";
                                        item.status = str;
                                    }
                                    msgcount.close();
                                }
                                else {
                                    str = "";
                                    item.status = str;
                                }
                                item.avatar = jObj.getString("avatar");
                                item.rank = jObj.getString("rank");
                                item.activityLevel = jObj.getString("activitylevel");
                                item.deviceId = jObj.getString("device_id");
                                item.points = jObj.getInt("fstatus");
                                item.visits = jObj.getInt("requesttype");
                                // Appends to frag.items only; nothing in this task redraws the
                                // list.
                                frag.items.add(item);
                            }             
                        }
                    }
                }
                catch (Exception e) {
                    //IGNORE
                }
                break;
            }

            case 2: {
                HistoryContactsFragment frag = (HistoryContactsFragment) fragment;
                CopyOnWriteArrayList chatList = (CopyOnWriteArrayList) payload;
                // Same create-or-update pattern as task 0, here for HistoryContactsFragment, which
                // uses initAdapter on first display.
                if (frag.adapter == null) {
                    frag.initAdapter(chatList);
                    frag.showList();
                    frag.endLoading();
                    return;
                } 
                frag.adapter.updateItems(chatList);
                frag.showList();
                frag.endLoading();
                break;
            }

            case 3: {
                IncomingMessagesFragment frag = (IncomingMessagesFragment) fragment;
                CopyOnWriteArrayList<Object> items = (CopyOnWriteArrayList<Object>) payload;
                // Same pattern for IncomingMessagesFragment, which releases its loading state
                // through unlockLoading.
                if (frag.adapter == null) {
                    frag.setupAdapter(items);
                    frag.showList();
                    frag.unlockLoading();
                    return;
                }
                frag.adapter.updateItems(items);
                frag.showList();
                frag.unlockLoading();
                break;
            }

            case 4: {
                MainChatListFragment frag = (MainChatListFragment) fragment;
                CopyOnWriteArrayList<Object> items = (CopyOnWriteArrayList<Object>) payload;
                // Same pattern for MainChatListFragment, with showLoading and clearBusy following
                // the list change.
                if (frag.adapter == null) {
                    frag.setupUserList(items);
                    frag.showLoading();
                    frag.clearBusy();
                    return;
                }
                frag.adapter.updateItems(items);
                frag.showLoading();
                frag.clearBusy();
                break;
            }

             case 5: { // parses the online users page and stores the pagination state
                String result = (String) payload;
                MainChatListFragment frag = (MainChatListFragment) fragment;
                int total = 1;//default
                int current = 1;//default
                JSONArray jArray = null;
                try {
                    JSONObject jObj = new JSONObject(result).getJSONObject("onlinesubs");
                    // Both page values arrive as strings and go through Integer.parseInt; a
                    // non-numeric value jumps to the outer catch, which skips the preferences and
                    // the user list.
                    total = Integer.parseInt(jObj.getString("totalPages"));
                    // frag.offset receives the total page count, and frag.page receives the
                    // current page below.
                    frag.offset = total;
                    current = Integer.parseInt(jObj.getString("currentpage"));
                    frag.page = current;
                    jArray = jObj.getJSONArray("onlineusers");
                    try {//update pagination info
                        // Saves both values in the paginationsh preferences file (mode 0, private)
                        // and shows them in two disabled views; runOnUiThread lets this work from
                        // whatever thread runs the parse.
                        SharedPreferences mpref = frag.context.getSharedPreferences("paginationsh",0);
                        SharedPreferences.Editor msharedWithMeEdit = mpref.edit();
                        msharedWithMeEdit.putInt("totalpages", Integer.parseInt(String.valueOf(total))).apply();
                        msharedWithMeEdit.putInt("currentpage", Integer.parseInt(String.valueOf(current))).apply();
                        final String currentStr = String.valueOf(current);
                        final String totalStr = String.valueOf(total);
                        frag.requireActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                               frag.binding.old.setEnabled(false);
                               frag.binding.old.setText(currentStr);
                               frag.binding.tv2.setEnabled(false);
                               frag.binding.tv2.setText(totalStr);
                            }
                        });
                    }
                    catch (Exception e) {
                        //IGNORE
                        SharedPreferences mpref = frag.context.getSharedPreferences("paginationsh",0);
                        // If saving or posting throws, both the preferences and the views fall
                        // back to page 1 of 1.
                        SharedPreferences.Editor msharedWithMeEdit = mpref.edit();
                        msharedWithMeEdit.putInt("totalpages", Integer.parseInt("1")).apply();
                        msharedWithMeEdit.putInt("currentpage", Integer.parseInt("1")).apply();
                        frag.requireActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                               frag.binding.old.setEnabled(false);
                               frag.binding.old.setText("1");
                               frag.binding.tv2.setEnabled(false);
                               frag.binding.tv2.setText("1");
                            }
                        });
                    }
                    // jArray is assigned before the inner try, so this loop runs whether or not
                    // the preferences step failed; a bad entry ends the loop and keeps the users
                    // added before it.
                    for (int i = 0; i < jArray.length(); i++) {
                        OnLineSubs subUser = new OnLineSubs();
                        JSONObject jObj2 = jArray.getJSONObject(i);
                        subUser.setNickName(new String(jObj2.getString("name").getBytes("CP1252"), StandardCharsets.UTF_8));
                        subUser.setGender(jObj2.getString("gender"));
                        subUser.setAge(jObj2.getInt("age"));
                        subUser.setEmail(jObj2.getString("email"));
                        subUser.setRegID(jObj2.getString("gcm_regid"));
                        subUser.setLocLong(jObj2.getString("LocLong"));
                        subUser.setLocLat(jObj2.getString("LocLat"));
                        // flag is always empty for online users, while the status text comes from
                        // sub_status with the same CP1252 to UTF-8 conversion as the name.
                        subUser.setFlag("");
                        subUser.setAvatar(jObj2.getString("avatar"));
                        subUser.setSubStatus(new String(jObj2.getString("sub_status").getBytes("CP1252"), StandardCharsets.UTF_8));
                        subUser.setRank(jObj2.getString("rank"));
                        subUser.setActivitylevel(jObj2.getString("activitylevel"));
                        subUser.setDeviceID(jObj2.getString("device_id"));
                        frag.userList.add(subUser);
                    }             
                }
                catch (Exception e) {
                   //IGNORE
                }
                break;
            }

            case 6: {
                CopyOnWriteArrayList itemsList = (CopyOnWriteArrayList) payload;
                MediaShareFragment frag = (MediaShareFragment) fragment;
                if (frag.adapter == null) {
                    // On first display the adapter is built here instead of through a fragment
                    // method, with a LogOnlyListener built with 27 as its listener.
                    frag.adapter = new CustomAdapterPostVertical(itemsList, new com.jalvalin.randomneighborchatNew.LogOnlyListener(27));
                    frag.binding.recyclerView.setAdapter(frag.adapter);
                    frag.showList();
                    frag.unlockLoading();
                    return;
                }
                // Use DiffUtil
                DiffUtil.DiffResult df = DiffUtil.calculateDiff(new MyDiffUtilCallBackOnLine(itemsList, frag.adapter.items));
                df.dispatchUpdatesTo(frag.adapter);
                frag.adapter.items.clear();
                frag.adapter.items.addAll(itemsList);
                frag.showList();
                frag.unlockLoading();
                break;
            }

            case 7: {
                RoomsListFragmentUser frag = (RoomsListFragmentUser) fragment;
                CopyOnWriteArrayList<Object> items = (CopyOnWriteArrayList<Object>) payload;
                // Same create-or-update pattern for the room list of RoomsListFragmentUser.
                if (frag.adapter == null) {
                    frag.setupAdapter(items);
                    frag.showRoomList();
                    frag.endRoomsLoad();
                    return;
                }
                frag.adapter.updateItems(items);
                frag.showRoomList();
                frag.endRoomsLoad();
                break;
            }

            default: { // parses the room list from the first JSON array in the response
                String result = (String) payload;
                RoomsListFragmentUser frag = (RoomsListFragmentUser) fragment;
                JSONArray jArray = null;
                try {
                    // Drops any text before the first [; if there is no [, indexOf returns -1,
                    // substring throws, and the catch leaves roomList unchanged.
                    String cuttedresult = result.substring(result.indexOf("["));
                    jArray = new JSONArray(cuttedresult);
                    for(int i=0;i<jArray.length();i++) {
                        JSONObject jObj = jArray.getJSONObject(i);
                        RoomListUser roomUser = new RoomListUser();
                        roomUser.roomId = jObj.getString("id");
                        // Room name and description get the CP1252 to UTF-8 conversion; id and
                        // members are kept as received.
                        roomUser.roomName = new String(jObj.getString("roomname").getBytes("CP1252"), StandardCharsets.UTF_8);
                        roomUser.roomDesc = new String(jObj.getString("room_desc").getBytes("CP1252"), StandardCharsets.UTF_8);
                        roomUser.members = jObj.getString("members");
                        // A failure at one room ends the loop and keeps the rooms added before it.
                        frag.roomList.add(roomUser);
                    }             
                }
                catch (Exception e) {
                   //IGNORE
                }
                break;
            }
        }
    }
}

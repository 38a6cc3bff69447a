/*
 * Runs one of several rooms-list jobs on a RoomsListFragment, chosen by taskId, and chains them
 * across threads by posting further instances. Tasks 1 and 4 only move to the UI thread, to run
 * task 2 or the default branch. Task 2 reloads the list and then starts task 3 on a new thread to
 * rewrite the offline room table. Task 5 requests the room list over the network, task 6 requests
 * ads, and task 7 builds an ad-first list of copied rooms for RoomsListStep 15.
 */
package com.jalvalin.randomneighborchatNew;

import android.content.ContentValues;
import android.view.View;

import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.ads.AdRequest;
import com.jalvalin.randomneighborchatNew.mydata.DataProvider;
import com.jalvalin.randomneighborchatNew.mymain.MainActivity2;
import com.jalvalin.randomneighborchatNew.network.VolleySingleton;

import java.util.concurrent.CopyOnWriteArrayList;

public final class RoomsListRunnable implements Runnable {
    public final RoomsListFragment fragment;
    public final int taskId;

    public RoomsListRunnable(RoomsListFragment fragment, int taskId) {
        this.taskId = taskId;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        switch (taskId) {
            case 0: {
                fragment.loadRooms();
                break;
            }
            case 1: {
                fragment.requireActivity().runOnUiThread(new RoomsListRunnable(fragment, 2));
                break;
            }

            case 2: {
                fragment.loadRooms();
                new Thread(new RoomsListRunnable(fragment, 3)).start();
                break;
            }

            case 3: {
                // Replaces the offline copy of the rooms list with the adapter's current rooms
                if (fragment.adapter != null) {
                    final CopyOnWriteArrayList<Object> mArrayList = fragment.adapter.items;
                    // With a null adapter nothing is deleted, so the previous offline copy
                    // survives. The loop walks a snapshot of the CopyOnWriteArrayList, so UI-side
                    // changes during the write do not throw. Only RoomList entries are written; ad
                    // items are skipped.
                    fragment.context.getContentResolver().delete(DataProvider.mainRoomsOfflineUri, null, null);
                    for (Object mObj : mArrayList) {
                        if (mObj instanceof RoomList) {
                            final ContentValues values = new ContentValues();
                            values.put("roomid", ((RoomList) mObj).roomId);
                            values.put("roomname", ((RoomList) mObj).roomName);
                            values.put("roomicon", ((RoomList) mObj).roomIcon);
                            values.put("members", ((RoomList) mObj).members);
                            fragment.context.getContentResolver().insert(DataProvider.mainRoomsOfflineUri, values);
                        }
                    }
                }
                break;
            }

            case 4: {
                fragment.requireActivity().runOnUiThread(new RoomsListRunnable(fragment, 8));
                break;
            }

            case 5: {
                // The registration id is appended as the gcm_regid query value, and
                // RoomsListCallback handles both the success and the failure.
                VolleySingleton.getInstance(fragment.context).requestQueue.add(new StringRequest(StringRequest.Method.GET, "https://cgm.backend.example/gcm_server_php/get_rooms_list.php?gcm_regid=" + MainActivity2.regId, new RoomsListCallback(fragment), new RoomsListCallback(fragment)));
                break;
            }

            case 6: {
                fragment.adLoader.loadAd(new AdRequest.Builder().build());
                break;
            }

            case 7: {
                CopyOnWriteArrayList<Object> listItems = new CopyOnWriteArrayList<>();
                // The native ad always goes first and may be null. For example, adapter items
                // [oldAd, roomA, roomB] become [nativeAd, copy of roomA, copy of roomB], because
                // only RoomList entries are copied.
                listItems.add(fragment.nativeAd);

                // A null adapter or a failed clone is swallowed. The list then holds just the ad,
                // or lacks that one room.
                try {
                    if (fragment.adapter.getItemCount() > 0) {
                        for (Object myObj : fragment.adapter.items) {
                            try {
                                if (myObj instanceof RoomList) {
                                    listItems.add(((RoomList) myObj).clone());
                                }
                            } catch (Exception e) {
                            }
                        }
                    }
                } catch (Exception e) {
                }

                synchronized (fragment) {
                    fragment.requireActivity().runOnUiThread(new com.jalvalin.randomneighborchatNew.RoomsListStep(15, fragment, listItems));
                }

                break;
            }

            // This branch is reached by task 4 through task 8, and by any unlisted id. It touches
            // views, so it must run on the UI thread.
            default: {
                fragment.binding.loadingLayout.setVisibility(View.GONE);
                fragment.binding.loadingAnimation.show();
                break;
            }
        }
    }
}

/*
 * Runnable that acts on RoomsListFragmentUser according to an action code. Codes 0 and 1 post
 * codes 7 and 2 to the UI thread. Code 2 refreshes and then runs 3 on a new thread, and 3 saves
 * the adapter's rooms to the offline table. Code 4 queues a Volley request for the room list, 5
 * loads an ad, 6 only refreshes, and 7 hides the list behind the progress indicator. Any other
 * code builds a list headed by the native ad and posts it back.
 */
package com.jalvalin.randomneighborchatNew.mytabs;

import android.content.ContentValues;
import android.view.View;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.ads.AdRequest;
import com.jalvalin.randomneighborchatNew.RecyclerViewAdapter;
import com.jalvalin.randomneighborchatNew.RoomListUser;
import com.jalvalin.randomneighborchatNew.mydata.DataProvider;
import com.jalvalin.randomneighborchatNew.network.VolleySingleton;

import java.util.concurrent.CopyOnWriteArrayList;

public final class RoomsListTask implements Runnable {
    public final int action;
    public final RoomsListFragmentUser fragment;

    public RoomsListTask(RoomsListFragmentUser fragment,int action) {
        this.action = action;this.fragment = fragment;
    }
    @Override
    public void run() {
        final RoomsListFragmentUser f = fragment;
        switch(action){
            case 0:
                f.requireActivity().runOnUiThread(new RoomsListTask(f,7));
                break;
            case 1:
                f.requireActivity().runOnUiThread(new RoomsListTask(f,2));
                break;
            case 2:
                f.refresh();
                // Code 3 starts only after refresh returns and does its provider writes on this
                // new thread.
                final Thread refresh = new Thread(new RoomsListTask(f,3));
                refresh.start();
                break;
            case 3:
                // Store the current room list for offline use
                RecyclerViewAdapter adapter = f.adapter;
                if(adapter!=null) {
                    CopyOnWriteArrayList items = adapter.items;
                    // The table is emptied first so it holds only the current rooms; an empty
                    // adapter leaves it empty.
                    f.context.getContentResolver().delete(DataProvider.userRoomsOfflineUri, null, null);
                    for (Object item : items) {
                        // Items that are not rooms, such as ads, are not stored.
                        if (item instanceof RoomListUser) {
                            ContentValues values = new ContentValues();
                            RoomListUser room = (RoomListUser) item;
                            values.put("roomid", room.roomId);
                            values.put("roomname", room.roomName);
                            values.put("roomdesc", room.roomDesc);
                            values.put("members", room.members);
                            f.context.getContentResolver().insert(DataProvider.userRoomsOfflineUri, values);
                        }
                    }
                }
                break;
            case 4:
                String URL = "https://server.example/gcm_server_php/user_get_rooms_list.php";
                // Separate RoomsListCallbacks instances serve as the success listener and the
                // error listener.
                StringRequest rRequest = new StringRequest(Request.Method.GET,URL,new RoomsListCallbacks(f),new RoomsListCallbacks(f));
                VolleySingleton.getInstance(f.context).requestQueue.add(rRequest);
                break;
            case 5:
                final AdRequest request = new AdRequest.Builder().build();
                // Needs f.adLoader to be set already; the request uses default AdRequest settings.
                f.adLoader.loadAd(request);
                break;
            case 6:
                f.refresh();
                break;
            case 7:
                f.binding.recyclerView.setVisibility (View.GONE);
                f.binding.progressIndicator.show();
                break;
            default:
                // The native ad goes at index 0, followed by clones of each room; a room whose
                // clone throws is left out.
                CopyOnWriteArrayList list = new CopyOnWriteArrayList();
                list.add(f.nativeAd);
                try {
                    // If the adapter is null the exception is caught, and the list holds only the
                    // ad.
                    if(f.adapter.getItemCount()>0) {
                        for (Object item : f.adapter.items) {
                            try {
                                if(item instanceof RoomListUser){
                                    RoomListUser user = (RoomListUser) item;
                                    list.add(user.clone());
                                }
                            } catch (Exception ignored) {
                            }
                        }
                    }
                } catch (Exception ignored) {
                }
                // FragmentTaskRunnable code 7 receives the finished list on the UI thread;
                // requireActivity throws IllegalStateException if the fragment is detached.
                synchronized(f) {f.requireActivity().runOnUiThread(
                        new FragmentTaskRunnable(f, list,7));}
        }
    }
}

/*
 * Shows a list of rooms in a vertical RecyclerView, filled either from a content provider cache or
 * from a server request, and places a banner ad in a container. When g1 runs, the fragment copies
 * the user profile from MainActivity2's static fields, builds the adapter over the shared rooms
 * list and starts loading. Server loads go through refreshRooms, which uses the busy flag and this
 * object's monitor so that a new fetch waits until the previous fetch's success or error callback
 * calls releaseLock. A successful, non-empty fetch replaces the cached rows via saveRoomsToDb, and
 * loadRoomsFromDb reads them back by the same column names. Tapping a room stores the profile in
 * shared preferences and then asks MainActivity2 to open that room.
 */
package com.jalvalin.randomneighborchatNew;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.WindowMetrics;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.concurrent.CopyOnWriteArrayList;

import unnamed.ApiStringRequest;
import unnamed.AppUtils;
import unnamed.AlertHelper;
import unnamed.ResponseListeners;
import unnamed.RequestError;
import unnamed.JsonArrayWrapper;
import unnamed.RoomInfo;
import unnamed.JsonObjectWrapper;
import unnamed.VolleyQueueProvider;

public class RoomsListFragmentUser extends Fragment {
    /**
     * Profile values copied from MainActivity2 in g1 and written to the "myPref" preferences when
     * a room is tapped; because they are static, every instance of this fragment shares them.
     */
    public static String userEmail, userNickName, userGender, userAge,
            userRegId,userLocLong,userLocLat,userAvatar,userRank,userActivityLevel,userDeviceId;
    /**
     * Shared with the adapter and written from request callbacks and background threads as well as
     * the UI thread; saveRoomsToDb iterates it while it may change, and a copy-on-write list
     * iterates over a snapshot.
     */
    public CopyOnWriteArrayList<Object> rooms;
    public ContactAdapter adapter;
    public Activity activity;
    public ProgressBar progressBar;
    public FrameLayout adContainer;
    /**
     * Null until setupBannerAd runs, which is why M0, X0 and c1 check it before calling adView.a,
     * c or d.
     */
    public AdView adView;
    public Boolean firstLoad;
    public AlertHelper alertHelper = new AlertHelper();
    /**
     * True while a server fetch is outstanding; it is read and written only inside the
     * synchronized methods, under this fragment's monitor.
     */
    public boolean busy = false;
    public RoomsListFragmentUser() {
        // Required empty public constructor
    }

    @Override
    public void H0(Bundle savedInstanceState) {
        super.H0(savedInstanceState);
    }

    @Override
    public void K0(@NonNull final Menu menu, @NonNull final MenuInflater inflater) {
        // Adds the items of the user room list menu, including the refresh action that V0 matches
        // by id.
        inflater.inflate(R.menu.user_room_list_fragment_menu, menu);
        super.K0(menu, inflater);
    }

    @Override
    public View L0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.L0(inflater, container, savedInstanceState);
        // attachToRoot is false, so the view is returned unattached for the caller to add.
        View view = inflater.inflate(R.layout.fragment_rooms_list_users, container, false);
        S1(true);
        return view;
    }





    @Override
    public void M0() {
        super.M0();
        if (adView != null) {
            adView.a();
        }
    }

    @Override
    public boolean V0(@NonNull final MenuItem item) {
        if (item.getItemId() == R.id.action_refresh_USER_Room_List) {
            // refreshRooms can block in wait() while an earlier fetch is outstanding, so it runs
            // on a new thread rather than on the thread handling the menu item, which is reported
            // as handled by returning true.
            new Thread() {
                public void run() {

                    refreshRooms(true);

                }
            }.start();
            return true;
        }
        // Any other item id falls through to the superclass handling.
        return super.V0(item);
    }

    @Override
    public void X0() {
        if (adView != null) {
            adView.c();
        }
        super.X0();
    }

    @Override
    public void c1() {
        super.c1();
        if (adView != null) {
            adView.d();
        }
    }

    @Override
    public void g1(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.g1(view, savedInstanceState);
        // The profile is copied each time g1 runs, so it holds whatever MainActivity2 has at that
        // moment; the click handler below later persists these copies.
        userEmail = MainActivity2.userEmail;
        userNickName = MainActivity2.userNickName;
        userGender = MainActivity2.userGender;
        userAge = MainActivity2.userAge;
        userRegId = MainActivity2.userRegId;
        userLocLong = MainActivity2.userLocLong;
        userLocLat = MainActivity2.userLocLat;
        userAvatar = MainActivity2.userAvatar;
        userRank = MainActivity2.userRank;
        userActivityLevel = MainActivity2.userActivityLevel;
        userDeviceId = MainActivity2.userDeviceId;
        final FloatingActionButton fab;
        fab = view.findViewById(R.id.floatingActionButton_add);
        final RecyclerView listView;
        progressBar = view.findViewById(R.id.progressbar_loading_roomListUser);
        listView = view.findViewById(R.id.RecycleView_userroomlist);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity2) h()).openAddRoom();
            }
        });

        activity = h();
        rooms = new CopyOnWriteArrayList<>();
        // For a tapped RoomInfo, the copied profile is first saved to "myPref" with apply, which
        // updates the in-memory preferences at once and writes to disk in the background; openRoom
        // then receives the room's id, name and members. Items that are not RoomInfo are ignored,
        // and the context menu callback does nothing.
        adapter = new ContactAdapter
                (activity, rooms, 7, new ContactAdapter.ItemClickListener() {
                    @Override
                    public void onItemClick(Object item,int p) {
                        if (item instanceof RoomInfo) {
                            SharedPreferences.Editor editor = h().getSharedPreferences("myPref", Context.MODE_PRIVATE).edit();
                            editor.putString("nickName", userNickName);
                            editor.putString("regid", userRegId);
                            editor.putString("age", userAge);
                            editor.putString("gender", userGender);
                            editor.putString("email", userEmail);
                            editor.putString("LocLong", userLocLong);
                            editor.putString("LocLat", userLocLat);
                            editor.putString("avatar", userAvatar);
                            editor.putString("rank", userRank);
                            editor.putString("activitylevel", userActivityLevel);
                            editor.putString("deviceid", userDeviceId);
                            editor.apply();
                            ((MainActivity2) h()).openRoom(((RoomInfo) item).getRoomId(), ((RoomInfo) item).getRoomName(), ((RoomInfo) item).getMembers());
                        }
                    }
                }, new ContactAdapter.ContextMenuListener() {
                    @Override
                    public void onCreateContextMenu(ContextMenu menu, Object item,int p) {

                    }
                });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(h());
        linearLayoutManager.y2(RecyclerView.VERTICAL);

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(listView.getContext(), linearLayoutManager.l2());
        listView.setHasFixedSize(true);
        listView.setLayoutManager(linearLayoutManager);
        listView.h(dividerItemDecoration);
        listView.setAdapter(adapter);
        firstLoad = true;
        // When AppUtils.useCachedData is true, the list is read from the content provider on the
        // current thread; otherwise a new thread runs refreshRooms(true), because that call may
        // wait on the lock and the fetch posts its view updates back with runOnUiThread.
        if (AppUtils.useCachedData(h())) {
            loadRoomsFromDb();
        } else {
            firstLoad = true;
            new Thread() {
                public void run() {
                    if (firstLoad) {
                        refreshRooms(true);
                        firstLoad = false;
                    } else {
                        refreshRooms(true);
                    }
                }
            }.start();
        }
        // The container is looked up before postAdSetup because setupBannerAd and computeAdSize
        // both use it.
        adContainer = view.findViewById(R.id.ad_view_container_roomlistusers);
        postAdSetup();
    }

    /**
     * Rebuilds the list from every row at the user rooms URI, reading the four columns that
     * saveRoomsToDb writes. The list is cleared and the adapter notified before the query, so if
     * the query or a column read throws, the exception is swallowed and the list keeps only the
     * rows added before the failure.
     */
    public final void loadRoomsFromDb() {
        {
            try {
                rooms.clear();
                adapter.notifyDataSetChanged();
                Uri contact = DataProvider.USER_ROOMS_URI;
                ContentResolver cr = h().getContentResolver();
                Cursor c = cr.query(contact, null, null, null, null);
                // moveToFirst is false for an empty result, so the do-while body runs only when
                // there is at least one row.
                if (c.moveToFirst()) {
                    do {
                        RoomInfo roomInfo = new RoomInfo();
                        roomInfo.setRoomId(c.getString(c.getColumnIndex("roomid")));
                        roomInfo.setRoomName(c.getString(c.getColumnIndex("roomname")));
                        roomInfo.setMembers(c.getString(c.getColumnIndex("members")));
                        roomInfo.setRoomDesc(c.getString(c.getColumnIndex("roomdesc")));
                        rooms.add(roomInfo);

                    }
                    while (c.moveToNext());
                }
                c.close();
                adapter.notifyDataSetChanged();
            } catch (Exception e) {

            }
        }
    }

    /**
     * Returns an ad size for the container's width in density-independent pixels, using the
     * container's width when it is nonzero and otherwise the window width. For example, a
     * container not yet laid out (width 0) in a 1080 px wide window at density 2.625 gives 1080 /
     * 2.625 = 411.4, truncated to 411, which is passed with the activity to AdSize.a.
     */
    public final AdSize computeAdSize() {
        int adWidth;
        float widthPixels, density;
        // On API 30 (R) and above, the window width excludes the left and right system bar insets;
        // older versions use the width reported by the default display's metrics.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowMetrics windowMetrics = h().getWindowManager().getCurrentWindowMetrics();
            android.graphics.Insets insets = windowMetrics.getWindowInsets()
                    .getInsetsIgnoringVisibility(WindowInsets.Type.systemBars());
            adWidth = windowMetrics.getBounds().width() - insets.left - insets.right;
            density = h().getResources().getDisplayMetrics().density;
        } else {
            DisplayMetrics outMetrics = new DisplayMetrics();
            h().getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
            widthPixels = outMetrics.widthPixels;
            density = outMetrics.density;
            adWidth = (int) widthPixels;
        }

        float adWidthPixels = adContainer.getWidth();
        if (adWidthPixels == 0) {
            adWidthPixels = adWidth;
        }
        int adWidth1 = (int) (adWidthPixels / density);

        return AdSize.a(h(), adWidth1);
    }

    /**
     * Clears the list and shows the progress bar on the UI thread, then queues a request on
     * VolleyQueueProvider's queue; the success and error callbacks each call releaseLock so that a
     * waiting refreshRooms can proceed. In this code it is called only from refreshRooms, after
     * busy has been set.
     */
    public final void fetchRoomsFromServer() {

        // Guards against being reached before g1 has created the list.
        if (rooms == null) {
            rooms = new CopyOnWriteArrayList<>();
        }
        // The list is cleared on the UI thread together with the view update, so the adapter
        // never sees an unannounced change.
        h().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                rooms.clear();
                 adapter.notifyDataSetChanged();
                progressBar.setVisibility(View.VISIBLE);
            }

        });

        VolleyQueueProvider.getInstance(h()).getRequestQueue().add(new ApiStringRequest(
                0, "https://rooms.example/gcm_server_php/user_get_rooms_list.php", new ResponseListeners.SuccessListener<String>() {
            @Override
            public void onSuccess(String response) {

            progressBar.setVisibility(View.GONE);

            try {
                JsonArrayWrapper arr;
                // Drops any text before the first '[', so a body such as "ok[{...}]" parses as the
                // array; when there is no '[', indexOf returns -1, substring throws, and the catch
                // below leaves an empty list.
                response = response.substring(response.indexOf("["));
                arr = new JsonArrayWrapper(response);

                for (int i = 0; i < arr.length(); i++) {
                    JsonObjectWrapper obj = arr.getObject(i);
                    RoomInfo item = new RoomInfo();
                    item.setRoomId(obj.getString("id"));
                    // Re-read the server text as UTF-8
                    item.setRoomName(new String(obj.getString("roomname").getBytes("CP1252"),"UTF-8"));
                    item.setRoomDesc(new String(obj.getString("room_desc").getBytes("CP1252"),"UTF-8"));
                    item.setMembers(obj.getString("members"));
                    rooms.add(item);
                }
            }
            catch (Exception e) {
                // Any parse failure discards the rooms already added, so a partly read response
                // never leaves a partial list; the empty list then triggers the error alert below.
                rooms.clear();
            }

            try {
                h().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.notifyDataSetChanged();
                    }
                });
            }
            catch (Exception e){}
            // An empty list, whether the server sent no rooms or parsing failed, shows the server
            // error alert and leaves the cached rows untouched; otherwise the fetched rooms
            // replace the cache.
            try {if (rooms.size() == 0 || (""+rooms.size())
                    .isEmpty() || TextUtils.isEmpty(""+rooms.size())) {
                alertHelper.showAlert(h(), W().getString(R.string.Alrt_ServerCommunicationError), W().getString(R.string.Alrt_ServerCommunicationErrorMsg), false);}
            else {saveRoomsToDb();}

            }
            catch (Exception ignored){}
            // Clears busy only after the response has been handled, letting a refreshRooms waiting
            // on the monitor continue.
            releaseLock();

            }
        }, new ResponseListeners.ErrorListener() {
            @Override
            public void onError(RequestError error) {
                 // The lock is released before the UI work is posted, so a queued refresh can
                 // start while the alert is being shown.
                 releaseLock();
                    h().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            progressBar.setVisibility(View.GONE);
                            alertHelper.showAlert(h(), W().getString(R.string.Alrt_ServerCommunicationError), W().getString(R.string.Alrt_ServerCommunicationErrorMsg), false);

                        }
                    }
                    ); //runonui
            }
        }

        ));
    }

    /**
     * Posts the banner setup as a runnable on the container, so it runs later on the UI thread
     * after the current work, when the container may already have the measured width that
     * computeAdSize prefers.
     */
    public final void postAdSetup() {
        adContainer.post(new Runnable() {
            @Override
            public void run() {
                setupBannerAd();
            }
        });
    }

    /**
     * Creates a new banner on each call, replaces any views already in the container, and sizes
     * the banner; it loads an ad only when MainActivity2.adsDisabled is false, and otherwise the
     * banner stays empty.
     */
    public final void setupBannerAd() {
        adView = new AdView(h());
        adView.setAdUnitId(d0(R.string.topBanner_PrivRooms));
        adContainer.removeAllViews();
        adContainer.addView(adView);
        AdSize adSize;
        adSize = computeAdSize();
        adView.setAdSize(adSize);
        if (!MainActivity2.adsDisabled) {
            SharedPreferences sharedAds = h().getSharedPreferences("sharedprefads", Context.MODE_PRIVATE);
            // Both flags default to true, so a plain request is made unless "notInEEA" is stored
            // as false; only when "personalizedAds" is also stored as false does the request carry
            // the npa extra set to "1".
            if (sharedAds.getBoolean("notInEEA", true)) {
                AdRequest adRequest = new AdRequest.Builder().c();
                adView.loadAd(adRequest);
            } else if (sharedAds.getBoolean("personalizedAds", true)) {
                AdRequest adRequest = new AdRequest.Builder().c();
                adView.loadAd(adRequest);
            } else {
                Bundle extras = new Bundle();
                extras.putString("npa", "1");
                AdRequest adRequest =
                        new AdRequest.Builder()
                                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                                .c();
                adView.loadAd(adRequest);
            }
        }
    }

    /**
     * notifyAll wakes every thread waiting in refreshRooms, and each one rechecks busy in its loop
     * before going on.
     */
    public synchronized void releaseLock() {
        busy = false;
        notifyAll();
    }
        /**
         * Waits on this fragment's monitor until no fetch is outstanding, then marks busy and
         * starts fetchRoomsFromServer; wait() releases the monitor, so releaseLock can enter and
         * clear busy in the meantime. An interrupt is ignored and the loop keeps waiting.
         */
        public synchronized void refreshRooms ( final boolean force){
            {
                while (busy) {
                    try {
                        wait();
                    } catch (InterruptedException ignored) {
                    }
                }
                busy = true;
                notifyAll();
                if (force) {
                    fetchRoomsFromServer();
                } else {
                    fetchRoomsFromServer();
                }
            }
        }

    /**
     * Deletes every row at the user rooms URI (the where clause is null) and then inserts one row
     * for each RoomInfo in the list, using the column names that loadRoomsFromDb reads; entries
     * that are not RoomInfo are skipped.
     */
    public final void saveRoomsToDb() {
        ContentResolver cr = h().getContentResolver();
        String where = null;
        Uri uri = DataProvider.USER_ROOMS_URI;
        cr.delete(uri, where, null);

        for (Object o : rooms) {
            if (o instanceof RoomInfo){
                ContentValues values = new ContentValues();
                values.put("roomid", ((RoomInfo) o).getRoomId());
                values.put("roomname", ((RoomInfo) o).getRoomName());
                values.put("roomdesc", ((RoomInfo) o).getRoomDesc());
                values.put("members", ((RoomInfo) o).getMembers());
                h().getContentResolver().insert(DataProvider.USER_ROOMS_URI, values);
            }
        }
    }
    }

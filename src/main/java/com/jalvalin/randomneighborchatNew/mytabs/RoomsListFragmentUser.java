/*
 * Shows a list of user rooms, filled either from today's rows in an offline content provider table
 * or by RoomsListTask loads, with a native ad shown when one is held. Loads are serialized on the
 * fragment's own monitor: roomsLoading marks a load in progress, and loadRooms and the startup
 * thread wait on it until endRoomsLoad calls notifyAll. A second wait, on adsReady, lets
 * awaitAdsReady block until initializeNativeAds has built the AdLoader. refresh hands roomList to
 * the adapter and then chooses between showing an ad and showing the list alone. noAdsPurchased
 * comes from the repository's first noAdsState value.
 */
package com.jalvalin.randomneighborchatNew.mytabs;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.view.MenuProvider;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.nativead.NativeAd;
import com.jalvalin.randomneighborchatNew.AlertDialogManager;
import com.jalvalin.randomneighborchatNew.R;
import com.jalvalin.randomneighborchatNew.RecyclerViewAdapter;
import com.jalvalin.randomneighborchatNew.RoomListUser;
import com.jalvalin.randomneighborchatNew.RoomsListFragmentUserViewModel;
import com.jalvalin.randomneighborchatNew.databinding.FragmentRoomsListUsersBinding;
import com.jalvalin.randomneighborchatNew.mydata.DataProvider;
import com.jalvalin.randomneighborchatNew.myapp.SocketInstance;
import com.jalvalin.randomneighborchatNew.tools.CommonUtilities;
import com.jalvalin.randomneighborchatNew.tools.SingleMediatorLiveEvent;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RoomsListFragmentUser extends Fragment {
    public final String tag = "RoomsListFragmentUser";
    public FragmentRoomsListUsersBinding binding;
    public RoomsListFragmentUserViewModel viewModel;
    private final AlertDialogManager alert = new AlertDialogManager();
    public RecyclerViewAdapter adapter;
    public AdLoader adLoader;
    public NativeAd nativeAd;
    public Context context;
    /**
     * Buffer that the loaders fill and refresh hands to the adapter; CopyOnWriteArrayList lets
     * loader threads add while other threads iterate.
     */
    public final CopyOnWriteArrayList<Object> roomList = new CopyOnWriteArrayList<>();
    /**
     * Read and written under this fragment's monitor; true while one load owns roomList.
     */
    public boolean roomsLoading = false;
    public boolean adsInitializing = false;//usato per capire se l'adloader sta caricando
    /**
     * awaitAdsReady loops in wait() until this flag is true.
     */
    public boolean adsReady = false;//true quando l'adloader e' stato creato
    /**
     * Boxed, so it may be null; awaitAdsReady treats null like false and still waits for ads.
     */
    public Boolean noAdsPurchased = false;

    /**
     * Runs with the monitor held, so it cannot overlap loadRooms' claim of roomsLoading or the ad
     * flag updates.
     */
    public synchronized void refresh() {
        if (adapter == null) setupAdapter(roomList);
        else adapter.updateList(roomList);
        roomList.clear();
        if (adLoader != null) {
            // The else on the next line belongs to the nativeAd check, and the later else belongs
            // to the isLoading check. A finished loader holding an ad displays it; a finished
            // loader with no ad shows the list and waits for ads on a new thread; a loader that is
            // still busy only shows the list.
            if (!adLoader.isLoading()) if (nativeAd != null) displayNativeAd();
            else {
                showRoomList();
                endRoomsLoad();
                new Thread(this::awaitAdsReady).start();
            }
            else {
                showRoomList();
                endRoomsLoad();
            }
        } else {
            // With no loader built yet, the list is shown and a background thread waits for
            // initializeNativeAds to set adsReady.
            showRoomList();
            endRoomsLoad();
            new Thread(this::awaitAdsReady).start();
        }
    }

    public void setupAdapter(CopyOnWriteArrayList<Object> objects) {
        // View type code 7 and RoomsListCallbacks drive the rows; binding must be non-null, so
        // this works only between onCreateView and onDestroyView.
        adapter = new RecyclerViewAdapter(context, objects, 7,
                new RoomsListCallbacks(this), new com.jalvalin.randomneighborchatNew.LogOnlyListener(14));
        binding.recyclerView.setAdapter(adapter);
    }

    /** Called by MainActivity2.loadAds() on every tab: starts this tab's native ads. */
    public final void loadBannerAd() {
        initializeAds();
    }

    public synchronized void initializeAds() {
        initializeNativeAds();
    }

    public void initializeNativeAds() {
        // Returns early while adsInitializing is set or an ad is already held. This method clears
        // the flag only in the failure callback, so after a successful build later calls return at
        // once.
        if (adsInitializing || nativeAd != null) return;
        adsInitializing = true;
        Log.d(tag, "StartinitializeNativeAds");
        /* Build the adloader for native ads */
        adLoader = new AdLoader.Builder(requireContext(), getString(R.string.roomlistuser_nativead))
                .forNativeAd(new RoomsListCallbacks(this))
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                        // Handle the failure by logging, altering the UI, and so on.
                        adsInitializing = false;
                        ResponseInfo responseInfo = adError.getResponseInfo();
                        Log.d(tag, "initializeNativeAds:" + responseInfo);
                        Log.d(tag, "adError:" + adError.getMessage());
                        // If no request is still pending, displayNativeAd falls back to the plain
                        // list when no ad is held.
                        if (!adLoader.isLoading()) displayNativeAd();
                    }
                })
                .build();
        // adsReady is set once the loader is built, not when an ad arrives; notifyAll wakes any
        // awaitAdsReady thread blocked in wait().
        synchronized (this) {
            adsReady = true;
            notifyAll();
        }
    }

    public synchronized void displayNativeAd() {
        // With no ad it ends the load and shows the list directly; with one, task code 8 runs on
        // its own thread, outside this monitor.
        if (nativeAd == null) {
            endRoomsLoad();
            showRoomList();
            return;
        }
        new Thread(new RoomsListTask(this, 8)).start();
    }

    public synchronized void awaitAdsReady() {
        // Returns at once only when noAdsPurchased is true. wait() releases the monitor so
        // initializeNativeAds can set adsReady, and interrupts are ignored, so the loop keeps
        // waiting.
        if (noAdsPurchased != null) if (noAdsPurchased) return;
        while (!adsReady) {
            try {
                wait();
            } catch (InterruptedException ignored) {
            }
        }
        // Task code 5 is posted to the UI thread only when a loader exists.
        if (adLoader != null)
            requireActivity().runOnUiThread(new RoomsListTask(this, 5));
    }

    public synchronized void beginRoomsLoad() {
        roomsLoading = true;
        // notifyAll wakes threads blocked in wait() on this monitor, including those waiting on
        // adsReady, which then check their own condition again.
        notifyAll();
    }

    public synchronized void endRoomsLoad() {
        roomsLoading = false;
        // Wakes loadRooms or the startup thread if either is waiting for roomsLoading to clear.
        notifyAll();
    }

    public synchronized void loadRooms() {
        // Blocks the calling thread until the current load ends, so callers start it on a
        // background thread, as the refresh menu item does.
        while (roomsLoading) {
            //attesa che altro task di caricamento si completi
            try {
                wait();
            } catch (InterruptedException ignored) {
            }
        }
        beginRoomsLoad();
        if (!roomList.isEmpty()) roomList.clear();
        // A single-thread executor runs task code 0 and then task code 4 in order. roomsLoading
        // stays true until some path calls endRoomsLoad, such as refresh or displayNativeAd.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.submit(new RoomsListTask(this, 0));
        executor.submit(new RoomsListTask(this, 4));
        executor.shutdown();
    }

    public void showRoomList() {
        // Touches views through binding, so it needs a live view.
        binding.recyclerView.setVisibility(View.VISIBLE);
        binding.loadingIndicator.hide();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater,
                R.layout.fragment_rooms_list_users, container, false, null);
        binding.setLifecycleOwner(getViewLifecycleOwner());
        // context comes from the inflated view and is later used by the startup thread for content
        // resolver queries.
        context = binding.getRoot().getContext();
        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the single stored ad is released here.
        if (nativeAd != null) nativeAd.destroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this, methods that touch binding, such as showRoomList and setupAdapter, must not
        // run.
        binding = null;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d(tag, "Bindready");
        // The menu provider is tied to the view lifecycle and active only from RESUMED; its
        // refresh item runs loadRooms on a new thread because loadRooms may block.
        requireActivity().addMenuProvider(new MenuProvider() {
            @Override
            public void onPrepareMenu(@NonNull Menu menu) {
            }

            @Override
            public void onMenuClosed(@NonNull Menu menu) {
            }

            @Override
            public boolean onMenuItemSelected(@NonNull MenuItem menuItem) {
                if (menuItem.getItemId() == R.id.action_refresh_USER_Room_List) {
                    new Thread(RoomsListFragmentUser.this::loadRooms).start();
                    return true;
                }
                return false;
            }

            @Override
            public void onCreateMenu(@NonNull Menu menu, @NonNull MenuInflater menuInflater) {
                menuInflater.inflate(R.menu.user_room_list_fragment_menu, menu);
            }
        }, getViewLifecycleOwner(), Lifecycle.State.RESUMED);
        SocketInstance socketInstance = ((SocketInstance) requireActivity().getApplication());

        RoomsListFragmentUserViewModel.RoomsListFragmentUserViewModelFactory
                roomsListFragmentUserViewModelFactory =
                new RoomsListFragmentUserViewModel.RoomsListFragmentUserViewModelFactory
                        (socketInstance.container.repository);

        viewModel = new ViewModelProvider(this, roomsListFragmentUserViewModelFactory)
                .get(RoomsListFragmentUserViewModel.class);
        binding.adsButton.setOnClickListener(v -> initializeAds());
        View createRoomButton = view.findViewById(R.id.floatingActionButton_add);
        if (createRoomButton != null) {
            // FragmentClickListener with code 1 handles the create-room button; findViewById
            // returns null if the layout lacks it, hence the check.
            createRoomButton.setOnClickListener(new FragmentClickListener(this, 1));
        }
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        DividerItemDecoration dividerItemDecoration =
                new DividerItemDecoration(context, linearLayoutManager.getOrientation());
        binding.recyclerView.setLayoutManager(linearLayoutManager);
        binding.recyclerView.addItemDecoration(dividerItemDecoration);
        binding.recyclerView.setItemAnimator(new DefaultItemAnimator());
        new Thread(() -> {
            //controlla se le stanze sono gia state salvate oggi
            String[] projection = new String[]{"count(*) as mycount"};
            int i = 0;
            // Counts offline rows whose created_at date equals SQLite's date('now'), which is in
            // UTC. A null cursor or no rows leaves i at 0 and forces a fresh load.
            Cursor cursor = context.getContentResolver()
                    .query(DataProvider.userRoomsOfflineUri, projection, "date('now')=date(created_at)", null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) i = cursor.getInt(cursor.getColumnIndex("mycount"));
                cursor.close();
            }
            if (i > 0) {
                // Same wait-then-claim sequence as loadRooms, done inline so the whole cached read
                // happens while this thread holds the monitor.
                synchronized (RoomsListFragmentUser.this) {
                    while (roomsLoading) {
                        //attesa che altro task di caricamento si completi
                        try {
                            wait();
                        } catch (InterruptedException ignored) {
                        }
                    }
                    beginRoomsLoad();

                    if (!roomList.isEmpty()) roomList.clear();
                    // Any failure while reading, including a null cursor, is swallowed, and
                    // whatever rows were added so far still go to task code 6.
                    try {
                        cursor = context.getContentResolver()
                                .query(DataProvider.userRoomsOfflineUri, null, null, null, null);
                        if (cursor.moveToFirst()) {
                            RoomListUser roomListUser;
                            do {
                                roomListUser = new RoomListUser();
                                roomListUser.roomId = cursor.getString(cursor.getColumnIndex("roomid"));
                                roomListUser.roomName = cursor.getString(cursor.getColumnIndex("roomname"));
                                roomListUser.members = cursor.getString(cursor.getColumnIndex("members"));
                                roomListUser.roomDesc = cursor.getString(cursor.getColumnIndex("roomdesc"));
                                roomList.add(roomListUser);
                            } while (cursor.moveToNext());
                        }
                        cursor.close();
                    } catch (Exception ignored) {
                    }
                    // Task code 6 is posted to the UI thread with roomList filled from the cache;
                    // runOnUiThread only queues it, so holding the monitor here does not block the
                    // UI thread.
                    requireActivity().runOnUiThread(new RoomsListTask(this, 6));
                }
            }
            else loadRooms();
        }).start();
        // type is fixed to NOADS, so both switch branches pick repository.noAdsState.
        CommonUtilities.SubType type = CommonUtilities.SubType.NOADS;
        SingleMediatorLiveEvent liveEvent;
        switch (type) {
            case NOADS:
                liveEvent = viewModel.repository.noAdsState;
                break;
            default:
                liveEvent = viewModel.repository.noAdsState;
                break;
        }
        // observeForever is not tied to any lifecycle, so the observer removes itself after its
        // first value and sets noAdsPurchased only once, with null read as false.
        liveEvent.observeForever(new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean value) {
                if (value == null) value = false;
                switch (type) {
                    case NOADS:
                        boolean boolvalue = value;
                        // Both branches leave noAdsPurchased equal to the unboxed value.
                        if (!boolvalue) noAdsPurchased = false;
                        else noAdsPurchased = value;
                        liveEvent.removeObserver(this);
                        break;
                }
            }
        });
    }
}

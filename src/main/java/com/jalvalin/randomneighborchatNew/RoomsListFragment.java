/*
 * Displays a vertical list of chat rooms read from a content provider on background threads. When
 * the view is created, a worker thread counts offline rooms created today. If there are any, it
 * copies them into the shared rooms buffer and posts loadRooms to the UI thread; otherwise
 * loadRoomsFromDatabase queues RoomsListRunnable jobs. The loading flag, guarded by the fragment's
 * monitor, serializes these loaders: each waits while it is true and then calls lockList, and the
 * paths that show the list call unlockList. initializeNativeAds builds the AdLoader and sets
 * adReady, which waitForAds blocks on before posting ad work to the UI thread.
 */
package com.jalvalin.randomneighborchatNew;

import android.annotation.SuppressLint;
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
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.nativead.NativeAd;
import com.jalvalin.randomneighborchatNew.databinding.FragmentRoomsListBinding;
import com.jalvalin.randomneighborchatNew.mydata.DataProvider;
import com.jalvalin.randomneighborchatNew.myapp.SocketInstance;
import com.jalvalin.randomneighborchatNew.tools.CommonUtilities;
import com.jalvalin.randomneighborchatNew.tools.SingleMediatorLiveEvent;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@SuppressLint({

})

public class RoomsListFragment extends Fragment {

    public RoomsListFragmentViewModel viewModel;
    public RecyclerViewAdapter adapter;
    public FragmentRoomsListBinding binding;
    public Context context;
    // Staging buffer that loader threads fill while they hold the loading flag; loadRooms passes
    // it to the adapter and then clears it. The copy-on-write list lets reads run while another
    // thread adds.
    public final CopyOnWriteArrayList<Object> rooms = new CopyOnWriteArrayList<>();
    public AdLoader adLoader;
    public NativeAd nativeAd;
    // True while one loader owns rooms. It is read and written under this fragment's monitor by
    // lockList, unlockList and the wait loops, and each change wakes all waiters.
    public boolean loading = false;
    public final String TAG = RoomsListFragment.class.getSimpleName();
    // Set when initializeNativeAds starts building a loader and reset when a load fails, so a
    // later call can build again.
    public boolean adRequested = false;
    // Becomes true once the AdLoader is built; waitForAds blocks until then.
    public boolean adReady = false;
    // Set once per view from the repository's noAdsState; waitForAds skips ads only when this is
    // true.
    public Boolean noAds = false;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_rooms_list, container, false);
        // Ties binding LiveData updates to the view lifecycle rather than the fragment's, so they
        // stop when the view is destroyed.
        binding.setLifecycleOwner(getViewLifecycleOwner());
        // Kept in a field because the worker threads, the adapter and the AdLoader all use it
        // after this method returns.
        context = binding.getRoot().getContext();
        return binding.getRoot();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The ad outlives view recreation because onDestroyView leaves it alone; it is released
        // only here.
        if (nativeAd != null) {

            nativeAd.destroy();
        }
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // loadRooms checks for null here to tell that the view is gone, and then only releases the
        // list lock.
        binding = null;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d(TAG, "Bindready");
        // Bound to the view lifecycle at RESUMED, so the menu is added on resume and removed when
        // the fragment drops below that state.
        requireActivity().addMenuProvider(new MenuProvider() {
            @Override
            public void onPrepareMenu(@NonNull Menu menu) {

            }

            @Override
            public void onMenuClosed(@NonNull Menu menu) {

            }

            @Override
            public boolean onMenuItemSelected(@NonNull MenuItem menuItem) {
                if (menuItem.getItemId() == R.id.action_refresh_Room_List) {
                    // The refresh runs on a new thread because loadRoomsFromDatabase may block in
                    // wait() until another loader clears loading.
                    new Thread() {
                        @Override
                        public void run() {
                            loadRoomsFromDatabase();
                        }
                    }.start();
                    // Returning true marks the refresh item as handled; any other item is passed
                    // on to other providers.
                    return true;
                }
                return false;
            }

            @Override
            public void onCreateMenu(@NonNull Menu menu, @NonNull MenuInflater menuInflater) {
                menuInflater.inflate(R.menu.room_list_fragment_menu, menu);
                Log.e(TAG, "onCreateMenu");
            }
        }, getViewLifecycleOwner(), Lifecycle.State.RESUMED);

        // The factory passes the application's shared repository, and the provider is scoped to
        // this fragment, so the same ViewModel comes back across configuration changes.
        RoomsListFragmentViewModel.RoomsListFragmentViewModelFactory factory = new RoomsListFragmentViewModel.RoomsListFragmentViewModelFactory(((SocketInstance) requireActivity().getApplication()).container.repository);
        viewModel = new ViewModelProvider(this, factory).get(RoomsListFragmentViewModel.class);

        LinearLayoutManager linearLayoutManagerHorizontal = new LinearLayoutManager(context);
        linearLayoutManagerHorizontal.setOrientation(RecyclerView.VERTICAL);
        // Dividers take the layout manager's orientation, so they are drawn between vertical rows.
        DividerItemDecoration mDividerItemDecoration = new DividerItemDecoration(context,
                linearLayoutManagerHorizontal.getOrientation());
        binding.roomslist.setLayoutManager(linearLayoutManagerHorizontal);
        binding.roomslist.addItemDecoration(mDividerItemDecoration);
        binding.roomslist.setItemAnimator(new DefaultItemAnimator());

        // Chooses on a worker thread between today's cached rows and a full reload, which keeps
        // provider queries off the UI thread.
        new Thread() {
            @Override
            public void run() {
                boolean alreadyLoadedToday = false;
                // SQLite's date('now') is in UTC, so a row counts when date(created_at) equals the
                // current UTC date. One such row makes mycount 1 and selects the cached path.
                Cursor checkDateCursor = context.getContentResolver().query(DataProvider.mainRoomsOfflineUri, new String[]{"count(*) as mycount"},
                        "date('now')=date(created_at)", null, null);
                // A null cursor or an empty result leaves alreadyLoadedToday false, so the code
                // falls back to a full reload.
                if (checkDateCursor != null) {

                    if (checkDateCursor.moveToFirst()) {
                        int mycount = checkDateCursor
                                .getInt(checkDateCursor.getColumnIndex("mycount"));
                        if (mycount > 0) {
                            alreadyLoadedToday = true;
                        }
                    }
                    checkDateCursor.close();
                }
                if (alreadyLoadedToday) {
                    synchronized (RoomsListFragment.this) {
                        // The try spans the whole read, so any failure still reaches the hand-off
                        // below, which is the step that eventually clears loading.
                        try {
                            // Loops rather than waiting once, because notifyAll wakes every waiter
                            // and another may claim the lock first. lockList then claims it under
                            // the same monitor.
                            while (loading) {
                                try {
                                    RoomsListFragment.this.wait();
                                } catch (InterruptedException ignored) {
                                }
                            }
                            lockList();
                            if (!rooms.isEmpty()) {
                                rooms.clear();
                            }
                            String[] projection = null;
                            // A null projection returns every column; only the four read below are
                            // used.
                            Cursor cursor = context.getContentResolver().query(DataProvider.mainRoomsOfflineUri, projection, null, null, null);
                            if (cursor != null) {
                                if (cursor.moveToFirst()) {
                                    do {
                                        RoomList roomListModel = new RoomList();
                                        roomListModel.roomId = cursor.getString(cursor.getColumnIndex("roomid"));
                                        roomListModel.roomName = cursor.getString(cursor.getColumnIndex("roomname"));
                                        roomListModel.roomIcon = cursor.getString(cursor.getColumnIndex("roomicon"));
                                        roomListModel.members = cursor.getString(cursor.getColumnIndex("members"));
                                        rooms.add(roomListModel);
                                    } while (cursor.moveToNext());
                                }

                                cursor.close();
                            }
                        } catch (Exception ignored) {
                        } 
                        // loadRooms is also synchronized, so it runs only after this block
                        // releases the monitor. If the fragment has been detached meanwhile,
                        // the list is only released.
                        FragmentActivity activity = getActivity();
                        if (activity != null) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loadRooms();
                                }
                            });
                        } else {
                            unlockList();
                        }
                    }
                } else {
                    // No rows from today, so the rooms are fetched fresh; this call blocks on the
                    // monitor like the branch above.
                    loadRoomsFromDatabase();
                }
            }
        }.start();

        SingleMediatorLiveEvent<Boolean> noAdsState = null;
        // The switch is on the constant SubType.NOADS, so the NOADS case runs; both cases select
        // the repository's noAdsState.
        switch (CommonUtilities.SubType.NOADS) {
            case NOADS:
                noAdsState = viewModel.repository.noAdsState;
                break;
            default:
                noAdsState = viewModel.repository.noAdsState;
                break;
        }
        final SingleMediatorLiveEvent<Boolean> finalNoAdsState = noAdsState;
        // observeForever is not tied to a lifecycle, so the observer removes itself after the
        // first value; noAds is therefore read once per view creation.
        noAdsState.observeForever(new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                // A null event counts as false, so ads stay enabled.
                if (aBoolean == null) {
                    aBoolean = false;
                }
                switch (CommonUtilities.SubType.NOADS) {
                    case NOADS:
                        // Both branches copy the value: true sets noAds to true, and false sets it
                        // to false.
                        if (!aBoolean) {
                            noAds=false;
                        } else {
                            noAds = aBoolean;
                        }
                        break;
                    default:
                        break;
                }

                finalNoAdsState.removeObserver(this);
            }
        });
    }

    // Called on the UI thread from the startup worker and holds the monitor. It hands rooms to the
    // adapter, clears the buffer, then chooses the ad path. With no AdLoader yet, or with one that
    // is not loading and holds no ad, it shows the list, releases the lock and starts waitForAds
    // on a new thread. While a load is pending it only shows the list and releases the lock. With
    // an ad already held it defers to refreshAds.
    public synchronized void loadRooms() {
        // A destroyed view leaves nothing to fill, so only the lock is released to let waiting
        // loaders proceed.
        if (binding == null) {
            unlockList();
            return;
        }
        if (adapter == null) {
            // The adapter is created on the first call and reused afterwards; the empty lambda
            // ignores the adapter's menu callback.
            adapter = new RecyclerViewAdapter(context, rooms, 5
                    , new RoomsListCallback(this)
                    , (menu, hasBeenChat) -> {

            });
            binding.roomslist.setAdapter(adapter);
        } else {
            adapter.updateList(rooms);
        }
        // Cleared after the hand-off so the next loader starts from an empty buffer.
        rooms.clear();
        if (adLoader != null) {
            if (!adLoader.isLoading()) {
                if (nativeAd != null) {
                    refreshAds();
                } else {
                    showList();
                    unlockList();
                    // waitForAds blocks on the monitor until adReady, so it needs its own thread
                    // rather than the UI thread.
                    new Thread() {
                        public void run() {
                            waitForAds();
                        }
                    }.start();
                }
            } else {
                showList();
                unlockList();
            }
        } else {
            showList();
            unlockList();
            new Thread() {
                public void run() {
                    waitForAds();
                }
            }.start();
        }
    }

    /** Called by MainActivity2.loadAds() on every tab: starts this tab's native ads. */
    public final void loadBannerAd() {
        requestNativeAds();
    }

    // Synchronized entry point, so the build in initializeNativeAds runs while holding the
    // monitor.
    public synchronized void requestNativeAds() {
        initializeNativeAds();
    }

    public void initializeNativeAds() {
        // Builds at most one AdLoader while none is requested and no ad is held; a failure clears
        // adRequested, which allows a rebuild. This method builds the loader but does not itself
        // request an ad.
        if ((!adRequested) && (nativeAd == null)) {

            adRequested = true;

            Log.d(TAG, "StartinitializeNativeAds");
            AdLoader.Builder builder = new AdLoader.Builder(context, getString(R.string.roomlist_nativead));
            // RoomsListCallback receives the loaded native ad, and the listener below handles
            // failures.
            adLoader = builder.forNativeAd(new RoomsListCallback(this))
                    .withAdListener(new AdListener() {
                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                            adRequested = false;
                            ResponseInfo responseInforesponse = adError.getResponseInfo();
                            Log.d(TAG, "initializeNativeAds:" + responseInforesponse);
                            Log.d(TAG, "adError:" + adError.getMessage());
                            // With no further load pending, refreshAds runs; with nativeAd still
                            // null it releases the lock and shows the list, so the screen does not
                            // stay on the loader.
                            if (!adLoader.isLoading()) {
                                refreshAds();
                            }
                        }
                    }).build();
            // Setting adReady under the monitor and calling notifyAll wakes any waitForAds thread
            // blocked in its loop.
            synchronized (RoomsListFragment.this) {
                adReady = true;
                RoomsListFragment.this.notifyAll();
            }
        }
    }


    public synchronized void refreshAds() {
        // With no ad to place, the list lock is released and the rows are shown as they are.
        // Otherwise RoomsListRunnable code 7 runs on a new thread, and this method leaves loading
        // set.
        if (nativeAd == null) {

            unlockList();
            showList();



        } else {
            Thread thread = new Thread(new RoomsListRunnable(this, 7));
            thread.start();
        }
    }

    // Blocks the calling thread until the AdLoader is built, then posts RoomsListRunnable code 6
    // to the UI thread. wait() releases the monitor while sleeping, so initializeNativeAds can
    // enter and set adReady.
    public synchronized void waitForAds() {

        // A noAds value of null or false proceeds to the ad path; only true skips ads entirely.
        if ((noAds == null) || (!noAds)) {

            while (!adReady) {
                try {
                    RoomsListFragment.this.wait();
                } catch (InterruptedException ignored) {
                }
            }
            // adLoader is checked again after waking; when it is null, nothing is posted.
            boolean canDo = adLoader != null;
            if (canDo) {

                requireActivity().runOnUiThread((new RoomsListRunnable(this, 6)));
            }
        }
    }


    // notifyAll wakes the waiters, which recheck loading and keep waiting because it is now true.
    public synchronized void lockList() {
        loading = true;
        RoomsListFragment.this.notifyAll();
    }

    public synchronized void unlockList() {
        loading = false;
        notifyAll();
    }

    // Waits for any other loader, claims the lock and empties the buffer. It then runs
    // RoomsListRunnable codes 4 and 5 on a single-thread executor, so 5 starts only after 4
    // finishes. This method does not release the lock itself.
    public synchronized void loadRoomsFromDatabase() {
        while (loading) { // while another thread is running, this will cause it to wait

            try {
                wait();
            } catch (InterruptedException ignored) {
            }
        }
        lockList();
        if (!rooms.isEmpty()) {
            rooms.clear();
        }
        ExecutorService executorService = Executors.newSingleThreadExecutor();
        executorService.submit(new RoomsListRunnable(this, 4));
        executorService.submit(new RoomsListRunnable(this, 5));
        // shutdown lets both queued tasks finish but accepts no new ones, so the executor's thread
        // ends after task 5.
        executorService.shutdown();
    }

    // Touches views, so it needs a live binding and the UI thread; it hides the progress loader
    // once the rows are visible.
    public void showList() {
        binding.roomslist.setVisibility(View.VISIBLE);
        binding.pbLoader.hide();
    }
}

/*
 * Lists the user's favorite contacts in a RecyclerView and places native ads among them.
 * loadFriends rebuilds items from the local contacts provider, and refreshFriends queues two
 * background tasks instead. updateList then hands items to the adapter, ends loading and chooses
 * between the ad path and a plain list. The loading flag, with wait and notifyAll on the
 * fragment's own monitor, keeps loads from overlapping. adsReady holds prepareAdPages back until
 * startNativeAds has built the AdLoader.
 */
package com.jalvalin.randomneighborchatNew.mytabs;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.nativead.NativeAd;
import com.jalvalin.randomneighborchatNew.R;
import com.jalvalin.randomneighborchatNew.RecyclerViewAdapter;
import com.jalvalin.randomneighborchatNew.admob.MyAdmobInitializer;
import com.jalvalin.randomneighborchatNew.chatactivities.ChatActivityPrivate;
import com.jalvalin.randomneighborchatNew.databinding.FavoriteChatListFragmentBinding;
import com.jalvalin.randomneighborchatNew.downloadutils.DownLoadReceiverService;
import com.jalvalin.randomneighborchatNew.models.FriendItem;
import com.jalvalin.randomneighborchatNew.myapp.SocketInstance;
import com.jalvalin.randomneighborchatNew.mydata.DataProvider;
import com.jalvalin.randomneighborchatNew.mymain.MainActivity2;
import com.jalvalin.randomneighborchatNew.network.VolleySingleton;
import com.jalvalin.randomneighborchatNew.services.GCMIntentService;
import com.jalvalin.randomneighborchatNew.tools.CommonUtilities;
import com.jalvalin.randomneighborchatNew.viewmodels.FavoriteChatListFragmentViewModel;

import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

@SuppressLint({})
public class FavoriteChatListFragment extends Fragment {


    // Filled by loader threads and read on the UI thread; the copy-on-write list allows adding and
    // iterating without extra locking. updateList clears it once the adapter has been given it.
    public final CopyOnWriteArrayList items = new CopyOnWriteArrayList();
    public final int pageSize = 5;
    public Dialog loadingDialog;
    // Number of ad pages, recomputed by prepareAdPages and kept within 1 to 5.
    public int pageCount = 5;
    // Row count recorded by updateList just before items is cleared, so prepareAdPages still knows
    // how many rows were shown.
    public int itemCount = 0;
    public FavoriteChatListFragmentViewModel viewModel;
    public Context context;
    public FavoriteChatListFragmentBinding binding;
    public OnFragmentInteractionListener listener;
    public RecyclerViewAdapter adapter;
    // startNativeAds returns early once this is non-null; onDestroy destroys each ad and empties
    // it.
    public CopyOnWriteArrayList nativeAds;
    public AdLoader adLoader;
    public Boolean isSubscribed =  false;

    // Static, so it is shared by every instance; onStart sets it and onDestroy clears it.
    public static boolean isStarted = false;
    // Written only by beginLoading and endLoading. loadFriends and refreshFriends wait while it is
    // true.
    public boolean loading = false;
    // True from when startNativeAds builds the loader until the failure listener clears it, so a
    // second start is refused meanwhile.
    public boolean adsLoading = false;
    // Set by startNativeAds only after adLoader is assigned, so adLoader is non-null once
    // prepareAdPages passes its wait.
    public boolean adsReady = false;
    public int pendingCount = 0;
    public int failureCount = 0;

    public FavoriteChatListFragment() {

    }


    // Runs on worker threads because it blocks and runs content queries. Loading is still true
    // when it returns; only endLoading, reached through updateList or showNativeAds, clears it.
    public final synchronized void loadFriends() {
        // wait releases the monitor so the current load can reach endLoading. The loop rechecks
        // after every wakeup, and interrupts are ignored.
        while (loading) {
            try {
                wait();
            } catch (InterruptedException ignored) {
            }
        }
        try{
            // The load is claimed before items is cleared, so a concurrent load or refresh waits
            // instead of mixing rows.
            beginLoading();
            if (items != null) {
                if (!items.isEmpty()) {
                    items.clear();
                }
            }

            Cursor cursor;
            cursor = context.getContentResolver().query(DataProvider.myContactsUri, null, null, null, null);
            if (cursor != null) {
                try {
                if (cursor.moveToFirst()) {
                    do {
                        FriendItem item = new FriendItem();
                        item.setNickName(cursor.getString(cursor.getColumnIndex("name")));
                        item.setGender(cursor.getString(cursor.getColumnIndex("gender")));
                        // age, fstatus (points) and requesttype (visits) are parsed from strings.
                        // A null or non-numeric value throws, which drops the remaining rows and
                        // leads to the outer catch; the finally still closes the cursor.
                        item.setAge(Integer.parseInt(cursor.getString(cursor.getColumnIndex("age"))));
                        item.setEmail(cursor.getString(cursor.getColumnIndex("email")));
                        item.setRegId(cursor.getString(cursor.getColumnIndex("gcm_regid")));
                        item.setLocLat(cursor.getString(cursor.getColumnIndex("loclat")));
                        item.setLocLong(cursor.getString(cursor.getColumnIndex("loclong")));

                        // Unread lookup per contact: status becomes the count as text, so 3
                        // becomes "3", or an empty string when there is no cursor or row.
                        Cursor cursorCount = context.getContentResolver().query(DataProvider.myNewMessagesUri, new String[]{"count"}, "email = ? ", new String[]{item.getEmail()}, null);
                        if (cursorCount != null) {
                            if (cursorCount.moveToFirst()) {
                                item.setStatus(String.valueOf(cursorCount.getInt(cursorCount.getColumnIndex("count"))));
                            } else {
                                item.setStatus("");
                            }
                            cursorCount.close();
                        } else {
                            item.setStatus("");
                        }
                        item.setAvatar(cursor.getString(cursor.getColumnIndex("avatar")));
                        item.setRank(cursor.getString(cursor.getColumnIndex("rank")));
                        item.setActivityLevel(cursor.getString(cursor.getColumnIndex("activitylevel")));
                        item.setDeviceId(cursor.getString(cursor.getColumnIndex("device_id")));
                        item.setPoints(Integer.parseInt(cursor.getString(cursor.getColumnIndex("fstatus"))));
                        item.setVisits(Integer.parseInt(cursor.getString(cursor.getColumnIndex("requesttype"))));
                        items.add(item);
                    } while (cursor.moveToNext());
                }
                } finally {
                    cursor.close();
                }
            }
            requireActivity().runOnUiThread(new FavoriteChatTaskRunnable(this, 6));
        }catch (Exception ignored) {
            if(getActivity()!=null){
                requireActivity().runOnUiThread(new FavoriteChatTaskRunnable(this, 6));
            }
        }
    }

    // itemCount is recorded first because items is emptied right after the adapter receives it.
    public final synchronized void updateList() {

        this.itemCount =  items.size();
        if (adapter == null) {
            setupAdapter(items);
        } else {
            adapter.updateItems(items);
        }

        items.clear();

        if (this.adLoader != null){
            // Loader idle: if ads are held, showNativeAds shows the list and places them;
            // otherwise the plain list is shown and FavoriteChatListFragment$9 recomputes the ad
            // pages.
            if(!this.adLoader.isLoading()){
                if (nativeAds!=null) {
                    if (nativeAds.size() > 0) {
                        showNativeAds();
                    }else{
                        showList();
                        endLoading();
                        new FavoriteChatListFragment$9(this).start();
                    }
                }else{
                    showList();
                    endLoading();
                    new FavoriteChatListFragment$9(this).start();
                }
            }else{
                // Loader still busy: the list is shown now, and the failure listener calls
                // showNativeAds later if loading fails.
                showList();
                endLoading();
            }
        }else{
            // No loader yet: FavoriteChatListFragment$10 runs prepareAdPages, which waits until
            // startNativeAds sets adsReady.
            showList();
            endLoading();
            new FavoriteChatListFragment$10(this).start();
        }
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);

        // A host activity that does not implement OnFragmentInteractionListener makes attaching
        // fail with a ClassCastException naming the context.
        try {
            listener = (OnFragmentInteractionListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        requireActivity().getMenuInflater().inflate(R.menu.favcontextmenu, menu);
    }

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState)
    {
        this.binding = DataBindingUtil.inflate(inflater, R.layout.favorite_chat_list_fragment, container, false);
        this.binding.setLifecycleOwner(getViewLifecycleOwner());
        // context stays null until this runs; onViewCreated and the loader threads depend on it.
        this.context = this.binding.getRoot().getContext();
        return this.binding.getRoot();
    }

    @Override
    public final void onDestroy() {
        if(nativeAds!=null){
            if (nativeAds.size()>0){
                for (NativeAd nativeAd : (CopyOnWriteArrayList<NativeAd>) nativeAds) {
                    nativeAd.destroy();
                }
                nativeAds.clear();
            }
        }
        super.onDestroy();
        // The dialog is dismissed after super.onDestroy in case updateSubInfo left it showing.
        isStarted = false;
        CommonUtilities.dismissDialog(getActivity(), loadingDialog);
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // The binding holds view references and the fragment can outlive its view, so the binding
        // is dropped here; showList needs it non-null.
        this.binding = null;
    }

    @Override
    public final void onStart() {
        super.onStart();
        isStarted = true;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
           Log.d("FavoriteChatListFragment", "Bindready");
            this.loadingDialog = new Dialog(this.context,R.style.NewDialog);
            this.loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            // The repository comes from the application object, cast to SocketInstance, and is
            // passed through the view model factory.
            FavoriteChatListFragmentViewModel.FavoriteChatListFragmentViewModelFactory factory =
                    new  FavoriteChatListFragmentViewModel.FavoriteChatListFragmentViewModelFactory(
                            (((SocketInstance) requireActivity().getApplication()).container)
                                    .repository);

            this.viewModel = new ViewModelProvider(this, factory).get(FavoriteChatListFragmentViewModel.class);

            // Tied to the view lifecycle and active only while RESUMED, so the refresh item goes
            // away when the view pauses or is destroyed.
            requireActivity().addMenuProvider(new FavoriteChatListFragment$1(this),
                    getViewLifecycleOwner(), Lifecycle.State.RESUMED);

            final LinearLayoutManager layoutManager = new LinearLayoutManager(this.context);
            layoutManager.setOrientation(RecyclerView.VERTICAL);
            DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this.context, layoutManager.getOrientation());
            binding.recyclerView.setLayoutManager(layoutManager);
            binding.recyclerView.addItemDecoration(dividerItemDecoration);
            binding.recyclerView.setItemAnimator(new DefaultItemAnimator());

            // All four refresh events are observed with the view lifecycle, so the observers stop
            // when the view is destroyed; each gets its own FavoriteChatActionObserver kind, 0 to
            // 3.
            GCMIntentService.favoriteRefreshEvent.observe(getViewLifecycleOwner(),
                    new FavoriteChatActionObserver(this, 0));
            DownLoadReceiverService.favoriteRefreshEvent.observe(getViewLifecycleOwner(),
                    new FavoriteChatActionObserver(this, 1));
            ChatActivityPrivate.pendingRefreshEvent.observe(getViewLifecycleOwner(),
                    new FavoriteChatActionObserver(this, 2));
            ChatActivityPrivate.favoriteRefreshEvent.observe(getViewLifecycleOwner(),
                    new FavoriteChatActionObserver(this, 3));

            CommonUtilities.SubType adsSubType = CommonUtilities.SubType.NOADS;
            final LiveData adsResult = viewModel.repository.noAdsState;
            adsResult.observeForever(new FavoriteChatListFragment$11(this, adsSubType, adsResult));
            // The initial fill runs off the UI thread, where FavoriteChatListFragment$6 picks
            // between loadFriends and refreshFriends.
            new FavoriteChatListFragment$6(this).start();
    }

    /** Called by MainActivity2.loadAds() on every tab: starts this tab's native ads. */
    public final void loadBannerAd() {
        // Despite the name, this only builds the native ad loader, through initNativeAds.
        initNativeAds();
    }

    public final synchronized void initNativeAds(){
        startNativeAds();
    }

    public final void startNativeAds(){
        Log.d("FavoriteChatListFragment", "StartinitializeNativeAds");
        // Returns early for no-ads subscribers (a null flag counts as not subscribed), while a
        // loader is being built, or once ads are held.
        if ((isSubscribed != null && isSubscribed) || (this.adsLoading) || (nativeAds != null)) {
            return;
        }
        this.adsLoading = true;
        this.adLoader = new AdLoader.Builder(requireContext(), getString(R.string.favlist_nativead))
                .forNativeAd(new FavoriteChatListListener(this))
                .withAdListener(new FavoriteChatListFragment$7(this)).build();
        // notifyAll needs the monitor held; it wakes prepareAdPages threads waiting on adsReady.
        synchronized (this) {
            adsReady = true;
            notifyAll();
        }
    }

    // Ends loading and shows the list even with no ads; ad placement (FavoriteChatTaskRunnable
    // kind 2) runs on its own thread only when at least one ad is held.
    public final synchronized void showNativeAds(){
        endLoading();
        showList();
        if (nativeAds == null) return;
        if(nativeAds.size()<=0) return;
        Thread thread = new Thread(new FavoriteChatTaskRunnable(this, 2));
        thread.start();
    }

    public final synchronized void prepareAdPages(){
        if (isSubscribed != null && isSubscribed) {
            return;
        }

        while (!adsReady) {
            try {
                wait();
            } catch (InterruptedException ignored) {
            }
        }
        // The double division avoids integer truncation. The result is clamped to 1 to 5: 12 rows
        // give ceil(2.4) = 3, 0 rows give 1, and 30 rows give 6, which becomes 5.
        pageCount = (int) Math.ceil(itemCount / (double) pageSize);
        if (pageCount <= 0) {
            pageCount = 1;
        }
        if (pageCount >= 5) {
            pageCount = 5;
        }
        // While the loader is busy nothing is posted; otherwise kind 8 runs on the UI thread if
        // the fragment is still attached.
        if(this.adLoader.isLoading()) return;
        if (getActivity() != null) requireActivity().runOnUiThread(new FavoriteChatTaskRunnable(this, 8));
    }
    public final synchronized void beginLoading(){
        this.loading = true;
        notifyAll();
    }
    public final synchronized void endLoading(){
        this.loading = false;
        notifyAll();
    }
    // Uses the same wait-then-claim steps as loadFriends, but the rows come from two queued tasks
    // rather than the local query.
    public final synchronized void refreshFriends() {
        while (loading) {
            try {
                wait();
            } catch (InterruptedException ignored) {
            }
        }
        beginLoading();
        if (items != null) {
            if (!items.isEmpty()) {
                items.clear();
            }
        }
        // A single-thread executor runs kind 7 and then kind 0, in order, on one worker. shutdown
        // lets both finish but accepts no new tasks, so the thread ends afterwards.
        final ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.submit(new FavoriteChatTaskRunnable(this, 7));
        executor.submit(new FavoriteChatTaskRunnable(this, 0));
        executor.shutdown();

    }

    public final void setupAdapter( CopyOnWriteArrayList items){
        adapter = new RecyclerViewAdapter(
                requireContext(),
                items, 10,
                new FavoriteChatListListener(this),
                new FavoriteChatListListener(this));
        // The list is made visible before the adapter is attached.
        showList();
        binding.recyclerView.setAdapter(adapter);
    }

    public final void showList(){
        binding.recyclerView.setVisibility(View.VISIBLE);
        binding.loadingView.hide();
    }
    // Shows the loading dialog, then POSTs a JSON body with requster set to
    // MainActivity2.userEmail and receiver set to the item's email.
    public final void updateSubInfo(FriendItem item){
        int finalmsg_id = R.string.updatingSubInfo;
        CommonUtilities.showLoadingDialog(context, this.loadingDialog, finalmsg_id,0.5f);
        final RequestQueue queue = VolleySingleton.getInstance(context).requestQueue;
        String loc_url = "https://api.example/gcm_server_php/getUpdatedSubInfoVolMod.php";
        HashMap<String, String> post_param = new HashMap<>();
        post_param.put("requster", MainActivity2.userEmail);
        post_param.put("receiver", item.getEmail());
        FavoriteChatListFragment$12 request_json = new FavoriteChatListFragment$12(Request.Method.POST,
                loc_url, new JSONObject(post_param), new VolleyResponseHandler(this, item, 0), new VolleyResponseHandler(this, item, 1));
        queue.add(request_json);
    }



    // Contract the host activity must meet, checked in onAttach.
    public interface OnFragmentInteractionListener {
        public abstract MyAdmobInitializer getAdmobInitializer2();
    }

}

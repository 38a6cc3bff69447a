/*
 * Fragment that lists posters with their posts, loaded from local tables or from a server,
 * alongside a native ad. Loads are serialized by the loading flag under the fragment's monitor.
 * refreshPosts and the startup thread wait while the flag is set, call lockLoading and fill posts,
 * and updateAdapter releases the flag through unlockLoading. Ads use a second handshake:
 * initializeNativeAds builds the AdLoader, then sets adsInitialized and notifies, which frees
 * waitForAds threads started from updateAdapter. The no-ads state observed in onViewCreated sets
 * adPending, which lets waitForAds return at once.
 */
package com.jalvalin.randomneighborchatNew.mytabs;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.nativead.NativeAd;
import com.jalvalin.randomneighborchatNew.MediaShareFragmentViewModel;
import com.jalvalin.randomneighborchatNew.MyDiffUtilCallBackOnLine;
import com.jalvalin.randomneighborchatNew.R;
import com.jalvalin.randomneighborchatNew.adapters.CustomAdapterPostVertical;
import com.jalvalin.randomneighborchatNew.databinding.FragmentMediashareListModBinding;
import com.jalvalin.randomneighborchatNew.models.PostItem;
import com.jalvalin.randomneighborchatNew.models.PosterItem;
import com.jalvalin.randomneighborchatNew.myapp.SocketInstance;
import com.jalvalin.randomneighborchatNew.mymain.MainActivity2;
import com.jalvalin.randomneighborchatNew.network.VolleySingleton;
import com.jalvalin.randomneighborchatNew.tools.CommonUtilities;
import com.jalvalin.randomneighborchatNew.tools.SingleMediatorLiveEvent;

import java.util.concurrent.CopyOnWriteArrayList;

public class MediaShareFragment extends Fragment {
    public final String TAG = MediaShareFragment.class.getSimpleName();
    /**
     * Working list filled by the loaders. updateAdapter hands its content to the adapter and then
     * clears it, so it is empty between loads.
     */
    public final CopyOnWriteArrayList<PosterItem> posts = new CopyOnWriteArrayList<>();
    /**
     * Replaced by a fresh list for each poster during the local load and reset by updateAdapter.
     */
    public CopyOnWriteArrayList<PostItem> postItems = new CopyOnWriteArrayList<>();
    public AdLoader adLoader;
    public NativeAd nativeAd;
    public CustomAdapterPostVertical adapter;
    /**
     * Guarded by this fragment's monitor. Only lockLoading and unlockLoading change it, and both
     * call notifyAll so waiters recheck.
     */
    public boolean loading = false;
    public Dialog dialog;
    /**
     * Boxed. Null behaves like false in waitForAds.
     */
    public Boolean adPending = false;
    /**
     * Blocks a second loader build while one is in progress. The failure listener clears it.
     */
    public boolean initializingAds = false;
    /**
     * Set true in initializeNativeAds once the AdLoader exists. waitForAds threads wait for it.
     */
    public boolean adsInitialized = false;
    public FragmentMediashareListModBinding binding;
    /**
     * Taken from the inflated root view in onCreateView. Background threads use it for content
     * queries and requests.
     */
    public Context context;
    public MediaShareFragmentViewModel viewModel;

    /**
     * The first call creates the adapter over posts. Later calls diff posts against the adapter's
     * items, dispatch the result, then replace the items with posts.
     */
    public final synchronized void updateAdapter() {

        if (adapter == null) {
            adapter = new CustomAdapterPostVertical(posts, new com.jalvalin.randomneighborchatNew.LogOnlyListener(27));
            binding.recyclerView.setAdapter(adapter);
        } else {
            DiffUtil.calculateDiff(new MyDiffUtilCallBackOnLine(posts, adapter.items)).dispatchUpdatesTo(adapter);
            adapter.items.clear();
            adapter.items.addAll(posts);
        }

        // Both lists are emptied after their content reaches the adapter, so the next load starts
        // empty.
        postItems = new CopyOnWriteArrayList<>();
        posts.clear();

        // No AdLoader yet: show the list, release loading, and wait in the background for the
        // loader to be built.
        if (adLoader == null) {
            showList();
            unlockLoading();
            new MediaShareFragment$4(this).start();
            return;
        }


        // An ad load is already running, so only the list and loading lock are handled.
        if (adLoader.isLoading()) {
            showList();
            unlockLoading();
        } else {
            // A loaded ad exists, and refreshAds runs MediaShareTask 1 on a new thread. In this
            // branch loading stays set when updateAdapter returns.
            if (nativeAd != null) refreshAds();
            else {
                showList();
                unlockLoading();
                // The loader is idle with no ad. After the wait, waitForAds posts MediaShareTask
                // 5.
                new MediaShareFragment$3(this).start();

            }
        }
    }

    // Blocks until the ad loader has been built, unless ads are switched off
    public final synchronized void waitForAds() {

        // Returns early when adPending is true. Null or false falls through to the wait.
        if (adPending != null && adPending) return;
        // wait releases the monitor, so initializeNativeAds can set the flag. The loop also
        // absorbs wakeups from the loading methods, which notify on the same monitor.
        while (!adsInitialized) {
            try {
                wait();
            } catch (InterruptedException ignored) {
            }
        }

        if (adLoader != null) {
            // requireActivity throws if the fragment has detached by the time the wait ends.
            requireActivity().runOnUiThread(new MediaShareTask(this, 5));
        }

    }

    /**
     * Does not wait. Callers must first loop until loading is false while holding the monitor, as
     * refreshPosts does.
     */
    public final synchronized void lockLoading() {
        loading = true;
        notifyAll();
    }

    public final synchronized void unlockLoading() {
        loading = false;
        notifyAll();
    }

    /** Called by MainActivity2.loadAds() on every tab: starts this tab's native ads. */
    public final void loadBannerAd() {
        initializeAds();
    }

    /**
     * Holds the monitor for the whole build, and the inner synchronized block re-enters it.
     */
    public final synchronized void initializeAds() {
        initializeNativeAds();
    }

    public final void initializeNativeAds() {
        // Skips while a build is pending or once an ad is held. A failed load clears
        // initializingAds so this can run again.
        if (initializingAds || nativeAd != null) return;

        initializingAds = true;
        Log.d(TAG, "StartinitializeNativeAds");
        // Loaded ads go to MediaShareCallback 2 and failures to MediaShareFragment$10. build()
        // only creates the loader and makes no ad request here.
        adLoader = new AdLoader.Builder(requireActivity(), getString(R.string.medialistfragment_nativead))
                .forNativeAd(new MediaShareCallback(this, 2))
                .withAdListener(new MediaShareFragment$10(this)).build();

        // Set after adLoader is assigned, so threads woken here see a non-null loader.
        synchronized (this) {
            adsInitialized = true;
            notifyAll();
        }

    }

    public final synchronized void refreshAds() {

        // With no ad to refresh, this releases loading and shows the list directly.
        if (nativeAd == null) {
            unlockLoading();
            showList();
            return;
        }

        // Otherwise the refresh runs as MediaShareTask 1 on a new thread, and loading is left set.
        Runnable runnable = new MediaShareTask(this, 1);
        Thread thread = new Thread(runnable);
        thread.start();
    }


    /**
     * Expects loading to be set; refreshPosts locks before calling it. Success and error go to
     * MediaShareCallback 5 and 6.
     */
    public final void fetchPosts() {
        // Both lists are emptied before the request, so the response starts from empty lists.
        if (!postItems.isEmpty()) postItems.clear();

        if (!posts.isEmpty()) posts.clear();

        // Posted to the UI thread because fetchPosts runs on background threads, such as the
        // refresh menu thread.
        requireActivity().runOnUiThread(new MediaShareTask(this, 6));

        String url = "https://cgm.app-backend.example/gcm_server_php/get_posts_list_devid_rat.php";

        StringRequest postRequest = new MediaShareFragment$8(Request.Method.POST, url, new MediaShareCallback(this, 5),
                new MediaShareCallback(this, 6));

        // Returns as soon as the request is queued, with loading still set.
        VolleySingleton.getInstance(context.getApplicationContext()).requestQueue.add(postRequest);
    }

    /**
     * Waits on the monitor until no load is active, claims it, then starts the fetch. The menu and
     * startup paths call it from their own threads, since the wait can block.
     */
    public final synchronized void refreshPosts() {
        while (loading) {
            try {
                wait();
            } catch (InterruptedException ignored) {
            }
        }
        lockLoading();
        fetchPosts();
    }



    /**
     * Touches views, so callers need the main thread and a non-null binding.
     */
    public final void showList() {
        binding.recyclerView.setVisibility(View.VISIBLE);
        binding.loadingIndicator.hide();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        binding = (FragmentMediashareListModBinding) DataBindingUtil.inflate(inflater,
                R.layout.fragment_mediashare_list_mod, container, false, null);
        binding.setLifecycleOwner(this);
        // Taken from the root view, so context exists before onViewCreated runs.
        context = binding.getRoot().getContext();
        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the held ad.
        if (nativeAd != null) nativeAd.destroy();
        CommonUtilities.dismissDialog(getActivity(), dialog);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this, binding is null, so showList and updateAdapter need a live view.
        binding = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Log.d(TAG, "Bindready");

        // Any exception, including a cast failure when the host is not MainActivity2, is ignored.
        try {
            ((MainActivity2) getActivity()).initAdMob();
        }
        catch (Exception ignored) {}

        // The menu follows the view lifecycle and is active only while the fragment is at least
        // RESUMED.
        requireActivity().addMenuProvider(new MediaShareFragment$1(this), getViewLifecycleOwner(), Lifecycle.State.RESUMED);


        dialog = new Dialog(context, R.style.NewDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        Application application = requireActivity().getApplication();

        MediaShareFragmentViewModel.MediaShareFragmentViewModelFactory factory
                = new MediaShareFragmentViewModel.MediaShareFragmentViewModelFactory(((SocketInstance) application).container.repository);
        viewModel = new ViewModelProvider(this, factory).get(MediaShareFragmentViewModel.class);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(context,
                linearLayoutManager.getOrientation());
        binding.recyclerView.setLayoutManager(linearLayoutManager);
        binding.recyclerView.addItemDecoration(itemDecoration);
        binding.recyclerView.setItemAnimator(new DefaultItemAnimator());

        binding.refreshButton.setOnClickListener(new MediaShareClickListener(this, 0));
        binding.addButton.setOnClickListener(new MediaShareClickListener(this, 1));

        // The initial load runs off the main thread.
        new MediaShareFragment$2(this).start();

        // subType is fixed to NOADS, so both switch cases pick noAdsState.
        CommonUtilities.SubType subType = CommonUtilities.SubType.NOADS;
        SingleMediatorLiveEvent liveEvent;

        switch (subType) {
            case NOADS:
                liveEvent = viewModel.chatRepository.noAdsState;
                break;
            default:
                liveEvent = viewModel.chatRepository.noAdsState;
                break;
        }



        // observeForever is not tied to a lifecycle. The observer removes itself after its first
        // NOADS value.
        liveEvent.observeForever(new MediaShareFragment$9(this, subType, liveEvent));

    }
}

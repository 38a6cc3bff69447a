/*
 * Shows the contact history list in a RecyclerView with native ads mixed in, and coordinates
 * worker threads through the fragment's own monitor. onViewCreated wires up the view model, menu,
 * list and observers, then starts the first reload. reloadContacts lets only one reload run at a
 * time by using the loading flag. requestAdLoad waits on adsReady, which initNativeAds sets once
 * the AdLoader exists. The no-ads observer can stop ad requests, and onDestroy releases the held
 * ads and resets isStarted.
 */
package com.jalvalin.randomneighborchatNew.mytabs;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.nativead.NativeAd;
import com.jalvalin.randomneighborchatNew.HistoryContactsFragmentViewModel;
import com.jalvalin.randomneighborchatNew.R;
import com.jalvalin.randomneighborchatNew.RecyclerViewAdapter;
import com.jalvalin.randomneighborchatNew.admob.MyAdmobInitializer;
import com.jalvalin.randomneighborchatNew.chatactivities.ChatActivityPrivate;
import com.jalvalin.randomneighborchatNew.databinding.HistoryContactsFragmentBinding;
import com.jalvalin.randomneighborchatNew.myapp.SocketInstance;
import com.jalvalin.randomneighborchatNew.tools.CommonUtilities;
import com.jalvalin.randomneighborchatNew.tools.SingleMediatorLiveEvent;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@SuppressLint({})
public class HistoryContactsFragment extends Fragment {

    // This field is static, so every instance shares it. onViewCreated sets it to true and
    // onDestroy sets it back to false.
    public static boolean isStarted = false;
    public OnFragmentInteractionListenerHist listener;
    public FragmentActivity activity;
    public RecyclerViewAdapter adapter;
    // onViewCreated replaces this with a fresh list, and each reloadContacts empties it. The
    // copy-on-write list lets worker threads and the UI thread iterate it without locking.
    public CopyOnWriteArrayList contacts = new CopyOnWriteArrayList<>();

    public AdLoader adLoader;
    // Null until initNativeAds runs. Once it is non-null, initNativeAds will not build a second
    // AdLoader. onDestroy destroys its elements as NativeAd instances.
    public CopyOnWriteArrayList nativeAds;
    public final String logTag = "HistoryContactsFragment";

    public HistoryContactsFragmentViewModel viewModel;

    public HistoryContactsFragmentBinding binding;
    // requestAdLoad recomputes this from itemCount and pageSize and keeps it between 1 and 5.
    public int batchCount = 5;
    public final int pageSize = 5;
    public int itemCount = 0;
    // Written by the no-ads observer. When true, requestAdLoad returns before it waits or touches
    // the loader.
    public Boolean noAds = Boolean.FALSE;
    // adsInitializing marks that initNativeAds has started. adsReady becomes true once adLoader is
    // built, and setting it wakes threads waiting in requestAdLoad.
    public boolean adsInitializing = false;
    public boolean adsReady = false;
    public int pendingCount = 0;
    public int loadedCount = 0;

    public Dialog loadingDialog;
    // Guarded by the fragment's monitor. While it is true, callers of reloadContacts wait until
    // endLoading clears it and calls notifyAll.
    public boolean loading = false;

    public HistoryContactsFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement OnFragmentInteractionListenerHist. Otherwise attaching
        // fails with a ClassCastException whose message names the context.
        try {
            listener = (OnFragmentInteractionListenerHist) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        MenuInflater inflater = requireActivity().getMenuInflater();
        inflater.inflate(R.menu.history_context_menu, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        binding = DataBindingUtil.inflate(inflater, R.layout.history_contacts_fragment, container, false, null);
        // Binding to the view lifecycle makes LiveData used in the layout stop updating when the
        // view is destroyed, even if the fragment itself stays.
        binding.setLifecycleOwner(getViewLifecycleOwner());
        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        // Every held ad is destroyed before the list is cleared. Each element is cast to NativeAd,
        // so the list must hold only native ads.
        if (nativeAds != null && nativeAds.size() > 0) {
            for (Object adO : nativeAds) {
                ((NativeAd) adO).destroy();
            }
            nativeAds.clear();
        }
        isStarted = false;
        CommonUtilities.dismissDialog(getActivity(), loadingDialog);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the binding releases the old view tree. After this, showList and initAdapter
        // must not run until onCreateView creates a new binding.
        binding = null;
    }

    public void initAdapter(CopyOnWriteArrayList arrayList) {
        // Needs a live binding, so it may only run between onCreateView and onDestroyView. Each
        // call builds a new adapter that replaces the previous one.
        adapter = new RecyclerViewAdapter(requireContext(), arrayList, 3, new HistoryContactsListener(this), new HistoryContactsListener(this));
        showList();
        binding.historyRecyclerView.setAdapter(adapter);
    }

    /** Called by MainActivity2.loadAds() on every tab: starts this tab's native ads. */
    public final void loadBannerAd() {
        ensureNativeAds();
    }

    // Holding the fragment's lock makes the check and set in initNativeAds atomic for callers that
    // come through here, so two concurrent calls cannot both build a loader.
    public synchronized void ensureNativeAds() {
        initNativeAds();
    }

    public void initNativeAds() {
        // Proceeds only on the first call. Once adsInitializing is set or nativeAds exists, the
        // method does nothing. That still holds after a failed load clears adsInitializing,
        // because nativeAds stays non-null.
        if (!(adsInitializing || nativeAds != null)) {
            adsInitializing = true;
            nativeAds = new CopyOnWriteArrayList();
            Log.d(logTag, "StartinitializeNativeAds");

            // The loader is only built here and no ad request is sent. Loaded ads arrive through
            // HistoryContactsListener and failures through HistoryContactsFragment$4.
            adLoader = new AdLoader.Builder(requireContext(),
                    getString(R.string.historycontact_nativead))
                    .forNativeAd(new HistoryContactsListener(HistoryContactsFragment.this))
                    .withAdListener(new HistoryContactsFragment$4(this))
                    .build();
            // notifyAll wakes any thread parked in requestAdLoad's wait loop. The lock is
            // re-entrant, so this also works when the method is reached through ensureNativeAds.
            synchronized (this) {
                adsReady = true;
                this.notifyAll();
            }
        }
    }

    public synchronized void refreshAds() {
        // With no ads held, loading ends and the plain list is shown. Otherwise a new thread runs
        // HistoryContactsTask step 4.
        if (nativeAds.size() <= 0) {
            endLoading();
            showList();
        } else {
            Thread t5 = new Thread(new HistoryContactsTask(this, 4));
            t5.start();
        }
    }

    public synchronized void requestAdLoad() {
        if (noAds != null && noAds) {
            return;
        }
        // wait releases the fragment's monitor, which lets initNativeAds enter its synchronized
        // block and set adsReady. An interrupt is swallowed and the loop checks again, so callers
        // block until the loader exists and should not run on the UI thread.
        while (!adsReady) {
            try {
                this.wait();
            } catch (InterruptedException ignored) {
            }
        }

        // The batch count is itemCount divided by pageSize, rounded up and clamped to 1..5. For
        // example, 12 items give ceil(2.4) = 3, 0 items give 0 and become 1, and 40 items give 8
        // and become 5.
        batchCount = (int) Math.ceil(itemCount / (double) pageSize);
        if (batchCount <= 0) {
            batchCount = 1;
        }
        if (batchCount >= 5) {
            batchCount = 5;
        }

        // A load already in progress is left alone rather than started a second time.
        if (adLoader.isLoading()) {
            return;
        }
        // Skips the UI-thread step once the fragment has no activity, since requireActivity would
        // throw.
        if (getActivity() != null) requireActivity().runOnUiThread(new HistoryContactsTask(this, 1));

    }

    public synchronized void beginLoading() {
        // make sure we have control
        // of other threads here
        loading = true;
        this.notifyAll();
    }

    public synchronized void endLoading() {
        // make sure we have control
        // of other threads here
        loading = false;
        // notifyAll lets threads waiting in reloadContacts check loading again and start their own
        // reload.
        this.notifyAll();
    }

    @SuppressWarnings("BusyWait")
    public synchronized void reloadContacts() {
        //to prevent race conditions
        while (loading) {
            // Waits for any reload in progress. wait releases the monitor, so endLoading can run
            // on another thread and clear the flag.
            try {
                this.wait();
            } catch (InterruptedException ignored) {
            }
        }
        // Setting loading while still holding the monitor means the next caller waits until
        // endLoading runs for this reload.
        beginLoading();
        if (!contacts.isEmpty()) {
            contacts.clear();
        }
        // A single-thread executor runs step 2 and then step 3 in submission order on one
        // background thread. shutdown lets both finish before the thread is freed, and this method
        // returns without waiting for them.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.submit(new HistoryContactsTask(this, 2));
        executor.submit(new HistoryContactsTask(this, 3));
        executor.shutdown();
    }

    public void showList() {
        // This changes views, so it must run on the UI thread with a live binding.
        binding.historyRecyclerView.setVisibility(View.VISIBLE);
        binding.loadingView.hide();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The activity is captured here for the loading dialog and for the menu provider, which
        // builds its confirmation dialog from this field.
        activity = getActivity();
        isStarted = true;
        Log.d(logTag, "Bindready");
        loadingDialog = new Dialog(activity, R.style.NewDialog);
        loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // creates ViewModel instance throughout the fragment
        HistoryContactsFragmentViewModel.HistoryContactsFragmentViewModelFactory factory = new HistoryContactsFragmentViewModel.HistoryContactsFragmentViewModelFactory(((SocketInstance) requireActivity().getApplication()).container.repository);
        viewModel = new ViewModelProvider(this, factory).get(HistoryContactsFragmentViewModel.class);
        // Tying the provider to the view lifecycle at RESUMED shows the menu only while the
        // fragment is resumed and removes it when the view is destroyed.
        requireActivity().addMenuProvider(new HistoryContactsFragment$1(this), getViewLifecycleOwner(), Lifecycle.State.RESUMED);
        contacts = new CopyOnWriteArrayList<>();
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(activity, layoutManager.getOrientation());
        binding.historyRecyclerView.setLayoutManager(layoutManager);
        binding.historyRecyclerView.addItemDecoration(dividerItemDecoration);
        binding.historyRecyclerView.setItemAnimator(new DefaultItemAnimator());

        // Observing with the view lifecycle owner stops chat refresh events from reaching this
        // fragment once the view is gone.
        ChatActivityPrivate.chatRefreshEvent.observe(getViewLifecycleOwner(), new LiveDataObserver(this, 0));
        SingleMediatorLiveEvent liveEvent;
        subscribeUi(liveEvent = viewModel.chatRepository.noAdsState, Boolean.class, CommonUtilities.SubType.NOADS);
        // The first contact reload runs on its own thread because reloadContacts may block on the
        // loading flag.
        Thread t6 = new HistoryContactsFragment$3(this);
        t6.start();
    }

    private void subscribeUi(SingleMediatorLiveEvent liveEvent, Class<Boolean> jobjectClass, CommonUtilities.SubType type) {
        liveEvent.observeForever(new HistoryContactsFragment$8(this, type, liveEvent));
    }

    public interface OnFragmentInteractionListenerHist {
        /**
         * onAttach requires the host to supply the ad initializer through this interface.
         */
        MyAdmobInitializer getAdmobInitializer();
    }
}

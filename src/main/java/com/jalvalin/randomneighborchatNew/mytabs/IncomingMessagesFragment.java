/*
 * Shows the new incoming messages read from the content provider and manages the native ads that
 * go with them. onViewCreated sets up the RecyclerView, the menu provider, the three refresh-event
 * observers and the no-ads observer, then starts IncomingMessagesTask code 8 on a new thread.
 * loadMessages runs under the fragment's monitor. It waits while busy is set, refills the shared
 * messages list from a cursor and posts task 0 to the UI thread. The ad flags adsLoading,
 * adsLoaded, nativeAds and noAds decide whether loadNativeAds builds a loader, and updatePaging
 * blocks until loadNativeAds has set adsLoaded.
 */
package com.jalvalin.randomneighborchatNew.mytabs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.jalvalin.randomneighborchatNew.IncomingMessagesFragmentViewModel;
import com.jalvalin.randomneighborchatNew.NewMsgItem;
import com.jalvalin.randomneighborchatNew.R;
import com.jalvalin.randomneighborchatNew.RecyclerViewAdapter;
import com.jalvalin.randomneighborchatNew.chatactivities.ChatActivityPrivate;
import com.jalvalin.randomneighborchatNew.databinding.NewMessagesFragmentBinding;
import com.jalvalin.randomneighborchatNew.downloadutils.DownLoadReceiverService;
import com.jalvalin.randomneighborchatNew.myapp.SocketInstance;
import com.jalvalin.randomneighborchatNew.mydata.DataProvider;
import com.jalvalin.randomneighborchatNew.services.GCMIntentService;
import com.jalvalin.randomneighborchatNew.tools.CommonUtilities;
import com.jalvalin.randomneighborchatNew.tools.SingleMediatorLiveEvent;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;

@SuppressLint({"CheckResult", "NonConstantResourceId"})
public class IncomingMessagesFragment extends Fragment {
    // Static and shared by every instance; onCreate sets it to UTC, so stored created_at values
    // are read as UTC times.
    public final static SimpleDateFormat timestampFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    // Index 0 is the locale's date format and index 1 its time format; formatTimestamp chooses
    // between them.
    public final static DateFormat[] displayDateFormats = new DateFormat[]{
            DateFormat.getDateInstance(), DateFormat.getTimeInstance()};
    // Static, so one flag covers all instances: onStart sets it and onDestroy clears it.
    public static boolean isVisible = false;
    public Context context;
    public FragmentActivity activity;
    public Date lastUpdated;
    // Fixed to the moment onCreate ran, so formatTimestamp's "today" is the day the fragment was
    // created, not the current day.
    public Calendar calendar;
    public IncomingMessagesFragmentViewModel viewModel;
    public NewMessagesFragmentBinding binding;
    public RecyclerViewAdapter adapter;
    // Cleared and refilled on each loadMessages call; the CopyOnWriteArrayList lets other threads
    // iterate while it is rebuilt.
    public final CopyOnWriteArrayList messages = new CopyOnWriteArrayList();
    // Recomputed by updatePaging from itemCount and pageSize and clamped to the range 1 to 5.
    public int pageCount = 5;
    public int itemCount = 0;
    public final int pageSize = 5;
    public AdLoader adLoader;
    public CopyOnWriteArrayList nativeAds;
    public boolean adsLoading = false;
    public boolean adsLoaded = false;
    public int loadCount = 0;
    public int refreshCount = 0;
    // A Boolean, so both checks test for null first; null behaves like false.
    public Boolean noAds = false;
    // Set by lockLoading and cleared by unlockLoading; loadMessages waits while it is true.
    // refreshAds clears it when no ads were received.
    public boolean busy = false;
    // Parses a UTC timestamp and compares it with calendar in the default time zone. A message
    // from the same day as calendar shows only its time, one from any other day, in this year or
    // another, shows only its date, and text that fails to parse comes back unchanged.
    public final String formatTimestamp(String timestamp) {
        try {
            Date messageTime = timestampFormat.parse(timestamp);
            Calendar messageCal = Calendar.getInstance();
            messageCal.setTime(messageTime);
            int yearNow = calendar.get(Calendar.YEAR);
            int yearThen = messageCal.get(Calendar.YEAR);
            // Month and day only decide anything inside the same year, and both non-today branches
            // give the same date output.
            if (yearNow == yearThen) {
                if (calendar.get(Calendar.MONTH) == messageCal.get(Calendar.MONTH) &&
                    calendar.get(Calendar.DAY_OF_MONTH) == messageCal.get(Calendar.DAY_OF_MONTH)) {
                    return displayDateFormats[1].format(messageTime);
                }
                return displayDateFormats[0].format(messageTime);
            }
            return displayDateFormats[0].format(messageTime);
        } catch (ParseException ignored) { }
        return timestamp;
    }
    // Builds the adapter with list type 4 and the two listeners, shows the list and attaches the
    // adapter; binding must be non-null, so the view has to exist.
    public final void setupAdapter(CopyOnWriteArrayList messages){
        adapter = new RecyclerViewAdapter(context,
                messages,
                4,
                new IncomingMessagesListener(this),
                new com.jalvalin.randomneighborchatNew.LogOnlyListener(25));
        showList();
        binding.recyclerView.setAdapter(adapter);
    }
    /** Called by MainActivity2.loadAds() on every tab: starts this tab's native ads. */
    public final void loadBannerAd() {
        startNativeAds();
    }

    // Synchronized wrapper, so the flag checks in loadNativeAds run under the same monitor that
    // updatePaging waits on.
    public final synchronized void startNativeAds(){
        loadNativeAds();
    }
    // Returns at once when noAds is true, when a load is in progress or when nativeAds already
    // exists, so the loader is built at most once while nativeAds stays non-null. Building the
    // loader sends no ad request.
    public final void loadNativeAds(){
        Log.d("IncomingMessagesFragment","StartinitializeNativeAds");
        if (noAds!=null && noAds) {return;}
        if (adsLoading || nativeAds != null) return;
        adsLoading = true;
        nativeAds = new CopyOnWriteArrayList();
        adLoader = new AdLoader.Builder(requireContext(), getString(R.string.nativead_inbox))
                .forNativeAd(new IncomingMessagesListener(this))
                .withAdListener(new NativeAdListener(this))
                .build();
        // notifyAll needs the monitor, so the block takes it even when this method is called
        // directly; it wakes any updatePaging caller waiting on adsLoaded.
        synchronized(this){adsLoaded = true;notifyAll();}
    }
    // Called after a failed ad load. If any ads were received it runs task 2 on a new thread;
    // otherwise it clears busy and reveals the list.
    public final synchronized void refreshAds(){
        if(nativeAds.size()>0) {Thread ads = new Thread(new IncomingMessagesTask(this,2));ads.start();return;}
        unlockLoading();showList();
    }
    // Example: itemCount 12 with pageSize 5 gives ceil(2.4) = 3 pages; 0 items give 0, raised to
    // 1; 30 items give 6, capped at 5. It then posts task 1 to the UI thread, but only when the
    // loader is idle and an activity is attached.
    public final synchronized void updatePaging(){
        if (noAds!=null && noAds) {return;}
        // wait releases the monitor, so loadNativeAds can enter and set adsLoaded; an interrupt is
        // ignored and the loop keeps waiting.
        while(!adsLoaded) {try {wait();} catch (InterruptedException ignore) {}}
        pageCount = (int) Math.ceil(itemCount / (double) pageSize);
        if (pageCount <= 0) {pageCount = 1;}
        if (pageCount >= 5) {pageCount = 5;}
        // loadNativeAds assigns adLoader before it sets adsLoaded, so adLoader is non-null once
        // the wait loop exits.
        if (adLoader.isLoading()) {return;}
        if (getActivity() != null) requireActivity().runOnUiThread(new IncomingMessagesTask(this,1));
    }
    // Both notify so that a loadMessages caller blocked on busy re-checks the flag.
    public final synchronized void lockLoading(){busy=true;notifyAll();}
    public final synchronized void unlockLoading(){busy=false;notifyAll();}
    // Can block in wait and queries the provider, so it belongs off the UI thread. It sets busy
    // and does not clear it itself; a later loadMessages caller waits until unlockLoading runs.
    public final synchronized void loadMessages() {
        try {
            while (busy) {try {wait();} catch (InterruptedException ignore) {}}
            lockLoading();
            if (!messages.isEmpty()) messages.clear();
            Cursor msgs;
            msgs = context.getContentResolver()
                    .query(DataProvider.myNewMessagesUri, null, null, null, "created_at DESC ");
            if (msgs != null) {
                if (msgs.moveToFirst()) {
                    do {
                        NewMsgItem item = new NewMsgItem();
                        // getColumnIndex returns -1 for a missing column and the read then throws.
                        // Any exception except the age one ends the loop and skips to the post
                        // below, keeping the rows already added.
                        item.name = msgs.getString(msgs.getColumnIndex("name"));
                        item.email = msgs.getString(msgs.getColumnIndex("email"));
                        item.gender = msgs.getString(msgs.getColumnIndex("gender"));
                        // A null or non-numeric age leaves the item's default age, and the read
                        // continues with the remaining rows.
                        try {
                            item.age = Integer.parseInt(msgs.getString(msgs.getColumnIndex("age")));
                        } catch (NumberFormatException ignored) { }
                        item.regId = msgs.getString(msgs.getColumnIndex("gcm_regid"));
                        item.flag = msgs.getString(msgs.getColumnIndex("flag"));
                        item.avatar = msgs.getString(msgs.getColumnIndex("avatar"));
                        // location holds the formatted created_at value, not a place.
                        item.location = formatTimestamp(msgs.getString(msgs.getColumnIndex("created_at")));
                        item.rank = msgs.getString(msgs.getColumnIndex("rank"));
                        item.activityLevel = msgs.getString(msgs.getColumnIndex("activitylevel"));
                        item.deviceId = msgs.getString(msgs.getColumnIndex("device_id"));
                        item.count = msgs.getString(msgs.getColumnIndex("count"));
                        item.type = msgs.getInt(msgs.getColumnIndex("msgtype"));
                        messages.add(item);
                    } while (msgs.moveToNext());
                }
                msgs.close();
            }
        } catch (Exception ignore){
        }
        // Outside the try. A detached fragment has no activity, and nothing is posted.
        Activity act = getActivity();
        // Posted even when the query failed or returned no rows, so task 0 always runs while an
        // activity is attached.
        if (act != null) act.runOnUiThread(new IncomingMessagesTask(this,0));
    }
    // Needs a live binding; it reveals the list and hides the progress indicator.
    public final void showList(){
        binding.recyclerView.setVisibility(View.VISIBLE);
        binding.progressIndicator.hide();
    }
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lastUpdated = new Date();
        calendar = Calendar.getInstance();
        calendar.setTime(lastUpdated);
        // Changes the shared static format, so this affects every instance.
        timestampFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    }
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater,
                R.layout.new_messages_fragment, container, false, null);
        // Ties the binding's LiveData updates to the view lifecycle rather than to the fragment's.
        binding.setLifecycleOwner(getViewLifecycleOwner());
        return binding.getRoot();
    }

    @Override
    public final void onDestroy(){
        // Each received ad is destroyed and the list emptied. Errors are swallowed so
        // super.onDestroy always runs; nativeAds stays non-null, which keeps loadNativeAds from
        // building again.
        isVisible = false;
        try{
        if (nativeAds != null) {
            if (nativeAds.size() > 0) {
                for (NativeAd ad : (CopyOnWriteArrayList<NativeAd>) nativeAds) {
                    ad.destroy();
                }
                nativeAds.clear();
            }
        }
        }catch (Exception ignore){}
        super.onDestroy();
    }
    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // After this, showList and setupAdapter must not run until a new view is created.
        binding = null;
    }
    @Override
    public final void onStart() {
        super.onStart();
        isVisible = true;
    }
    @Override
    public final void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d("IncomingMessagesFragment","Bindready");
        // context is taken from the view here rather than at attach time, so it stays null until
        // onViewCreated.
        context = binding.getRoot().getContext();
        activity = getActivity();
        // The repository comes from the application object, which must be a SocketInstance for
        // this cast to succeed.
        IncomingMessagesFragmentViewModel.IncomingMessagesFragmentViewModelFactory factory = new IncomingMessagesFragmentViewModel.IncomingMessagesFragmentViewModelFactory(((SocketInstance) requireActivity().getApplication()).container.repository);
        viewModel = new ViewModelProvider(this, factory).get(IncomingMessagesFragmentViewModel.class);
        LinearLayoutManager llm = new LinearLayoutManager(context);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        DividerItemDecoration dk = new DividerItemDecoration(context,llm.getOrientation());
        binding.recyclerView.setLayoutManager(llm);
        binding.recyclerView.addItemDecoration(dk);
        binding.recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The menu is active only while the view lifecycle is at least RESUMED and is removed when
        // the view is destroyed.
        requireActivity().addMenuProvider(new ClearMessagesMenuProvider(this),
                getViewLifecycleOwner(),
                Lifecycle.State.RESUMED);
        FloatingActionButton fab = view.findViewById(R.id.fab_open_posts);
            fab.setOnClickListener(new FragmentClickListener(this,0));
        // Each of the three refresh sources gets its own observer code, 0, 1 or 2, and all three
        // stop with the view lifecycle.
        GCMIntentService.incomingRefreshEvent.observe(getViewLifecycleOwner(),new FragmentActionObserver(this,0));
        ChatActivityPrivate.incomingRefreshEvent.observe(getViewLifecycleOwner(),new FragmentActionObserver(this,1));
        DownLoadReceiverService.incomingRefreshEvent.observe(getViewLifecycleOwner(),new FragmentActionObserver(this,2));
        // subType is always NOADS here, so both branches pick noAdsState.
        CommonUtilities.SubType subType = CommonUtilities.SubType.NOADS;SingleMediatorLiveEvent event;
        switch(subType){case NOADS:
                event = viewModel.chatRepository.noAdsState;
                break;
            default:
                event = viewModel.chatRepository.noAdsState;
        }
        // observeForever is not tied to a lifecycle; NoAdsObserver removes itself after its first
        // NOADS value.
        event.observeForever(new NoAdsObserver(this,subType,event));
        // Task 8 runs on its own thread, off the UI thread.
        new Thread(new IncomingMessagesTask(this,8)).start();
    }
}

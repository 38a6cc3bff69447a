/*
 * Shows the chat list of users and, around it, native and rewarded ads and the search, broadcast
 * and blocking dialogs. Loading runs off the UI thread: loadUsers waits on the fragment's monitor
 * while busy, marks it busy and queues three ChatListTaskRunnable steps in order. refreshUserList
 * later hands userList to the adapter and clears busy, which wakes the next waiter. Native ad
 * loading waits the same way on nativeReady, which initializeNativeAds sets once the AdLoader is
 * built. Synchronized methods, wait and notifyAll all lock on this instance. onViewCreated must
 * run first, because it builds the dialogs, the ViewModel and the profile copied from
 * MainActivity2.
 */
package com.jalvalin.randomneighborchatNew.mytabs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.jalvalin.randomneighborchatNew.ActionDialogClickListener;
import com.jalvalin.randomneighborchatNew.AlertDialogManager;
import com.jalvalin.randomneighborchatNew.MainChatListFagmentViewModel;
import com.jalvalin.randomneighborchatNew.OnLineSubs;
import com.jalvalin.randomneighborchatNew.R;
import com.jalvalin.randomneighborchatNew.RecyclerViewAdapter;
import com.jalvalin.randomneighborchatNew.admob.MyAdmobInitializer;
import com.jalvalin.randomneighborchatNew.databinding.FragmentMainChatListBinding;
import com.jalvalin.randomneighborchatNew.helps.Help_Activity;
import com.jalvalin.randomneighborchatNew.myapp.SocketInstance;
import com.jalvalin.randomneighborchatNew.mymain.MainActivity2;
import com.jalvalin.randomneighborchatNew.network.VolleySingleton;
import com.jalvalin.randomneighborchatNew.services.GCMIntentService;
import com.jalvalin.randomneighborchatNew.tools.CommonUtilities;
import com.jalvalin.randomneighborchatNew.tools.SingleMediatorLiveEvent;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MainChatListFragment extends Fragment implements OnUserEarnedRewardListener {

    /**
     * Profile of the signed-in user, copied from MainActivity2's statics in onViewCreated. Because
     * these fields are static, every instance of the fragment shares them. userEmail is matched
     * against admins to choose the context menu.
     */
    public static String userEmail;
    public static String nickName;
    public static String gender;
    public static String age;
    public static String regId;
    public static String locLong;
    public static String locLat;
    public static String avatar;
    public static String rank;
    public static String activityLevel;
    public static String deviceId;
    /** Set by MainActivity2: the FCM token, and the last location fix that the search measures from. */
    public static String userRegId;
    public static String userLocLat;
    public static String userLocLong;
    public static final String GET_QSEARCH_SOCIAL = "https://backend.example/gcm_server_php/searchremotelyMod.php";
    public final String logTag = "MainChatListFragment";
    public final AlertDialogManager alertManager = new AlertDialogManager();
    /**
     * Users gathered by the loading steps; refreshUserList passes it to the adapter and then
     * empties it.
     */
    public final CopyOnWriteArrayList userList = new CopyOnWriteArrayList<>();
    /**
     * showBlockedUsers hands this to the blocked adapter and clears it at the end.
     */
    public final CopyOnWriteArrayList blockedList = new CopyOnWriteArrayList<>();
    public OnFragmentInteractionListenerMCL listener;
    public int page = 0, offset = 0;
    public AdLoader adLoader;
    public FloatingActionButton fabPrimary;
    public FloatingActionButton fabSecondary;
    public AppCompatTextView statusText, counterText;
    public AppCompatEditText messageInput;
    public FragmentMainChatListBinding binding;
    public MainChatListFagmentViewModel viewModel;
    public Boolean ready;
    /**
     * Guarded by the fragment's monitor: true from loadUsers' markBusy until refreshUserList or
     * reloadAds calls clearBusy. While it is set, further loadUsers calls wait.
     */
    public boolean busy = false;
    /**
     * nativeAds stays null until initializeNativeAds runs, and that null is also the guard against
     * building a second AdLoader. admins is created or emptied in onViewCreated and decides which
     * context menu a user gets.
     */
    public CopyOnWriteArrayList nativeAds,
            admins;
    /**
     * Set true, with notifyAll under the lock, once adLoader is built. loadNativeAds and
     * MainChatListFragment$1$2 wait for it, so past that wait they can use adLoader without a null
     * check.
     */
    public boolean nativeReady = false;
    public String gender2 = "Female";
    public RecyclerViewAdapter adapter,
            blockedAdapter;
    public Dialog progressDialog, blockedDialog,
            searchDialog;
    /**
     * All four are reset to false each time the search dialog opens.
     */
    public boolean initialized = false, searching = false, refreshing = false;
    public SharedPreferences prefs;
    public boolean muted = false;
    public int pendingCount = 0;
    public OnLineSubs currentUser;
    public RewardedAd rewardedAd;
    public RewardedInterstitialAd interstitialAd;
    public RecyclerView blockedRecycler,
            searchRecycler;
    public CopyOnWriteArrayList searchResults = new CopyOnWriteArrayList<>();
    public String searchName = "", searchCity = "", searchCountry = "", searchState = "", searchTag = "";
    public int requestCode = 0;

    public View rootView;
    public Context context;
    /**
     * loadNativeAds sets maxPages to the number of 5-item pages in itemCount, kept between 1 and
     * 5.
     */
    public final int pageSize = 5;
    public int maxPages = 20;
    /**
     * Size of userList taken at the start of refreshUserList, before the list is cleared, so
     * loadNativeAds can still size its pages.
     */
    public int itemCount = 0;
    /**
     * Held so onDestroy can dismiss the ban dialog from onResume if it is still showing.
     */
    public AlertDialog currentAlert;
    public String defaultTextColor = "#808080";
    /**
     * Set once the first AdLoader build starts. Together with the null check on nativeAds, it
     * stops initializeNativeAds from running its setup twice.
     */
    public boolean adsInitializing = false;
    public int
            selectedIndex = 0;

    public int scrollY = 0;

    /**
     * A Boolean, so every reader checks it for null before unboxing. When it is true,
     * initializeNativeAds, loadNativeAds and showCreditDialog return at once.
     */
    public Boolean isDestroyed = false;

    /**
     * Returns the great-circle distance in kilometres as a string, using the spherical law of
     * cosines. The central angle from acos is turned into degrees, then multiplied by 60 nautical
     * miles per degree, 1.1515 statute miles per nautical mile and 1.609344 km per mile. Either
     * point at exactly 0,0, or any parse or other exception, gives "No GPS". Example: (0, 1) to
     * (0, 2) gives cos(1°), acos gives 1°, and 60 × 1.1515 × 1.609344 ≈ 111.1896, returned as
     * "111.19".
     */
    public static String distance(String lat1, String lon1, String lat2, String lon2) {

        try {
            if ((Double.parseDouble(lat1) == 0) && (Double.parseDouble(lon1) == 0)) {

                return "No GPS";
            }

            if ((Double.parseDouble(lat2) == 0) && (Double.parseDouble(lon2) == 0)) {

                return "No GPS";
            }

            double theta = Double.parseDouble(lon1) - Double.parseDouble(lon2);
            double dist = (Math.sin(Double.parseDouble(lat1) * Math.PI / 180.0) * Math.sin(Double.parseDouble(lat2) * Math.PI / 180.0)) + (Math.cos(Double.parseDouble(lat1) * Math.PI / 180.0) * Math.cos(Double.parseDouble(lat2) * Math.PI / 180.0) * Math.cos(theta * Math.PI / 180.0));
            dist = Math.acos(dist);
            dist = dist * 180.0 / Math.PI;
            dist = dist * 60 * 1.1515 * 1.609344;
            // Rounds to at most two decimals. The US symbols make the separator a dot whatever the
            // device locale, so parseDouble on the next line can read the formatted text back.
            DecimalFormat df = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));
            dist = Double.parseDouble(df.format(dist));

            return Double.toString(dist);
        } catch (Exception e) {

            return "No GPS";
        }
    }

    /** The app's version code as the server requests expect it, "0" when it can't be read. */
    public static String versionCode(Context context) {
        try {
            return String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
        } catch (Exception e) {
            return "0";
        }
    }

    /** Called by MainActivity2.loadAds() on every tab: starts this tab's native ads. */
    public final void loadBannerAd() {
        startNativeAds();
    }

    /**
     * Opens the search options: with the "search all" subscription the server search, otherwise
     * the filter over the loaded list.
     */
    public final void showSearchDialog() {
        // The subscription flag comes from the "myCurrentSubscriptions" preferences and defaults
        // to false, so users without the stored flag get the local filter.
        boolean searchAll = context.getSharedPreferences("myCurrentSubscriptions", 0).getBoolean("searchinalllist", false);
        View dialogView = getLayoutInflater().inflate(R.layout.filter_dialog, null);
        AlertDialog dialog = new AlertDialog.Builder(context, R.style.AppTheme_Dialog).setView(dialogView).create();
        // Offset added to each checkbox's selector. The four boxes use cases 0 to 3 of
        // SearchOptionCheckedListener for the local filter and 4 to 7 for the server search. The
        // gender group likewise uses case 0 or 1.
        int base = searchAll ? 4 : 0;
        // All four flags start false each time the dialog opens, whatever a previous dialog left
        // in them.
        initialized = searching = refreshing = muted = false;
        ((android.widget.CompoundButton) dialogView.findViewById(R.id.checkboxName)).setOnCheckedChangeListener(new SearchOptionCheckedListener(this, base));
        ((android.widget.CompoundButton) dialogView.findViewById(R.id.checkboxGender)).setOnCheckedChangeListener(new SearchOptionCheckedListener(this, base + 1));
        ((android.widget.CompoundButton) dialogView.findViewById(R.id.checkboxAge)).setOnCheckedChangeListener(new SearchOptionCheckedListener(this, base + 2));
        ((android.widget.CompoundButton) dialogView.findViewById(R.id.checkbox_distance)).setOnCheckedChangeListener(new SearchOptionCheckedListener(this, base + 3));
        ((android.widget.RadioGroup) dialogView.findViewById(R.id.myRadioGroupGenderOnFilterDialog)).setOnCheckedChangeListener(new GenderFilterCheckedListener(this, searchAll ? 1 : 0));
        AppCompatEditText name = dialogView.findViewById(R.id.filter_username_et);
        AppCompatEditText ageFrom = dialogView.findViewById(R.id.filter_age_from_et);
        AppCompatEditText ageTo = dialogView.findViewById(R.id.filter_age_to_et);
        AppCompatEditText distanceKm = dialogView.findViewById(R.id.filter_distance_et);
        // Only the local-filter listener is given the dialog itself; the server-search listener
        // gets just the four input fields.
        dialogView.findViewById(R.id.buttonSearch).setOnClickListener(searchAll
                ? new SearchButtonListener(this, name, ageFrom, ageTo, distanceKm)
                : new SearchDialogClickListener(this, name, dialog, ageFrom, ageTo, distanceKm));
        dialogView.findViewById(R.id.buttonCancel).setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }

    public final void showLoading() {
        binding.swipeContainer.setVisibility(View.VISIBLE);

        binding.loadingPlaceholder.hide();
    }

    public final void showMessage(String msg) {

        AlertDialog.Builder alert = new AlertDialog.Builder(context, R.style.AppTheme_Dialog);
        alert.setMessage(msg);
        alert.setNeutralButton(getString(R.string.OK), null);
        alert.create().show();
    }

    /**
     * Show dialog for broadcast message to all members or just for Female/male
     */
    public final void showGenderDialog() {

        // Order matters: index 0 is everyone, 1 is females and 2 is males, and index 0 is
        // preselected below.
        final CharSequence[] items = new CharSequence[]{context.getResources().getString(R.string.br_ToAll), context.getResources().getString(R.string.br_ToFemales), context.getResources().getString(R.string.br_ToMales)};

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context, R.style.AppTheme_Dialog);

        // A new input is made on every call and kept in the field, so the field always refers to
        // the text box of the latest broadcast dialog.
        messageInput = new AppCompatEditText(context);
        messageInput.setHint(context.getResources().getString(R.string.br_textHint));
        // If defaultTextColor can't be parsed, the text keeps the theme's color.
        try {
            messageInput.setTextColor(Color.parseColor(defaultTextColor));
        } catch (Exception e) {
        }

        // BroadcastDialogListener serves both the choice list (case 2) and the send button (case
        // 0); the cancel button uses ActionDialogClickListener case 21.
        alertDialogBuilder.setTitle(R.string.br_DialogHeader).setView(messageInput).setSingleChoiceItems(items, 0, new BroadcastDialogListener(this, 2)).setPositiveButton(R.string.br_PositiveButton, new BroadcastDialogListener(this, 0)).setNegativeButton(R.string.br_NegativeButton, new ActionDialogClickListener(21));
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Requires onViewCreated to have built blockedDialog and blockedRecycler. The first call
     * creates the blocked adapter, and later calls update it with the same list. An empty list
     * shows a notice instead of the dialog, and the loading dialog is hidden in both cases.
     */
    public final synchronized void showBlockedUsers() {
        if (blockedAdapter == null) {
            setupBlockedList(blockedList);
        } else {
            blockedAdapter.updateList(blockedList);
        }

        if (blockedList.isEmpty()) {

            hideLoading();
            AlertDialogManager.showAlert(context, getResources().getString(R.string.menu_blocked_users), getResources().getString(R.string.noBlockedUsers));
        } else {
            blockedDialog.setContentView(blockedRecycler);
            blockedDialog.setTitle(getResources().getString(R.string.menu_blocked_users));
            blockedDialog.setCancelable(true);
            blockedDialog.show();
            hideLoading();
        }
        // Emptied after being handed over, so the next fill of blockedList starts from nothing.
        blockedList.clear();
    }

    /**
     * Publishes userList to the main list, then makes sure native ads exist; itemCount is taken
     * before the list is cleared. Every branch ends in clearBusy, directly or through reloadAds,
     * which releases any loadUsers call waiting on busy. With no AdLoader yet, it starts
     * MainChatListFragment$9 on a new thread. An AdLoader still loading only shows the list. Saved
     * ads go to reloadAds, and an AdLoader with no saved ads starts MainChatListFragment$8.
     */
    public final synchronized void refreshUserList() {
        itemCount = userList.size();

        if (adapter == null) {
            setupUserList(userList);
        } else {
            adapter.updateList(userList);
        }
        userList.clear();
        if (adLoader != null) {

            if (adLoader.isLoading()) {

                showLoading();
                clearBusy();
                return;
            }

            if (nativeAds.size() > 0) { // If there are saved native ads in the list

                reloadAds();
            } else {

                showLoading();
                clearBusy();
                new MainChatListFragment$8(this).start(); // preload the ads without waiting for completion
            }
        } else {

            showLoading();
            clearBusy();
            new MainChatListFragment$9(this).start(); // initialize the native ads on another thread
        }
    }

    /**
     * Needs setupSearchDialog to have created searchDialog and searchRecycler. Each call builds a
     * fresh adapter over searchResults and shows the dialog.
     */
    public final synchronized void showSearchResults() {

        setupSearchList(searchResults);

        searchDialog.setContentView(searchRecycler);
        searchDialog.setTitle(getResources().getString(R.string.searchResult)); // sets the dialog title
        searchDialog.setCancelable(true);
        searchDialog.show();
    }

    public final void hideLoading() {

        CommonUtilities.dismissDialog(getActivity(), progressDialog);
    }

    /**
     * Builds the main adapter with MainChatListCallbacks cases 11 and 12 and attaches it.
     * refreshUserList calls this only while adapter is null; later changes go through updateList.
     */
    public final synchronized void setupUserList(CopyOnWriteArrayList results) {

        adapter = new RecyclerViewAdapter(requireContext(), results, 1, new MainChatListCallbacks(this, 11), new MainChatListCallbacks(this, 12));
        showLoading();

        binding.chatListRecycler.setAdapter(adapter);
    }

    /**
     * Called by showBlockedUsers only while blockedAdapter is null; uses MainChatListCallbacks
     * cases 16 and 17.
     */
    public final synchronized void setupBlockedList(CopyOnWriteArrayList results) {
        blockedAdapter = new RecyclerViewAdapter(context, results, 1, new MainChatListCallbacks(this, 16), new MainChatListCallbacks(this, 17));
        blockedRecycler.setAdapter(blockedAdapter);
    }

    public final synchronized void startNativeAds() {
        initializeNativeAds();
    }

    /**
     * The host activity must implement OnFragmentInteractionListenerMCL; otherwise attaching fails
     * with a ClassCastException naming the context.
     */
    @Override
    public final void onAttach(Context context) {

        super.onAttach(context);
        try {
            listener = (OnFragmentInteractionListenerMCL) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public final boolean onContextItemSelected(MenuItem item) {

        // The favourite entry is consumed with no action.
        if (item.getItemId() == R.id.addtofavmainchatlistcntxtmenu) {

            return true;
        } else if (item.getItemId() == R.id.blockmainchatlistcntxtmenu) {

            // The row position indexes userList. Only OnLineSubs entries are blocked; anything
            // else at that position is ignored.
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
            try {

                int position = info.position;
                Object obj = userList.get(position);
                if (obj instanceof OnLineSubs) {

                    final String userEmail = ((OnLineSubs) obj).getEmail();
                    final String regId = ((OnLineSubs) obj).getRegID();
                    final String nickName = ((OnLineSubs) obj).getNickName();
                    final String deviceID = ((OnLineSubs) obj).getDeviceID();

                    showLoadingMessage(R.string.blockingnow);

                    // Sends the MainChatListFragment$15 request with the chosen user's email,
                    // registration id and device id. The nickname goes to BlockResponseListener
                    // case 2, and MainChatListCallbacks case 21 is the second listener.
                    VolleySingleton.getInstance(context.getApplicationContext()).requestQueue.add(
                            new MainChatListFragment$15(new BlockResponseListener(this, nickName, 2), new MainChatListCallbacks(this, 21), userEmail, regId, deviceID)
                    );
                }

            } catch (Exception ignored) {
            }

            // Any exception, such as a null menu info or a position outside userList, is
            // swallowed, and the item still counts as handled.
            return true;
        }

        return super.onContextItemSelected(item);
    }

    @Override
    public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {

        super.onCreateContextMenu(menu, v, menuInfo);

        // The menu depends on the view id. 6840 gets the blocked-members menu with its own click
        // listener, and 8840 gets none. Every other view gets the admin menu if userEmail is in
        // admins, else the favourite menu.
        if (v.getId() == 6840) {
            requireActivity().getMenuInflater().inflate(R.menu.blocked_members_menu, menu);
            menu.getItem(0).setOnMenuItemClickListener(new ContextMenuItemClickListener());
        } else if (v.getId() == 8840) {

        } else { // anything else
            if (admins.contains(userEmail)) { // The user is one of the application admins
                requireActivity().getMenuInflater().inflate(R.menu.mainchatlistadmincontextmenu, menu);
            } else {
                requireActivity().getMenuInflater().inflate(R.menu.mainchatlistaddfavcontextmenu, menu);
            }
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_main_chat_list, container,
                false, null);
        binding.setLifecycleOwner(getViewLifecycleOwner());

        // context is taken from the inflated root and reused by the rest of the fragment, so
        // onViewCreated and later code depend on onCreateView having run.
        context = binding.getRoot().getContext();

        return binding.getRoot();
    }

    @Override
    public final void onDestroy() {

        // Native ads are destroyed and the list cleared before super.onDestroy. The dialogs are
        // dismissed afterwards, each only if it exists and is showing.
        if (nativeAds != null && nativeAds.size() > 0) {
            for (NativeAd nativeAd : (CopyOnWriteArrayList<NativeAd>) nativeAds) {
                nativeAd.destroy();
            }
            nativeAds.clear();
        }
        super.onDestroy();

        hideLoading();

        if (blockedDialog != null && blockedDialog.isShowing()) {

            blockedDialog.dismiss();
        }
        if (searchDialog != null && searchDialog.isShowing()) {

            searchDialog.dismiss();
        }

        // currentAlert is set to null after dismissal so a later call does not touch it again;
        // failures while dismissing are ignored.
        try {

            if (currentAlert != null && currentAlert.isShowing()) {

                currentAlert.dismiss();
                currentAlert = null;
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();

        // Dropped along with the view; anything that reads binding after onDestroyView sees null.
        binding = null;
    }

    @Override
    public final void onResume() {
        super.onResume();

        // Check if user is banned
        try {

            // A true "globalblk" flag in the "globalblkf" preferences marks the user as banned.
            // The dialog then can't be cancelled, and email addresses in its text become tappable
            // links.
            Context ctxt = context;
            SharedPreferences settingsP = ctxt.getSharedPreferences("globalblkf", Context.MODE_PRIVATE);
            boolean globBlocK = settingsP.getBoolean("globalblk", false);

            if (globBlocK) {

                TextView message = new AppCompatTextView(context);
                final SpannableString message2 = new SpannableString(context.getText(R.string.youBannedMessage));
                Linkify.addLinks(message2, Linkify.EMAIL_ADDRESSES);
                message.setText(message2);
                message.setMovementMethod(LinkMovementMethod.getInstance());

                AlertDialog.Builder dialog = new AlertDialog.Builder(context, R.style.AppTheme_Dialog);

                dialog.setView(message).setTitle(getResources().getString(R.string.youBanned)).setCancelable(false).setPositiveButton(getResources().getString(R.string.OK), new BroadcastDialogListener(this, 1));

                // Stored so onDestroy can dismiss it; any failure in this block is ignored and the
                // resume goes on.
                currentAlert = dialog.create();
                currentAlert.show();

            }
        } catch (Exception ignored) {
        }

        // Runs on every resume, banned or not, as ChatListTaskRunnable case 15 on a new plain
        // thread.
        new Thread(new ChatListTaskRunnable(this, 15)).start();
    }

    @Override
    public final void onUserEarnedReward(RewardItem rewardItem) {
        int rewardAmount = rewardItem.getAmount();
        String rewardType = rewardItem.getType();

        // The reward amount and type go to the server through MainChatListFragment$20, with
        // MainChatListCallbacks cases 0 and 2 as its listeners. The toast appears at once, without
        // waiting for the reply.
        VolleySingleton.getInstance(context.getApplicationContext()).requestQueue
                .add(new MainChatListFragment$20(
                        this, new MainChatListCallbacks(this, 0),
                        new MainChatListCallbacks(this, 2),
                        String.valueOf(rewardAmount),
                        rewardType));
        Toast.makeText(context, getString(R.string.rewardBulkMessage), Toast.LENGTH_LONG).show();

    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        Log.d(logTag, "Bindready");

        // Progress dialog used by showLoadingMessage and hideLoading; it is created here, so
        // neither works before onViewCreated.
        progressDialog = new Dialog(context, R.style.NewDialog);

        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // The blocked-users dialog and its list take 80% of the screen width and full height. For
        // example, a 1080-pixel-wide screen gives 864, and -1 is MATCH_PARENT.
        int screenWidth = ((int) (CommonUtilities.getScreenWidth(requireActivity()) * 0.80f));
        int screnHeight = -1;

        blockedDialog = new Dialog(context);
        blockedDialog.getWindow().setLayout(screenWidth, screnHeight);

        // create a new recyclerView in code
        blockedRecycler = new RecyclerView(context);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        final DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(blockedRecycler.getContext(), layoutManager.getOrientation());
        blockedRecycler.setLayoutManager(layoutManager);
        blockedRecycler.addItemDecoration(dividerItemDecoration);
        blockedRecycler.setItemAnimator(new DefaultItemAnimator());
        final ViewGroup.LayoutParams params = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.MATCH_PARENT);
        params.width = screenWidth;
        params.height = screnHeight;
        blockedRecycler.setLayoutParams(params);

        // The factory takes the repository from the application's container, so the application
        // must be a SocketInstance. ViewModelProvider keyed on this fragment returns the same
        // ViewModel across re-creations of the view.
        MainChatListFagmentViewModel.MainChatListFragmentViewModelFactory factory = new MainChatListFagmentViewModel.MainChatListFragmentViewModelFactory(((SocketInstance) requireActivity().getApplication()).container.repository);
        viewModel = new ViewModelProvider(this, factory).get(MainChatListFagmentViewModel.class);

        binding.setViewModel(viewModel);
        binding.setFragment(this);

        // LiveDataObserver case 1 follows the ViewModel's loading state for as long as the view
        // lives.
        viewModel.isLoading.observe(getViewLifecycleOwner(), new LiveDataObserver(this, 1));

        // The menu provider is active only while the view lifecycle is at least RESUMED and is
        // removed with the view.
        requireActivity().addMenuProvider(new MainChatListFragment$1(this), getViewLifecycleOwner(),
                Lifecycle.State.RESUMED);

        binding.loadingPlaceholder.show();

        requestCode = 308;

        // Snapshot of MainActivity2's statics. age must hold an integer, or parseInt below throws
        // and the rest of the setup doesn't run.
        userEmail = MainActivity2.userEmail;
        nickName = MainActivity2.nickName;
        gender = MainActivity2.gender;
        age = MainActivity2.age;
        regId = MainActivity2.regId;
        locLong = MainActivity2.locLong;
        locLat = MainActivity2.locLat;
        userLocLat = locLat;
        userLocLong = locLong;
        avatar = MainActivity2.avatar;
        rank = MainActivity2.rank;
        activityLevel = MainActivity2.activityLevel;
        deviceId = MainActivity2.deviceId;

        currentUser = new OnLineSubs(nickName, gender, userEmail, regId, Integer.parseInt(age), locLong, locLat, avatar, "", "", rank, activityLevel, deviceId);

        prefs = requireActivity().getPreferences(Context.MODE_PRIVATE);
        // The help screen opens only when the flag is missing or true, and the flag is written
        // false before the activity is started.
        if (prefs.getBoolean("firstLaunch", true)) {
            prefs.edit().putBoolean("firstLaunch", false).apply();

            Intent myIntent = new Intent(context, Help_Activity.class);
            myIntent.setPackage("com.jalvalin.randomneighborchatNew");
            myIntent.putExtra("userName", nickName);
            startActivity(myIntent);
        }

        ready = true;
        // admins is reused and emptied if present, otherwise created. The reply to the
        // MainChatListFragment$23 request goes to MainChatListCallbacks case 1, with
        // LogOnlyListener case 12 as its other listener.
        if (admins != null) {
            admins.clear();
        } else {
            admins = new CopyOnWriteArrayList<>();
        }
        // initialise the admins
        VolleySingleton.getInstance(context).requestQueue.add(
                new MainChatListFragment$23(1, "https://chat-server.example/gcm_server_php/get_chatactivity_initializations_mod.php", new MainChatListCallbacks(this, 1), new com.jalvalin.randomneighborchatNew.LogOnlyListener(12)));

        // You need this listener while filling new items while scrolling down
        binding.chatListRecycler.addOnScrollListener(new MainChatListFragment$2(this));

        // The main list gets a vertical layout manager, dividers and the default animator, like
        // the blocked list above.
        final LinearLayoutManager layoutManager2 = new LinearLayoutManager(context);
        layoutManager2.setOrientation(RecyclerView.VERTICAL);
        final DividerItemDecoration dividerItemDecoration2 = new DividerItemDecoration(context, layoutManager2.getOrientation());
        //Assign LayoutManager

        binding.chatListRecycler.setLayoutManager(layoutManager2);
        binding.chatListRecycler.addItemDecoration(dividerItemDecoration2);
        binding.chatListRecycler.setItemAnimator(new DefaultItemAnimator());

        ready = true;

        statusText = binding.statusText;
        counterText = binding.counterText;

        fabPrimary = binding.fabPrimary;
        fabSecondary = binding.fabSecondary;

        // ChatListClickListener cases 0 to 3 split the main button, the two action buttons and the
        // reward ad button. The action buttons also take long presses through
        // ChatListLongClickListener cases 0 and 1.
        final ChatListClickListener clickListener = new ChatListClickListener(this, 0);
        binding.mainButton.setOnClickListener(clickListener);
        binding.rewardAdButton.setOnClickListener(new ChatListClickListener(this, 3));
        fabPrimary.setOnClickListener(new ChatListClickListener(this, 1));
        fabPrimary.setOnLongClickListener(new ChatListLongClickListener(this, 0));
        fabSecondary.setOnClickListener(new ChatListClickListener(this, 2));
        fabSecondary.setOnLongClickListener(new ChatListLongClickListener(this, 1));
        // The search button may be absent from the layout, so its listener is set only when it is
        // found.
        View searchButton = view.findViewById(R.id.floatingActionButtonSearch);
        if (searchButton != null) {
            searchButton.setOnClickListener(v -> showSearchDialog());
        }

        // The type is fixed to NOADS, so the repository's no-ads state is the LiveData observed.
        CommonUtilities.SubType type = CommonUtilities.SubType.NOADS;

        SingleMediatorLiveEvent liveData;

        switch (type) {

            case NOADS:

                liveData = viewModel.chatRepository.noAdsState;
                break;

            default:

                liveData = viewModel.chatRepository.noAdsState;
        }

        // observeForever isn't bound to the view lifecycle, so the observer stays registered until
        // removed; the observed LiveData is passed to MainChatListFragment$25 with it.
        liveData.observeForever(new MainChatListFragment$25(this, type, liveData));

        // Setup ends by starting MainChatListFragment$3 on its own thread.
        new MainChatListFragment$3(this).start();
    }

    /**
     * Builds the AdLoader once. Later calls find nativeAds non-null and do nothing, as do calls
     * once isDestroyed is true.
     */
    public final void initializeNativeAds() {
        Log.d(logTag, "StartinitializeNativeAds");
        if (isDestroyed != null && isDestroyed) {

            return;
        }

        if (!adsInitializing && nativeAds == null) { // prevent simultaneous ads initialization and don't initialize native ads if loaded

            nativeAds = new CopyOnWriteArrayList<>();
            adsInitializing = true;
            AdLoader.Builder builder = new AdLoader.Builder(requireContext(), getString(R.string.mainchatlist_nativead));
            adLoader = builder.forNativeAd(new MainChatListCallbacks(this, 15)).withAdListener(new MainChatListFragment$4(this)).build();

            // nativeReady is raised only after adLoader exists, and notifyAll under the same lock
            // wakes loadNativeAds and MainChatListFragment$1$2. It marks the loader as built; no
            // ad has loaded at this point.
            synchronized (this) {

                nativeReady = true;
                notifyAll(); // Notifies any waiting threads To return from the wait() method
            }

            // The rewarded interstitial is requested right after the native setup, still only on
            // the first call.
            loadInterstitialAd();
        }
    }

    public final synchronized void setupSearchList(CopyOnWriteArrayList results) {

        // A new adapter is made on every call, with MainChatListCallbacks cases 5 and 6, and
        // replaces the recycler's previous one.
        RecyclerViewAdapter searchAdapter = new RecyclerViewAdapter(context, results, 1, new MainChatListCallbacks(this, 5), new MainChatListCallbacks(this, 6));
        //Set the adapter
        searchRecycler.setAdapter(searchAdapter);
    }

    /**
     * Builds the search dialog and its list the same way onViewCreated builds the blocked ones:
     * 80% of screen width and full height. showSearchResults needs this to have run.
     */
    public final void setupSearchDialog() {
        int screenWidth2 = ((int) (CommonUtilities.getScreenWidth(requireActivity()) * 0.80f));
        int screnHeight2 = -1;

        searchDialog = new Dialog(context);
        searchDialog.getWindow().setLayout(screenWidth2, screnHeight2);

        // create a new recyclerView in code
        searchRecycler = new RecyclerView(context);
        final LinearLayoutManager layoutManager2 = new LinearLayoutManager(context);
        layoutManager2.setOrientation(RecyclerView.VERTICAL);
        final DividerItemDecoration dividerItemDecoration2 = new DividerItemDecoration(searchRecycler.getContext(), layoutManager2.getOrientation());
        searchRecycler.setLayoutManager(layoutManager2);
        searchRecycler.addItemDecoration(dividerItemDecoration2);
        searchRecycler.setItemAnimator(new DefaultItemAnimator());
        final ViewGroup.LayoutParams params2 = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.MATCH_PARENT);
        params2.width = screenWidth2;
        params2.height = screnHeight2;
        searchRecycler.setLayoutParams(params2);
    }

    /**
     * Entered from refreshUserList when saved native ads exist. It clears busy first, so it
     * releases loadUsers waiters even when there is nothing to reload. Otherwise it hands the work
     * to ChatListTaskRunnable case 6 on a new thread.
     */
    public final synchronized void reloadAds() {

        clearBusy(); // Mark no longer busy
        showLoading();

        if (nativeAds.size() <= 0) { // Nothing to do without saved ads
            return;
        }


        new Thread(new ChatListTaskRunnable(this, 6)).start();
    }

    public final synchronized void loadNativeAds() {

        if (isDestroyed != null && isDestroyed) {

            return;
        }

        // wait releases the monitor, so initializeNativeAds can enter its synchronized block and
        // set nativeReady. The loop rechecks after each wakeup and ignores interruptions; once
        // past it, adLoader is non-null.
        while (!nativeReady) {

            try {
                wait();
            } catch (InterruptedException ignored) {

            }
        }
        // maxPages is the number of 5-item pages in itemCount, kept within 1 to 5. For example, 12
        // items give ceil(2.4) = 3, 0 items give 1, and 40 items give 8, capped to 5.
        maxPages = (int) Math.ceil((double) itemCount / pageSize);
        if (maxPages <= 0) {

            maxPages = 1;
        }

        if (maxPages >= 5) {

            maxPages = 5;
        }

        // Only one load runs at a time; a call made while adLoader is still loading is dropped,
        // not queued.
        if (adLoader.isLoading()) { // Don't load twice, only one at a time

            return;
        }

        // The load itself, ChatListTaskRunnable case 8, runs on the UI thread and only while the
        // fragment has an activity.
        if (getActivity() != null) requireActivity().runOnUiThread(new ChatListTaskRunnable(this, 8));
    }

    public final synchronized void loadInterstitialAd() {

        // SocketInstance.loggedIn is a static flag used as the guard here. The load starts only
        // while it is false and interstitialAd is null, and the flag is set true first, so another
        // call in the meantime skips the load. MainChatListFragment$7 receives the result.
        if (interstitialAd == null && !(SocketInstance.loggedIn)) {
            SocketInstance.loggedIn = true;

            RewardedInterstitialAd.load(requireActivity(), getString(R.string.interstitial_rewarded_ad),
                    MyAdmobInitializer.getInstance(requireActivity()).adRequest, new MainChatListFragment$7(this)); // loads the ad
        } else if (interstitialAd != null) {

            // With an ad already loaded, the reward button is made visible.
            binding.rewardAdButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the credit request dialog when no credit is left and a rewarded ad is loaded, otherwise hands over to the activity.
     *
     * @param credit the remaining broadcast credit
     */
    public final synchronized void showCreditDialog(int credit) {

        if (isDestroyed != null && isDestroyed) {

            return;
        }

        // Any remaining credit, or no rewarded ad loaded, hands over to
        // MainActivity2.showInterstitialAd, so the host must be a MainActivity2. Only zero or
        // negative credit with a loaded ad asks the user, with BroadcastDialogListener case 3
        // handling yes.
        if (credit > 0 || interstitialAd == null) {

            ((MainActivity2) getActivity()).showInterstitialAd(MainActivity2.interstitialPrefs, GCMIntentService.pendingRetryCountH);
        } else {

            AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity(), R.style.AppTheme_Dialog);

            builder.setTitle(R.string.broadcastCreditHint);
            builder.setIcon(R.drawable.wifi);
            builder.setMessage(R.string.broadcast_message_creadit).setCancelable(true).setPositiveButton(R.string.CA_DeleteConversationYES, new BroadcastDialogListener(this, 3)).setNegativeButton(R.string.CA_DeleteConversationNO, new ActionDialogClickListener(24));

            AlertDialog dialog = builder.create();
            dialog.show();
        }

    }

    /**
     * Both busy setters notify every waiter on this monitor, so a loadUsers blocked in wait
     * rechecks busy.
     */
    public final synchronized void markBusy() {

        busy = true;
        notifyAll();
    }

    public final synchronized void clearBusy() {

        busy = false;
        notifyAll();
    }

    /**
     * Waits while another load is in progress, posting ChatListTaskRunnable case 2 to the UI
     * thread on each pass. It then claims busy and empties userList before queuing steps 3, 4 and
     * 1. The single-thread executor runs them one after another in that order, and shutdown lets
     * the queued steps finish but accepts no more. busy stays set until refreshUserList or
     * reloadAds clears it. MainChatListFragment$1$1 calls this on a background thread, since it
     * may block in wait.
     */
    public final synchronized void loadUsers() {

        while (busy) {

            try {

                requireActivity().runOnUiThread(new ChatListTaskRunnable(this, 2));

                wait();
            } catch (InterruptedException ignored) {
            }
        }

        markBusy();

        if (!userList.isEmpty()) {

            userList.clear();
        }

        // Runs the loading steps one after another
        ExecutorService threadPoolExecutor = Executors.newSingleThreadExecutor();

        threadPoolExecutor.submit(new ChatListTaskRunnable(this, 3));
        threadPoolExecutor.submit(new ChatListTaskRunnable(this, 4));
        threadPoolExecutor.submit(new ChatListTaskRunnable(this, 1));

        threadPoolExecutor.shutdown();
    }

    /**
     * Shows progressDialog with the given string resource; hideLoading dismisses it.
     */
    public final void showLoadingMessage(int message) {

        CommonUtilities.showProgressDialog(context, progressDialog, message, 0.5f);
    }

    /**
     * Empty; onAttach only checks that the host implements it.
     */
    public interface OnFragmentInteractionListenerMCL {
    }
}

/*
 * Runs the main list of online users: it pages through them from a server, caches fetched pages in
 * a local provider, mixes native ads into the same list, and offers search, favorites, blocking,
 * broadcasts gated on a bulk balance, and a rewarded ad that adds bulks. Every page change runs
 * loadPage on a new thread; loadPage waits while isLoading is set, and the fetch callbacks call
 * releaseLoadingLock to let the next load in. Page numbers live in the "paginationsh" preferences,
 * which the navigation methods change and each server reply overwrites. The static user fields,
 * copied from MainActivity2 at setup, feed every request and every chat opening.
 */
package com.jalvalin.randomneighborchatNew;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

import unnamed.ApiRequest;
import unnamed.ApiStringRequest;
import unnamed.AlertHelper;
import unnamed.AppUtils;
import unnamed.BroadcastGate;
import unnamed.JsonArrayWrapper;
import unnamed.JsonObjectWrapper;
import unnamed.NetworkChecker;
import unnamed.RequestError;
import unnamed.RequestQueue;
import unnamed.ResponseListeners;
import unnamed.RetryPolicy;
import unnamed.SearchResultAdapter;
import unnamed.UserItem;
import unnamed.VolleyQueueProvider;

/**
 * Keeps its state in public fields shared by UI callbacks, the worker threads that run loadPage
 * and the network callbacks. listItems is the single list behind the on-screen adapter and holds
 * both UserItem and NativeAd entries, so every reader tests an entry with instanceof before
 * casting it, and positions in it count ads as well as users.
 */
public class MainChatListFragment extends Fragment {

    /**
     * Current user's profile, copied from MainActivity2's static fields in g1. Being static, the
     * copies are shared by every instance of this fragment; they go into each request body and are
     * written to the "myPref" preferences before any chat is opened.
     */
    public static String userEmail;
    public static String userNickname;
    public static String userGender;
    public static String userAge;
    public static String userRegId;
    public static String userLongitude;
    public static String userLatitude;
    public static String userAvatar;
    public static String userRank;
    public static String userActivityLevel;
    public static String userDeviceId;

    /**
     * Text box of the most recent broadcast dialog. The broadcast request's getParams reads its
     * text again instead of a saved copy, so the body carries whatever the box holds when the
     * parameters are built.
     */
    public EditText broadcastInput;
    public SharedPreferences firstLaunchPrefs;
    /**
     * Set by checkGlobalBan from the "globalblkf" preferences; only the "globalblk" flag is read
     * from it.
     */
    public SharedPreferences globalBlockPrefs;
    public RewardedAd rewardedAd;
    public ListView blockedListView;
    /**
     * Backs blockedUsersAdapter, so a long-press position on the blocked list is also an index
     * into this list; loadBlockedUsers clears and refills it, and the unblock menu reads the
     * pressed user from it.
     */
    public CopyOnWriteArrayList<UserItem> blockedUsers;
    public SearchResultAdapter blockedUsersAdapter;
    /**
     * Emails returned by loadAdminList. Whether userEmail is in it decides which context menus are
     * inflated and whether the blocked-users list may open. It is empty until the server answers,
     * so until then every user is treated as a non-admin.
     */
    public CopyOnWriteArrayList<String> adminEmails;
    /**
     * Non-cancelable progress dialog of loadBlockedUsers; both of its callbacks dismiss it, and M0
     * dismisses it if it is still showing.
     */
    public ProgressDialog blockedLoadingDialog;
    public FloatingActionButton nextPageButton,previousPageButton;
    public TextView pageLabel;
    public AdLoader nativeAdLoader;
    public NetworkChecker networkChecker;
    /**
     * One field shared by every block and unblock request. A second request made while one is
     * running replaces the reference, so each callback dismisses whichever dialog was created
     * last.
     */
    public ProgressDialog blockingDialog;
    /**
     * Holds the dialog built last by either the rewarded-ad prompt in V0 or checkGlobalBan, so M0
     * can dismiss it.
     */
    public AlertDialog alertDialog;
    public Activity activity;
    /**
     * Progress dialog used both by fetchBulkCount and by a broadcast send. They do not overlap,
     * because fetchBulkCount dismisses it in its callback before it opens the broadcast dialog
     * that can start a send.
     */
    public ProgressDialog broadcastDialog;
    /**
     * Non-cancelable progress dialog of searchRemotely, dismissed by either of its callbacks.
     */
    public ProgressDialog searchDialog;
    public ProgressBar loadingBar;
    /**
     * The list behind chatListAdapter, holding users and inserted native ads. Being copy-on-write,
     * network callbacks can add to it while another thread loops over it; each loop sees the list
     * as it was when the loop started.
     */
    public CopyOnWriteArrayList<Object> listItems;
    /**
     * Built once in g1 over listItems, so every change to listItems followed by
     * notifyDataSetChanged shows on screen.
     */
    public ContactAdapter chatListAdapter;
    /**
     * Result of the latest search, local or remote. The result dialog's adapter is built on this
     * same list, which lets the id-7840 context menu read the pressed user by position.
     */
    public CopyOnWriteArrayList<UserItem> searchResults;
    /**
     * Set in g1; the initial network load clears it after its first call to loadPage.
     */
    public Boolean isFirstLoad;
    public TextView bulksCountText;
    public FloatingActionButton refreshButton,searchButton;
    public View filterDialogView;
    public AlertHelper dialogHelper=new AlertHelper();
    /**
     * Guarded by this object's monitor: loadPage sets it before a fetch and releaseLoadingLock
     * clears it from the fetch callbacks. While it is true, any other loadPage caller waits.
     */
    public boolean isLoading=false;
    /**
     * Gender chosen by the radio group of either filter dialog; each dialog resets it to "Female"
     * to match the radio button it checks on opening.
     */
    public String filterGender="Female";
    /**
     * Mirror the four filter checkboxes. They are reset to false whenever a filter dialog opens,
     * and the search button refuses to run while all four are false.
     */
    public boolean filterByName=false,filterByGender=false,filterByAge=false,filterByDistance=false;
    /**
     * Index of the recipient group picked in the broadcast dialog, sent to the server as
     * "toCategory".
     */
    public int broadcastCategory=0;
    /**
     * When true, loadRewardedAd adds the "npa" extras bundle to its request even if adsEnabled is
     * true.
     */
    public boolean nonPersonalizedAds=false;
    /**
     * Criteria passed to searchRemotely. An unticked name, gender or distance is sent as an empty
     * string, while an unticked age is sent as the range 18 to 100.
     */
    public String filterName="",filterGenderValue="",filterMinAge="",filterMaxAge="",filterMaxDistance="";
    /**
     * appVersionCode is read once in g1 and sent with credit and broadcast requests. currentPage
     * and totalPages mirror the "paginationsh" preferences: the navigation methods set currentPage
     * before loading, and each page reply overwrites both.
     */
    public int appVersionCode=0,currentPage=0,totalPages=0;
    /**
     * Native ads loaded so far. initNativeAds replaces the list, M0 and the load listener call a()
     * on every entry and clear it, and insertNativeAdsIntoList puts the same objects into
     * listItems.
     */
    public CopyOnWriteArrayList<NativeAd> nativeAds=new CopyOnWriteArrayList<>();
    /**
     * Set by loadAdConsent. False does not stop ad requests; it makes requestNativeAds and
     * loadRewardedAd attach the "npa" extras bundle to each request.
     */
    public boolean adsEnabled=true;
    /**
     * Users per ad slot, used by both ad methods: with 12 users, requestNativeAds asks for ceil(12
     * / 5) = 3 ads and insertNativeAdsIntoList places at most 12 / 5 = 2 of them when there are
     * more users than ads.
     */
    public int itemsPerAd=5;
    /**
     * Overwritten on every requestNativeAds call; the initial 20 is only seen before the first
     * call.
     */
    public int adsToRequest=20;
    /**
     * Number of users in the current page, set after the users are added and before any ad is
     * inserted; the ad methods base their counts on it.
     */
    public int totalItemCount=0;
    /**
     * Set to nativeAds.size() at each insertion and subtracted from the needed count in
     * requestNativeAds, so ads already held are not requested again.
     */
    public int nativeAdCount=0;
    /**
     * False until the first ad request. Before it, a need of zero or less is raised to one ad;
     * after it, such a need only reinserts the held ads.
     */
    public boolean adsRequested=false;
    /**
     * Broadcast text colour as "#rrggbb", applied to the broadcast text box and sent as
     * "textColor". loadBroadcastTextColor refreshes it and falls back to this grey when reading
     * fails.
     */
    public String broadcastTextColor="#808080";

    /**
     * Registered in g1 for the incoming-message action and unregistered in M0. Each delivery calls
     * BroadcastGate.init with h() right before handleIncomingMessage, so the gate is set up again
     * on every message rather than once.
     */
    public final BroadcastReceiver incomingMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context sender, Intent rcvdIntent) {
            // hand the incoming message notification over to the broadcast gate
            BroadcastGate.init(h());
            BroadcastGate.handleIncomingMessage();
        }
    };

    static {
        new Random();
    }

    /**
     * Reads the chat text colour setting as an int, defaulting to the defaultChatTextColor
     * resource, and stores it as six hex digits for the broadcast dialog and request.
     */
    public final void loadBroadcastTextColor() {
        try {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(h());
            int color = prefs.getInt(SettingsActivity.KEY_TEXT_COLOR,
                    h().getResources().getColor(R.color.defaultChatTextColor));
            // Masking with 0x00ffffff drops the alpha byte and %06x pads to six digits: 0xFF336699
            // becomes "#336699" and 0xFF0000FF becomes "#0000ff".
            broadcastTextColor = String.format("#%06x", color & 0x00ffffff);
        } catch (Exception ex) {
            // Any failure, such as a value of another type stored under the key, leaves broadcasts
            // in neutral grey.
            broadcastTextColor = "#808080";
        }
    }

    /**
     * Moves one page forward with wrap-around and reloads. The connection check runs on the
     * calling thread so its dialog can appear at once; the rest runs on a new thread because
     * loadPage can block while another load is running.
     */
    public final void goToNextPage()
    {
        networkChecker=new NetworkChecker(activity);
        if(!networkChecker.isConnected()) {

            dialogHelper.showDialog(h(), h().getResources().getString(R.string.Alrt_ConnectionError_Header), h().getResources().getString(R.string.Alrt_ConnectionError), false);
            return;
        }
        new Thread()
        {
            @Override
            public void run() {

                // Both numbers are read back from the preferences, not the fields, so the step
                // starts from the page last stored by a reply or by another navigation method.
                SharedPreferences prefs =h().getSharedPreferences("paginationsh", 0);
                currentPage = prefs.getInt("currentpage", 1);
                totalPages=prefs.getInt("totalpages",1);
                currentPage++;
                // Wrap-around: on page 5 of 5 the increment gives 6, which is beyond totalPages,
                // so page 1 is loaded next.
                if(currentPage>totalPages){ currentPage=1;}

                // The page must be stored before loadPage, because fetchOnlineUsers reads the page
                // number from these preferences, not from the field.
                prefs.edit().putInt("currentpage", currentPage).apply();

                loadPage(true);
            }
        }.start();
    }

    /**
     * Called from both fetchOnlineUsers callbacks. Clearing the flag and calling notifyAll while
     * holding the monitor wakes every thread parked in loadPage's wait loop; without this call,
     * later page loads would wait forever.
     */
    public synchronized void releaseLoadingLock()
    {
        isLoading=false;
        notifyAll();
    }

    /**
     * Moves one page back with wrap-around; same threading and connection check as goToNextPage.
     */
    public final void goToPreviousPage()
    {
        networkChecker=new NetworkChecker(activity);
        if(!networkChecker.isConnected()) {

            dialogHelper.showDialog(h(), h().getResources().getString(R.string.Alrt_ConnectionError_Header), h().getResources().getString(R.string.Alrt_ConnectionError), false);
            return;
        }
        new Thread()
        {
            @Override
            public void run() {

                SharedPreferences prefs =h().getSharedPreferences("paginationsh", 0);
                currentPage = prefs.getInt("currentpage", 1);
                totalPages=prefs.getInt("totalpages",1);
                currentPage--;
                // From page 1 the decrement gives 0, so the last known page, as stored from the
                // previous reply, is loaded instead: page 1 of 7 goes to page 7.
                if(currentPage<1){ currentPage=totalPages;}
                // Stored before loadPage for the same reason as in goToNextPage.
                prefs.edit().putInt("currentpage", currentPage).apply();

                loadPage(true);
            }
        }.start();
    }

    /**
     * Serializes page loads across threads. A caller finding isLoading set shows a toast and waits
     * on this object's monitor, which wait releases so releaseLoadingLock can enter. It runs off
     * the UI thread, which is why the toast is posted with runOnUiThread and every caller starts a
     * new Thread.
     */
    public synchronized void loadPage(boolean refresh)
    {

        // A loop rather than an if, because notifyAll wakes every waiter and only one may take the
        // flag; the others find it set again and go back to waiting. An interrupt is ignored and
        // the loop simply tests the flag again, posting another toast on each pass.
        while (isLoading)
        {
            try {
                // if already loading, then wait until loading finished or aborted
                h().runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        Toast.makeText(h(), R.string.LoadingNow, Toast.LENGTH_SHORT).show();
                    }
                });
                wait();
            } catch (InterruptedException ex) {
            }
        }
        // The flag stays set after this method returns: fetchOnlineUsers only queues the request,
        // and the flag is cleared by its callbacks, so the lock covers the whole request round
        // trip.
        isLoading=true;
        notifyAll();

        if(refresh) {
            fetchOnlineUsers();
        }
        else
        {
            fetchOnlineUsers();
        }
    }

    /**
     * Handles the add-to-favorites and block items of the context menu for rows in listItems,
     * locating the pressed row through AdapterContextMenuInfo.position. Both items return true
     * whatever happens, with exceptions caught and dropped; any other item goes to super.G0.
     */
    @Override
    public boolean G0(MenuItem item) {
        // This is inflater of user custom menu for every item in the list

        switch (item.getItemId()) {
            case R.id.addtofavmainchatlistcntxtmenu:
                try{

                    // The position counts inserted ad rows too, so it indexes listItems directly
                    // rather than a list of users only.
                    AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)
                            item.getMenuInfo();

                    Object obj_regid=listItems.get(info.position);
                    // A press on an ad row does nothing, since only UserItem entries are acted on.
                    if(obj_regid instanceof UserItem) {
                        ContentResolver nResolver =h().getContentResolver();
                        Cursor cursor = nResolver.query(DataProvider.CONTACTS_URI, null, "email=?", new String[]{String.valueOf(((UserItem) obj_regid).getEmail())}, null);
                        // Favorites are keyed by email: a row is inserted only when none with this
                        // email exists, so adding the same user twice reports the duplicate
                        // instead.
                        if(!cursor.moveToFirst()) {
                            ContentValues values = new ContentValues();
                            values.put("name", ((UserItem) obj_regid).getName());
                            values.put("email", ((UserItem) obj_regid).getEmail());
                            values.put("gender", ((UserItem) obj_regid).getGender());
                            values.put("age", ((UserItem) obj_regid).getAge());
                            values.put("gcm_regid", ((UserItem) obj_regid).getRegId());
                            values.put("loclong", ((UserItem) obj_regid).getLongitude());
                            values.put("flag", ((UserItem) obj_regid).getFlag());
                            values.put("loclat", ((UserItem) obj_regid).getLatitude());
                            values.put("avatar", ((UserItem) obj_regid).getAvatar());
                            values.put("rank", ((UserItem) obj_regid).getRank());
                            values.put("activitylevel", ((UserItem) obj_regid).getActivityLevel());
                            values.put("device_id", ((UserItem) obj_regid).getDeviceId());

                            // The same set of columns is written by every favorites path in this
                            // class, without the sub_status column that the online-users cache
                            // carries.
                            h().getContentResolver().insert(DataProvider.CONTACTS_URI, values);
                            Toast.makeText(h(), ((UserItem) obj_regid).getName() +":"+h().getResources().getString(R.string.CA_AddedToFavorites), Toast.LENGTH_LONG).show();
                        } else{
                            Toast.makeText(h(), "(" + ((UserItem) obj_regid).getName() + ")" + h().getResources().getString(R.string.CA_AlreadyInFavorites), Toast.LENGTH_LONG).show();
                        }
                        // Closed on both branches; a null cursor throws into the catch below,
                        // ending the action without a message.
                        cursor.close();}

                }
                catch(Exception ex){
                }

                return true;

            case R.id.blockmainchatlistcntxtmenu:
                try{
                    AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)
                            item.getMenuInfo();

                    Object obj_regid=listItems.get(info.position);
                    if (obj_regid instanceof UserItem)
                    {
                        // The target's fields are copied into finals before the request is built,
                        // so getParams, which runs later, sends the user that was pressed even if
                        // listItems changes meanwhile.
                        final String blockedEmail=((UserItem) obj_regid).getEmail();
                        final String blockedRegId=((UserItem) obj_regid).getRegId();
                        final String blockedName=((UserItem) obj_regid).getName();

                        final String deviceId=((UserItem) obj_regid).getDeviceId();
                        // Cancelable, so the user can hide it; hiding does not stop the request,
                        // and its callbacks dismiss whatever blockingDialog refers to by then.
                        blockingDialog=new ProgressDialog(h());

                        blockingDialog.setTitle(R.string.blockingnow);
                        blockingDialog.setMessage(d0(R.string.br_DialogSendingPleaseWait));
                        blockingDialog.setCancelable(true);
                        blockingDialog.setIndeterminate(true);
                        blockingDialog.show();
                        // the php script at this url performs the blocking of the user

                        String blockingURL = "https://backend.example/gcm_server_php/block_in_rc_deviceid.php";
                        // creating a request queue for our request
                        RequestQueue rQueue7 = VolleyQueueProvider.getInstance(h().getApplicationContext()).getRequestQueue();
                        // creating the string out request
                        ApiRequest<String> apiRequest = new ApiStringRequest(1, blockingURL, new ResponseListeners.SuccessListener<String>() {
                            @Override
                            public void onResponse(String response) {
                                // the code in this method will be executed when we get a
                                // response back from the server.

                                if (blockingDialog != null) blockingDialog.dismiss();

                                if(!TextUtils.isEmpty(response)){
                                    // Success is judged by the reply ending in "success". Any
                                    // other non-empty reply opens a non-cancelable explanation
                                    // dialog, and an empty reply shows a short retry toast, as
                                    // does a network error.
                                    if(!response.endsWith("success")){
                                        //block fail
                                        AlertDialog.Builder builder = new AlertDialog.Builder(h(),R.style.MyDialogTheme);
                                        builder.setMessage(W().getString(R.string.blocksomethingWrong))
                                                .setTitle(W().getString(R.string.blockTitle))
                                                .setCancelable(false)
                                                .setPositiveButton(W().getString(R.string.OK), new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int id) {
                                                        if(dialog!=null)
                                                            try {
                                                                dialog.dismiss();
                                                            }catch (Exception ex){}
                                                    }
                                                });
                                        AlertDialog alert = builder.create();
                                        alert.show();
                                    } else
                                    {
                                        //block done

                                        // show a small message to indicate that the
                                        // user has been blocked
                                        Toast.makeText(h(),  d0(R.string.blockDoneUserRoom)
                                                + " " + blockedName, Toast.LENGTH_LONG).show();
                                    }
                                } else
                                {
                                    //block fail
                                    Toast.makeText(h(),  R.string.pleaseTryAgain, Toast.LENGTH_SHORT).show();
                                }

                            }
                        }, new ResponseListeners.ErrorListener() {
                            @Override
                            public void onErrorResponse(RequestError error) {
                                // the code in this method will be executed when the
                                // connection with the server fail.
                                if (blockingDialog != null) blockingDialog.dismiss();
                                Toast.makeText(h(),  R.string.pleaseTryAgain, Toast.LENGTH_SHORT).show();
                            }
                        }) {
                            @Override
                            public Map<String, String> getParams() {
                                // create a hash map to hold all parameter/value to send to the
                                // server.
                                Map<String, String> blockParams = new HashMap<>();
                                // blockstatus "1" requests a block; the unblock path in
                                // onCreateContextMenu sends "0" to the same script with the same
                                // other keys.
                                blockParams.put("blockeremail",  userEmail);
                                blockParams.put("email",  blockedEmail);
                                blockParams.put("regid",  blockedRegId);
                                blockParams.put("blockstatus", "1");
                                blockParams.put("deviceid",deviceId);
                                return blockParams;
                            }
                        };
                        // Queued on the shared queue from VolleyQueueProvider; the method returns
                        // at once and the result arrives in the callbacks above.
                        rQueue7.add(apiRequest);

                    }
                }
                catch(Exception ex){
                }

                return true;

            default:
                return super.G0(item);
        }
    }

    /**
     * Search over the whole membership, used when the "searchinalllist" subscription flag is set:
     * the dialog gathers and validates the criteria into the filter fields and hands them to
     * searchRemotely instead of filtering the loaded page.
     */
    public final void showSearchFilterAll()
    {

        filterDialogView = h().getLayoutInflater().inflate(R.layout.filter_dialog, null);
        final CheckBox checkBoxName = filterDialogView.findViewById(R.id.checkboxName);
        final CheckBox checkBoxGenger = filterDialogView.findViewById(R.id.checkboxGender);
        final CheckBox checkBoxAge=filterDialogView.findViewById(R.id.checkboxAge);
        final CheckBox checkBoxDistance=filterDialogView.findViewById(R.id.checkbox_distance);
        final EditText usernameET = filterDialogView.findViewById(R.id.filter_username_et);
        final RadioGroup radioGroupG= filterDialogView.findViewById(R.id.myRadioGroupGenderOnFilterDialog);
        final RadioButton maleRB=    filterDialogView.findViewById(R.id.RadioMaleOnFilterDialog);
        final RadioButton femaleRB= filterDialogView.findViewById(R.id.RadioFemaleOnFilterDialog);
        final EditText ageFromET=filterDialogView.findViewById(R.id.filter_age_from_et);
        final EditText ageToET=filterDialogView.findViewById(R.id.filter_age_to_et);
        final EditText distanceET=filterDialogView.findViewById(R.id.filter_distance_et);

        final Button searchButton=filterDialogView.findViewById(R.id.buttonSearch);
        final Button cancelButton=filterDialogView.findViewById(R.id.buttonCancel);

        filterByName=false;
        filterByGender=false;
        filterByAge=false;
        filterByDistance=false;
        femaleRB.setChecked(true);
        // Set by hand because the radio listener is attached after femaleRB is checked, so it does
        // not see that first change.
        filterGender="Female";

        radioGroupG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (i) {
                    case  R.id.RadioMaleOnFilterDialog:
                        // User chose the "Male" item
                        filterGender="Male";
                        break;
                    case R.id.RadioFemaleOnFilterDialog:
                        // User chose the "Female"
                        filterGender="Female";
                        break;
                }
            }});

        // The checkbox listeners only copy state into the flag fields; all validation waits for
        // the search button.
        checkBoxName.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked)
                    filterByName = true;
                else
                    filterByName = false;
            }
        });

        checkBoxGenger.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked)
                    filterByGender = true;
                else
                    filterByGender = false;
            }
        });

        checkBoxAge.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked)
                    filterByAge = true;
                else
                    filterByAge = false;
            }
        });

        checkBoxDistance.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked)
                    filterByDistance = true;
                else
                    filterByDistance = false;
            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(h(),R.style.MyDialogTheme);
        builder.setTitle(R.string.FilterPromptAll_Title);

        builder.setView(filterDialogView);
        builder.setCancelable(true);
        // Created before the button listeners so that cancel can dismiss this exact instance.
        final AlertDialog dialog=builder.create();

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // With nothing ticked nothing is sent and the dialog stays open for another try.
                if(!filterByName && !filterByGender && !filterByAge && !filterByDistance){

                    Toast.makeText(h(),d0(R.string.PleaseCheckSearchOptions), Toast.LENGTH_LONG).show();
                    return;
                } else
                {
                    searchResults=new CopyOnWriteArrayList<>();
                    if(filterByName){
                        // The name is trimmed before the check, so a name made only of spaces
                        // counts as missing, and the trimmed text is what gets sent.
                        if(TextUtils.isEmpty(usernameET.getText().toString().trim()))
                        {
                            Toast.makeText(h(),d0(R.string.SearchTextMissingName), Toast.LENGTH_LONG).show();
                            return;
                        }
                        else
                            filterName=usernameET.getText().toString().trim();
                    }else
                        filterName="";

                    if(filterByGender){
                        filterGenderValue=filterGender;
                    } else filterGenderValue="";

                    if(filterByAge){
                        // Both age fields must be filled; their text is sent as typed, and the
                        // method does not check that it is numeric or that the lower bound is the
                        // smaller one.
                        if(TextUtils.isEmpty(ageFromET.getText().toString()) || TextUtils.isEmpty(ageToET.getText().toString()))
                        {
                            Toast.makeText(h(),d0(R.string.SearchTextMissingAge), Toast.LENGTH_LONG).show();
                            return;
                        }
                        else {
                            filterMinAge=ageFromET.getText().toString();
                            filterMaxAge=ageToET.getText().toString();
                        }
                    }else{
                        // Unticked age still sends 18 and 100, so both bounds are always present
                        // in the request.
                        filterMinAge="18";
                        filterMaxAge="100";
                    }

                    // Distance is sent only when ticked and filled; otherwise it goes as an empty
                    // string.
                    if (filterByDistance){
                        if(TextUtils.isEmpty(distanceET.getText().toString()))
                        {
                            Toast.makeText(h(),d0(R.string.SearchTextMissingDistance), Toast.LENGTH_LONG).show();
                            return;

                        }
                        else
                        {filterMaxDistance=distanceET.getText().toString();}

                    }else filterMaxDistance="";

                    // Passes the current user's stored id, email and position with the criteria.
                    // The filter dialog stays open behind the search progress dialog and the
                    // result dialog.
                    searchRemotely(userRegId,
                            userEmail,
                            filterName,
                            filterGenderValue,
                            filterMinAge,
                            filterMaxAge,
                            filterMaxDistance,
                            userLatitude,
                            userLongitude);

                }

            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    @Override
    public void H0(Bundle savedInstanceState) {
        super.H0(savedInstanceState);
    }

    /**
     * Posts the criteria to the search script and shows any matches in a plain Dialog around a
     * ListView with id 7840, the id onCreateContextMenu uses for search results. The progress
     * dialog cannot be cancelled and either callback closes it.
     */
    public final void searchRemotely(final String userRegId, final String email, final String name, final String gender, final String ageFrom, final String ageTo, final String distance, final String userLatitude, final String userLongitude) {

        searchDialog=new ProgressDialog(h());

        searchDialog.setTitle(W().getString(R.string.searching));
        searchDialog.setMessage(W().getString(R.string.CA_waiting));
        searchDialog.setCancelable(false);
        searchDialog.setIndeterminate(true);
        searchDialog.show();

        // searchResults is replaced before the request, so a reply fills a new list that the
        // result adapter and the id-7840 context menu both read.
        searchResults=new CopyOnWriteArrayList<>();
        SearchResultAdapter adapter = new SearchResultAdapter(h(),
                R.layout.main_list_item,
                R.id.textName,
                searchResults);
        ListView myList=new ListView(h());
        myList.setAdapter(adapter);
        // link this fragment's context menu with the list
        G1(myList);
        myList.setId(7840);

        // the PHP script at this url searches the members matching the sent criteria
        String urlSearch = "https://backend.example/gcm_server_php/searchremotelyMod.php";

        // creating a request queue for our request
        RequestQueue queueSearch = VolleyQueueProvider.getInstance(h().getApplicationContext()).getRequestQueue();
        // creating the string out request
        ApiRequest<String> apiRequest = new ApiStringRequest(1, urlSearch, new ResponseListeners.SuccessListener<String>() {
            @Override
            public void onResponse(String response) {
                // the code in this method will be executed when we get a
                // response back from the PHP script.

                try{
                    // Dismissed before parsing, so a parse failure below still closes it before
                    // the no-data toast.
                    if (searchDialog!=null)searchDialog.dismiss();
                    JsonObjectWrapper jsonObj = new JsonObjectWrapper(response);
                    jsonObj = jsonObj.getObject("qsearch");
                    // Expected reply: an object "qsearch" holding an array "qresults" of user
                    // objects. A missing key throws and ends in the same no-data toast as an empty
                    // result.
                    JsonArrayWrapper jsonArr = jsonObj.getArray("qresults");

                    for (int i = 0; i < jsonArr.length(); i++) {
                        // creating a JSON object associated with the i position in
                        // the JSON array
                        JsonObjectWrapper obj = jsonArr.getObject(i);
                        UserItem sitem = new UserItem();

                        // The name's CP1252 bytes are decoded as UTF-8, which rebuilds text whose
                        // UTF-8 bytes had been read as CP1252 characters. The same step is applied
                        // to names and other free text wherever server data is read in this class.
                        sitem.setName(new String(obj.getString("name").getBytes("CP1252"), "UTF-8"));
                        sitem.setGender(obj.getString("gender"));
                        sitem.setAge(obj.getInt("age"));
                        sitem.setEmail(obj.getString("email"));
                        sitem.setRegId(obj.getString("gcm_regid"));
                        sitem.setLongitude(obj.getString("LocLong"));
                        sitem.setLatitude(obj.getString("LocLat"));
                        // The search reply has no flag, so it is stored empty; favorites added
                        // from these results get an empty flag.
                        sitem.setFlag("");
                        sitem.setAvatar(obj.getString("avatar"));
                        sitem.setRank(obj.getString("rank"));
                        sitem.setActivityLevel(obj.getString("activitylevel"));
                        sitem.setDeviceId(obj.getString("device_id"));

                        searchResults.add(sitem);

                    }
                    // Only a non-empty result opens a dialog; the ListView must carry id 7840 for
                    // onCreateContextMenu to choose the search-result menu.
                    if(searchResults.size()>0) {
                        SearchResultAdapter adapter = new SearchResultAdapter(h(),
                                R.layout.main_list_item,
                                R.id.textName,
                                searchResults);
                        ListView myList=new ListView(h());
                        myList.setAdapter(adapter);
                        // link this fragment's context menu with the list
                        G1(myList);
                        myList.setId(7840);
                        Dialog searchDlg =new Dialog(h());
                        searchDlg.setContentView(myList);
                        searchDlg.setTitle(W().getString(R.string.searchResult));
                        searchDlg.setCancelable(true);
                        searchDlg.show();
                        myList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                final  UserItem sitem = (UserItem) parent.getItemAtPosition(position);

                                // A row with the caller's own email is ignored. Any other row
                                // first saves the current profile to "myPref", the same keys every
                                // chat-opening path here writes, and then opens the chat through
                                // MainActivity2.openChat.
                                if (!sitem.getEmail().equals(email)) {
                                    // store the current user information locally before opening the chat
                                    SharedPreferences pref =h().getSharedPreferences("myPref", 0);

                                    SharedPreferences.Editor editor = pref.edit();
                                    editor.putString("nickName",  userNickname);
                                    editor.putString("regid", userRegId);
                                    editor.putString("age", userAge);
                                    editor.putString("gender", userGender);
                                    editor.putString("email", email);
                                    editor.putString("LocLong", userLongitude);
                                    editor.putString("LocLat", userLatitude);
                                    editor.putString("avatar", userAvatar);
                                    editor.putString("rank", userRank);
                                    editor.putString("activitylevel", userActivityLevel);
                                    editor.putString("deviceid", userDeviceId);
                                    editor.apply();

                                    ((MainActivity2) h()).openChat(
                                            sitem.getRegId(), sitem.getName(), sitem.getEmail(),
                                            sitem.getAge(), sitem.getGender(), sitem.getLatitude(), sitem.getLongitude(), sitem.getAvatar(), sitem.getRank(), sitem.getActivityLevel(), sitem.getDeviceId());

                                }

                            }
                        });
                    }  else
                    {Toast.makeText(h(),d0(R.string.SearchResultNoData), Toast.LENGTH_LONG).show();}


            } catch (Exception ex) {
                Toast.makeText(h(),d0(R.string.SearchResultNoData), Toast.LENGTH_LONG).show();
            }
        }

    }, new ResponseListeners.ErrorListener() {
        @Override
        public void onErrorResponse(RequestError error) {
            // the code in this method will be executed when something goes wrong at
            // connecting to our server
            if (searchDialog!=null)searchDialog.dismiss();

            Toast.makeText(h(),d0(R.string.SearchResultNoData), Toast.LENGTH_LONG).show();

        }
    }) {
        @Override
        public Map<String, String> getHeaders() {
            // to tell the server that we send form encoded parameters
            Map<String,String> params = new HashMap<>();
            params.put("Content-Type","application/x-www-form-urlencoded;charset=UTF-8");
            return params;
        }
        @Override
        public Map<String, String> getParams() {
            // the search criteria sent to the server
            Map<String, String> qparams = new HashMap<>();
            // getParams reads the final parameters of searchRemotely, not the filter fields, so a
            // later dialog cannot change what this request sends.
            qparams.put("gcm_regid", userRegId);
            qparams.put("email", email);
            qparams.put("remoteName", name);
            qparams.put("remoteGender", gender);
            qparams.put("remoteAgeFrom", ageFrom);
            qparams.put("remoteAgeTo", ageTo);
            qparams.put("remoteDistance", distance);
            qparams.put("loclat",  userLatitude);
            qparams.put("loclong",  userLongitude);

            return qparams;

        }
    };
        queueSearch.add(apiRequest);
}

    /**
     * Builds a new ListView with id 6840 and a new adapter over a fresh blockedUsers list, then
     * loads the data. The G1 call for context menus is made only for admins, and the unblock item
     * lives in the menu that id 6840 selects.
     */
    public final void showBlockedUsersList() {
        blockedListView=new ListView(h());
        blockedUsers= new CopyOnWriteArrayList<>();
        blockedUsersAdapter = new SearchResultAdapter(h(),
                R.layout.main_list_item,
                R.id.textName,
                blockedUsers);
        blockedListView.setAdapter(blockedUsersAdapter);
        blockedListView.setId(6840);

        if(adminEmails.contains(userEmail)) {
            // link this fragment's context menu with blockedListView
            G1(blockedListView);
        }

        // The list is shown only after loadBlockedUsers gets its reply; this method returns at
        // once.
        loadBlockedUsers();
    }

    /**
     * Filters only the currently loaded page, used without the "searchinalllist" subscription
     * flag. Criteria run in a fixed order: name, gender, age, distance. The first ticked one scans
     * listItems; each later one narrows searchResults, and an empty intermediate result ends the
     * search with a toast.
     */
    public final void showSearchFilterDialog() {

        filterDialogView = h().getLayoutInflater().inflate(R.layout.filter_dialog, null);
        final CheckBox checkBoxName = filterDialogView.findViewById(R.id.checkboxName);
        final CheckBox checkBoxGenger = filterDialogView.findViewById(R.id.checkboxGender);
        final CheckBox checkBoxAge=filterDialogView.findViewById(R.id.checkboxAge);
        final CheckBox checkBoxDistance=filterDialogView.findViewById(R.id.checkbox_distance);
        final EditText usernameET = filterDialogView.findViewById(R.id.filter_username_et);
        final RadioGroup radioGroupG= filterDialogView.findViewById(R.id.myRadioGroupGenderOnFilterDialog);
        final RadioButton maleRB=    filterDialogView.findViewById(R.id.RadioMaleOnFilterDialog);
        final RadioButton femaleRB= filterDialogView.findViewById(R.id.RadioFemaleOnFilterDialog);
        final EditText ageFromET=filterDialogView.findViewById(R.id.filter_age_from_et);
        final EditText ageToET=filterDialogView.findViewById(R.id.filter_age_to_et);
        final EditText distanceET=filterDialogView.findViewById(R.id.filter_distance_et);

        final Button searchButton=filterDialogView.findViewById(R.id.buttonSearch);
        final Button cancelButton=filterDialogView.findViewById(R.id.buttonCancel);

        // Reset on each opening as in showSearchFilterAll, including setting filterGender by hand
        // because the radio listener is attached after femaleRB is checked.
        filterByName=false;
        filterByGender=false;
        filterByAge=false;
        filterByDistance=false;
        femaleRB.setChecked(true);
        filterGender="Female";

        radioGroupG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (i) {
                    case  R.id.RadioMaleOnFilterDialog:
                        // User chose the "Male" item
                        filterGender="Male";
                        break;
                    case R.id.RadioFemaleOnFilterDialog:
                        // User chose the "Female"
                        filterGender="Female";
                        break;
                }
            }});

        checkBoxName.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked)
                    filterByName = true;
                else
                    filterByName = false;
            }
        });

        checkBoxGenger.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked)
                    filterByGender = true;
                else
                    filterByGender = false;
            }
        });

        checkBoxAge.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked)
                    filterByAge = true;
                else
                    filterByAge = false;
            }
        });

        checkBoxDistance.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked)
                    filterByDistance = true;
                else
                    filterByDistance = false;
            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(h(),R.style.MyDialogTheme);
        builder.setTitle(R.string.FilterPrompt_Title);

        builder.setView(filterDialogView);
        builder.setCancelable(true);
        final AlertDialog dialog=builder.create();

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(!filterByName && !filterByGender && !filterByAge && !filterByDistance){

                    Toast.makeText(h(),d0(R.string.PleaseCheckSearchOptions), Toast.LENGTH_LONG).show();
                    return;
                } else
                {
                    // A new list per click, so the results of an earlier search are not mixed in;
                    // the result dialog later wraps whichever list is current at the end.
                    searchResults=new CopyOnWriteArrayList<>();
                    if(filterByName){
                        if(TextUtils.isEmpty(usernameET.getText().toString().trim()))
                        {
                            Toast.makeText(h(),d0(R.string.SearchTextMissingName), Toast.LENGTH_LONG).show();
                            return;
                        }
                        else {
                            // Matching is a case-sensitive substring test on the trimmed text:
                            // "ann" matches "Joanne" but not "Anna".
                            if (listItems.size() > 0) {
                                for (Object obj : listItems) {
                                    if (obj instanceof UserItem) {
                                        if (((UserItem) obj).getName().contains(usernameET.getText().toString().trim())) {
                                            searchResults.add((UserItem)obj);
                                        }

                                    }
                                }
                            } else {
                                // On an empty page the filter dialog closes but the method carries
                                // on; the later steps then find searchResults empty and end with a
                                // no-data toast.
                                Toast.makeText(h(), d0(R.string.NoDataFound), Toast.LENGTH_LONG).show();
                                //Stop search
                                dialog.dismiss();
                            }
                        }
                    }

                    if(filterByGender){
                        if(filterByName){
                            // After a name step, gender narrows its results into a second list;
                            // the swap happens only if someone survives, otherwise the search
                            // stops here.
                            if(searchResults.size()>0)
                            {
                                CopyOnWriteArrayList<UserItem> searchResults2= new CopyOnWriteArrayList<>();

                                for (UserItem sitem:searchResults)
                                {
                                    // A case-sensitive contains test against "Male" or "Female": a
                                    // stored "Female" does not match "Male", and lowercase text
                                    // would match neither.
                                    if(sitem.getGender().contains(filterGender))
                                    {
                                        searchResults2.add(sitem);
                                    }
                                }

                                if(searchResults2.size()>0){
                                    searchResults=searchResults2;
                                }
                                else {
                                    searchResults.clear();

                                    Toast.makeText(h(),d0(R.string.SearchResultNoData), Toast.LENGTH_LONG).show();

                                    return;

                                }

                            } else
                            {
                                Toast.makeText(h(),d0(R.string.SearchResultNoData), Toast.LENGTH_LONG).show();

                                return;
                            }

                        }
                        else
                        {
                            if (listItems.size() > 0) {// this is the whole loaded page, not only the searchResults
                                for (Object obj : listItems) {
                                    if (obj instanceof UserItem) {
                                        if (((UserItem) obj).getGender().contains(filterGender)) {
                                            searchResults.add((UserItem) obj);
                                        }

                                    }
                                }

                            } else {
                                Toast.makeText(h(), d0(R.string.NoDataFound), Toast.LENGTH_LONG).show();
                                //Stop search
                                dialog.dismiss();
                            }
                        }

                    }
                    if(filterByAge){
                        if(TextUtils.isEmpty(ageFromET.getText().toString()) || TextUtils.isEmpty(ageToET.getText().toString()))
                        {
                            Toast.makeText(h(),d0(R.string.SearchTextMissingAge), Toast.LENGTH_LONG).show();
                            return;
                        }
                        else {
                            // Age scans the whole page only when neither name nor gender was
                            // ticked; otherwise it narrows the earlier results.
                            if (!filterByName && !filterByGender) {
                            if(listItems.size() > 0) {// this is the whole loaded page, not only the searchResults
                                    for (Object obj : listItems) {
                                        if (obj instanceof UserItem) {
                                            // Bounds are inclusive and parsed from the text on
                                            // every comparison: with 21 and 30, users aged 20, 25
                                            // and 30 leave 25 and 30.
                                            if (((UserItem) obj).getAge() >= Integer.parseInt(ageFromET.getText().toString())
                                                    && ((UserItem) obj).getAge() <= Integer.parseInt(ageToET.getText().toString())) {
                                                searchResults.add((UserItem) obj);
                                            }

                                        }
                                    }

                                }
                                else{
                                    Toast.makeText(h(), d0(R.string.NoDataFound), Toast.LENGTH_LONG).show();
                                    //Stop search
                                    dialog.dismiss();

                                }
                            }else
                            {
                                // An empty earlier result stops here, as does an age step that
                                // removes everyone.
                                if(searchResults.size()>0)
                                {
                                    CopyOnWriteArrayList<UserItem> searchResults1= new CopyOnWriteArrayList<>();

                                    for (UserItem sitem:searchResults)
                                    {
                                        if(sitem.getAge() >= Integer.parseInt(ageFromET.getText().toString())
                                                && sitem.getAge() <= Integer.parseInt(ageToET.getText().toString()))
                                        {
                                            searchResults1.add(sitem);
                                        }
                                    }

                                    if(searchResults1.size()>0){
                                        searchResults=searchResults1;
                                    }
                                    else {
                                        searchResults.clear();

                                        Toast.makeText(h(), d0(R.string.SearchResultNoData), Toast.LENGTH_LONG).show();

                                        return;

                                    }

                                } else
                                {
                                    Toast.makeText(h(), d0(R.string.SearchResultNoData), Toast.LENGTH_LONG).show();

                                    return;
                                }

                            }

                        }
                    }

                    if (filterByDistance){
                        if(TextUtils.isEmpty(distanceET.getText().toString()))
                        {Toast.makeText(h(),d0(R.string.SearchTextMissingDistance), Toast.LENGTH_LONG).show();
                            return;

                        }
                        else
                        {
                            // Distance alone scans the page, measuring from the user's stored
                            // position with calculateDistanceKm. Users reported as "No GPS",
                            // meaning either side at 0, 0 or an unparsable value, are left out,
                            // and the limit is inclusive.
                            if (!filterByName && !filterByGender && !filterByAge) {
                                // search on the loaded page only
                               if (listItems.size() > 0) {
                                String distanceInKM="";
                                // Cleared so this scan starts from an empty list whatever earlier
                                // code left in it.
                                searchResults.clear();
                                try
                                {for (Object obj : listItems) {
                                   if (obj instanceof UserItem) {
                                        distanceInKM=calculateDistanceKm(
                                                userLatitude,
                                                userLongitude,
                                                ((UserItem) obj).getLatitude(),
                                                ((UserItem) obj).getLongitude());

                                        if(!distanceInKM.equals("No GPS")){
                                            // Example: a user 111.19 km away passes a limit of 150
                                            // and fails one of 100. A non-numeric limit throws
                                            // here and is reported with the no-GPS message.
                                            if(Double.parseDouble(distanceInKM)<=Double.parseDouble(distanceET.getText().toString())) {
                                            searchResults.add((UserItem) obj);
                                        }

                                    }
                                }
                                }
                                    // An empty result here uses the message that also covers
                                    // missing positions, since users without GPS are skipped
                                    // without notice.
                                    if(searchResults.size()==0){

                                        Toast.makeText(h(),d0(R.string.SearchResultNoDataNoGPS), Toast.LENGTH_LONG).show();

                                        return;

                                    }
                                }
                                catch (Exception ex) {

                                    Toast.makeText(h(),d0(R.string.SearchResultNoDataNoGPS), Toast.LENGTH_LONG).show();

                                    return;
                                }

                            } else {
                                Toast.makeText(h(), d0(R.string.NoDataFound), Toast.LENGTH_LONG).show();
                                //Stop search
                                dialog.dismiss();

                            }
                            }
                            else
                            {
                                // After earlier criteria, the same test narrows their results,
                                // swapping them in only when someone is within the limit.
                                if(searchResults.size()>0)
                                {
                                    CopyOnWriteArrayList<UserItem> searchResults1= new CopyOnWriteArrayList<>();
                                    String distanceInKM="";
                                    try {
                                        for (UserItem sitem : searchResults) {

                                            distanceInKM = calculateDistanceKm(
                                                    userLatitude,
                                                    userLongitude,
                                                    sitem.getLatitude(),
                                                    sitem.getLongitude());

                                            if(!distanceInKM.equals("No GPS"))
                                                if (Double.parseDouble(distanceInKM) <= Double.parseDouble(distanceET.getText().toString())) {

                                                    searchResults1.add(sitem);

                                                }
                                        }
                                   if(searchResults1.size()>0) {
                                        searchResults = searchResults1;
                                    }
                                   else
                                    {
                                        searchResults.clear();

                                        Toast.makeText(h(), d0(R.string.SearchResultNoDataNoGPS), Toast.LENGTH_LONG).show();
                                        return;
                                    }

                                    } catch (Exception ex) {

                                        // On an exception in this branch the filter dialog closes
                                        // and the method continues; searchResults still holds the
                                        // previous step's users, so those are shown.
                                        Toast.makeText(h(), d0(R.string.SearchResultNoDataNoGPS), Toast.LENGTH_LONG).show();
                                        dialog.dismiss();
                                    }

                                }
                                else {
                                        Toast.makeText(h(), d0(R.string.SearchResultNoData), Toast.LENGTH_LONG).show();
                                        return;
                                    }

                                }

                        }

                    }

                    // Shows the final result the way searchRemotely does, a Dialog around a
                    // ListView with id 7840 over searchResults, so the same context menu and row
                    // click apply.
                    if(searchResults.size()>0) {
                        SearchResultAdapter adapter = new SearchResultAdapter(h(),
                                R.layout.main_list_item,
                                R.id.textName,
                                searchResults);
                        ListView myList=new ListView(h());
                        myList.setAdapter(adapter);
                        // link this fragment's context menu with the list
                        G1(myList);
                        myList.setId(7840);
                        Dialog searchDlg =new Dialog(h());
                        searchDlg.setContentView(myList);
                        searchDlg.setTitle(W().getString(R.string.searchResult));
                        searchDlg.setCancelable(true);
                        searchDlg.show();
                        myList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                final  UserItem sitem= (UserItem) parent.getItemAtPosition(position);

                                // Rows are compared with userEmail, so the user's own row, if it
                                // is in the loaded page, cannot open a chat with itself.
                                if (!sitem.getEmail().equals( userEmail)) {
                                // store the current user information locally before opening the chat
                                SharedPreferences pref =h().getSharedPreferences("myPref", 0);

                                SharedPreferences.Editor editor = pref.edit();
                                editor.putString("nickName",  userNickname);
                                editor.putString("regid",  userRegId);
                                editor.putString("age", userAge);
                                editor.putString("gender",  userGender);
                                editor.putString("email",  userEmail);
                                editor.putString("LocLong",  userLongitude);
                                editor.putString("LocLat",  userLatitude);
                                editor.putString("avatar",  userAvatar);
                                editor.putString("rank",  userRank);
                                editor.putString("activitylevel",  userActivityLevel);
                                editor.putString("deviceid",  userDeviceId);
                                editor.apply();

                                ((MainActivity2) h()).openChat(
                                        sitem.getRegId(), sitem.getName(), sitem.getEmail(),
                                        sitem.getAge(), sitem.getGender(), sitem.getLatitude(), sitem.getLongitude(), sitem.getAvatar(), sitem.getRank(), sitem.getActivityLevel(), sitem.getDeviceId());

                            }

                            }
                        });
                    }else
                    {Toast.makeText(h(),d0(R.string.SearchResultNoData), Toast.LENGTH_LONG).show();
                        // No result: the toast shows and the filter dialog closes.
                        dialog.dismiss();}

                }

            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

/**
 * Inflates the menu resource named for admins for every user; the admin-only blocked-users action
 * is checked against adminEmails when chosen in V0.
 */
@Override
    public void K0(Menu menu, MenuInflater inflater) {

        inflater.inflate(R.menu.fragment_main_list_menu_admin, menu);
        super.K0(menu, inflater);
    }

    /**
     * Replaces the cached page: every row of the online-users provider is deleted, then one row is
     * inserted per UserItem, skipping ads. fetchOnlineUsers calls it only for a non-empty page, so
     * an empty reply keeps the previous cache for loadCachedUsers.
     */
    public final void replaceCachedUsers(){
        // delete the cached users and store the current list
        h().getContentResolver().delete(DataProvider.ONLINE_USERS_URI, null, null);

        for(Object item:listItems){
            if (item instanceof UserItem) {

                ContentValues values = new ContentValues();
                values.put("name", ((UserItem) item).getName());
                values.put("email", ((UserItem) item).getEmail());
                values.put("gender", ((UserItem) item).getGender());
                values.put("age", ((UserItem) item).getAge());
                values.put("gcm_regid", ((UserItem) item).getRegId());
                values.put("loclong", ((UserItem) item).getLongitude());
                values.put("flag", ((UserItem) item).getFlag());
                values.put("loclat", ((UserItem) item).getLatitude());
                values.put("avatar", ((UserItem) item).getAvatar());
                // sub_status is cached here, unlike in favorites rows, and loadCachedUsers reads
                // it back.
                values.put("sub_status", ((UserItem) item).getSubStatus());
                values.put("rank", ((UserItem) item).getRank());
                values.put("activitylevel", ((UserItem) item).getActivityLevel());
                values.put("device_id", ((UserItem) item).getDeviceId());

                h().getContentResolver().insert(DataProvider.ONLINE_USERS_URI, values);

            }
        }

    }
    /**
     * Inflates fragment_main_chat_list without attaching it to container and calls S1(true) before
     * returning it; the views inside are looked up later in g1.
     */
    @Override
    public View L0(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.L0(inflater, container, savedInstanceState);
        // Inflate the layout for this fragment
        final View v = inflater.inflate(R.layout.fragment_main_chat_list, container, false);

        S1(true);
        return v;
    }
    /**
     * Calls a() on each held native ad and clears the list, dismisses whichever of the four
     * tracked dialogs is showing and nulls its field, then unregisters the incoming-message
     * receiver.
     */
    @Override
    public void M0(){
        super.M0();
        // release the loaded native ads
        if (nativeAds != null && nativeAds.size() > 0) {
            for (NativeAd ad : nativeAds) {
                ad.a();
            }
            nativeAds.clear();
        }
        try{
            if(blockedLoadingDialog!=null && blockedLoadingDialog.isShowing()){
                blockedLoadingDialog.dismiss();
                blockedLoadingDialog = null;
            }
            if(blockingDialog!=null && blockingDialog.isShowing()) {
                blockingDialog.dismiss();
                blockingDialog = null;
            }
            if(alertDialog!=null && alertDialog.isShowing()) {
                alertDialog.dismiss();
                alertDialog = null;
            }
            if(searchDialog!=null && searchDialog.isShowing()) {
                searchDialog.dismiss();
                searchDialog = null;
            }
            // Inside the try because unregisterReceiver throws IllegalArgumentException for a
            // receiver that was never registered, as when g1 returned early for lack of a
            // connection.
            h().unregisterReceiver(incomingMessageReceiver);

        }catch (Exception ex){}

    }
    /**
     * Handles the options-menu items; every handled case returns true and anything else goes to
     * super.V0.
     */
    @Override
    public boolean V0(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        switch (id){

            case R.id.action_PrivacyPolicy_mainChatList_fr:
                // The privacy policy address comes from a string resource and opens in whatever
                // app handles ACTION_VIEW for it.
                Uri privacyURL = Uri.parse(W().getString(R.string.PrivacyPolicyURL));
                Intent intent = new Intent(Intent.ACTION_VIEW, privacyURL);
                e2(intent);
                return true;

            case R.id.action_ProfilePic_mainChatList_fr:

                Intent profileMangerIntent = new Intent(h(), ProfilePictureManager.class);
                e2(profileMangerIntent);

                return true;
            case R.id.action_blockeduseres_mainChatList_fr:

                // The item is shown to everyone, so the admin check happens here. adminEmails is
                // empty until loadAdminList's reply arrives, so an early tap gets the admin-only
                // toast even for an admin.
                if(adminEmails.contains(userEmail)) {
                    showBlockedUsersList();
                } else
                {
                    Toast.makeText(h(),R.string.adminuseonly, Toast.LENGTH_LONG).show();

                }
                return true;
            case R.id.action_help_mainChatList_fr:

                Intent help = new Intent(h(), HelpActivityMainChatList.class);
                e2(help);
                return true;
            case R.id.action_refresh_fr:
                // loadPage is synchronized and may wait for a running load, so it runs on a new
                // thread to keep this menu callback from blocking.
                Thread oneThread=new Thread() {
                    @Override
                    public void run() {

                        loadPage(true);

                    }
                };
                oneThread.start();
                return true;
            case R.id.action_rewardvid_mainChatList_fr:
                // Show reward Ad
                AlertDialog.Builder builder = new AlertDialog.Builder(activity,R.style.MyDialogTheme);

                // The prompt is cancelable; only its positive button tries to show the ad.
                builder.setMessage(R.string.earnOneBroadcast)
                        .setTitle(W().getString(R.string.rewardedadtitle))
                        .setCancelable(true)
                        .setPositiveButton(W().getString(R.string.seeAd), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                // rewardedAd is null until a load succeeds and again once the ad
                                // is dismissed or fails, so a tap in between gets a toast and
                                // starts a new load instead.
                                if (rewardedAd != null) {
                                    Activity activityContext = h();
                                    rewardedAd.c(activityContext, new OnUserEarnedRewardListener() {
                                        @Override
                                        public void c(RewardItem rewardItem) {
                                            // Handle the reward.
                                            int rewardAmount = rewardItem.b();
                                            String rewardType = rewardItem.a();
                                            // Each earned reward asks the server for exactly one
                                            // bulk, passing "RewardedAd" as originalJson with the
                                            // reported amount and type and no follow-up message.
                                            // The toast below appears at once, before the server
                                            // replies; addBulksToServer updates the count label
                                            // when it does.
                                            addBulksToServer(1,"RewardedAd", String.valueOf(rewardAmount), rewardType, null);
                                            // Reward the user with 1 bulk
                                            Toast.makeText(h(),
                                                    d0(R.string.rewardBulkMessage),
                                                    Toast.LENGTH_LONG).show();
                                        }
                                    });
                                } else {
                                    // The rewarded ad wasn't ready yet.
                                    Toast.makeText(h(), R.string.sorryNoRewardedAd, Toast.LENGTH_LONG).show();
                                    loadRewardedAd();
                                }
                            }
                        }).setNegativeButton(R.string.cancel_btn, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        });
                // Kept in alertDialog so M0 can dismiss it if it is still open.
                alertDialog = builder.create();
                alertDialog.show();

                return true;
        }

        return super.V0(item);
    }

    @Override
    public void X0() {
        super.X0();
    }

    /**
     * Runs the ban check and reloads the text colour on each call, so a colour changed in settings
     * is used by the next broadcast dialog and request.
     */
    @Override
    public void c1() {
        super.c1();
        // Check global ban status every time fragment resumes
        checkGlobalBan();
        loadBroadcastTextColor();
    }


    /**
     * Asks the server to add bulks credits for the current user and expects the new total as a
     * plain integer reply, shown in bulksCountText as label, colon and count. A non-integer reply
     * or a network error shows the retry message; message, when not null, is shown only after a
     * good reply.
     */
    public void addBulksToServer(final int bulks,final String originalJson,final String rewardAmount,final String rewardType,final String message){
        // this is the url where the php script resides
        String URLS_ADD_BULKS = "https://backend.example/gcm_server_php/AddBulks.php";

        // creating a request queue for our request
        RequestQueue requestQueue = VolleyQueueProvider.getInstance(h().getApplicationContext()).getRequestQueue();
        // creating the string out request
        ApiRequest<String> apiRequest = new ApiStringRequest(1,URLS_ADD_BULKS, new ResponseListeners.SuccessListener<String>() {
            @Override
            public void onResponse(String response) {
                // the response is the new bulk count
                try{
                    // Integer.parseInt is both the check and the formatting: a reply of "7" shows
                    // 7, and "error" throws into the catch.
                    bulksCountText.setText(h().getResources().getString(R.string.textView_bulks_you_have)
                            + ":"
                            + String.valueOf(Integer.parseInt(response)));

                    if(message!=null)
                    {
                        showMessageDialog(message);

                    }

                }catch (Exception ex){
                    showMessageDialog(d0(R.string.pleaseTryAgain));}

            }
        }, new ResponseListeners.ErrorListener() {
            @Override
            public void onErrorResponse(RequestError error) {
                // the code in this method will be executed when we get an error
                // because we were unable to connect with the server
                h().runOnUiThread(new Runnable(){
                    @Override
                    public void run() {

                        showMessageDialog(
                                d0(R.string.pleaseTryAgain));

                    }
                });

            }
        })
        {
            @Override
            public Map<String, String> getParams() {
                // create a hash map to hold all parameter/value to send to the
                // server.
                Map<String, String> addBulkParams = new HashMap<>();
                addBulkParams.put("sub_email", userEmail );
                // NoOfBulks carries the count as text, "1" for a rewarded ad; versionCode and
                // packageName go with every credit request, as with broadcasts.
                addBulkParams.put("NoOfBulks", String.valueOf(bulks));
                addBulkParams.put("versionCode", String.valueOf(appVersionCode));
                addBulkParams.put("packageName","com.jalvalin.randomneighborchatNew");
                addBulkParams.put("originalJson",originalJson);
                addBulkParams.put("rewardAmount",rewardAmount);
                addBulkParams.put("rewardType",rewardType);

                return addBulkParams;
            }
        };
        requestQueue.add(apiRequest);

    }


    /**
     * Sets up the screen from the given view: copies the user profile, handles the first launch,
     * checks the connection, builds the list, buttons, receiver and ads, and starts the first
     * load. When there is no connection everything after that check is skipped, so the list,
     * buttons, receiver and ads stay unset.
     */
    @Override
    public void g1(View view, Bundle savedInstanceState) {
        super.g1(view, savedInstanceState);

        loadingBar=(ProgressBar)view.findViewById(R.id.progressbar_loading);
        // Shown at once and hidden by whichever load ends: loadCachedUsers, or the fetch
        // callbacks.
        loadingBar.setVisibility(View.VISIBLE);

        // Read once here; every later request sends this value.
        appVersionCode= AppUtils.getVersionCode(h());

        // The profile is copied once; later reassignments of MainActivity2's fields are not seen
        // until this runs again.
        userEmail = MainActivity2.userEmail;
        userNickname = MainActivity2.userNickname;
        userGender = MainActivity2.userGender;
        userAge = MainActivity2.userAge;
        userRegId = MainActivity2.userRegId;
        userLongitude = MainActivity2.userLongitude;
        userLatitude = MainActivity2.userLatitude;
        userAvatar = MainActivity2.userAvatar;
        userRank = MainActivity2.userRank;
        userActivityLevel = MainActivity2.userActivityLevel;
        userDeviceId = MainActivity2.userDeviceId;

        firstLaunchPrefs = h().getPreferences(Context.MODE_PRIVATE);
        // Check if App start for first time
        if (firstLaunchPrefs.getBoolean("firstLaunch", true)) {
            //Executes the code below the if only once
            firstLaunchPrefs.edit().putBoolean("firstLaunch", false).apply();
            // Help_Activity gets the nickname under "userName"; the flag was saved first, so the
            // help screen is not shown again on later launches.
            Intent intent1 = new Intent(h(), Help_Activity.class);
            intent1.putExtra("userName", userNickname);
            e2(intent1);

        }
        isFirstLoad = true;
        // activity is used by NetworkChecker, the page methods and several dialogs and toasts, so
        // it is set before any of them can run.
        activity =h();
        // Check connection
        networkChecker=new NetworkChecker(activity);
        if(!networkChecker.isConnected()) {

            // Shows the connection error and returns; no retry is scheduled here.
            dialogHelper.showDialog(h(), h().getResources().getString(R.string.Alrt_ConnectionError_Header), h().getResources().getString(R.string.Alrt_ConnectionError), false);
            return;
        }
        RecyclerView recyclerView = (RecyclerView)view. findViewById(R.id.RecycleView_mainchatist);
        // Created before the adapter that wraps it; fetchOnlineUsers makes a new list only if this
        // field is still null, so the adapter and every fetch share this one instance.
        listItems= new CopyOnWriteArrayList<>();

        // Load admin emails
        loadAdminList();

        // Listen for when the list has scrolled to the top or to the end.
        recyclerView.l(new RecyclerView.OnScrollListener() {

            // On each call the list ends are tested: canScrollVertically(-1) false means nothing
            // lies above, so a refresh is offered; canScrollVertically(1) false means nothing lies
            // below, so page navigation is offered. A list short enough to fit the screen meets
            // both tests and opens both dialogs.
            @Override
            public void a(RecyclerView recyclerView, int scrollState) {
                super.a(recyclerView, scrollState);
                if (!recyclerView.canScrollVertically(-1)&& scrollState == 0)  {
                    // refresh page when pulled down
                    final AlertDialog.Builder refreshDialog = new AlertDialog.Builder(h(),R.style.MyDialogTheme);

                    refreshDialog.setTitle(R.string.action_refresh);
                    refreshDialog.setMessage(R.string.refreshList)
                            .setCancelable(true)
                            .setPositiveButton(R.string.action_refresh, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {

                                    // A new thread for the same reason as the menu refresh:
                                    // loadPage may wait for the load lock.
                                    Thread oneThread=new Thread() {
                                        @Override
                                        public void run() {

                                            loadPage(true);

                                        }
                                    };
                                    oneThread.start();

                                }
                            }).setNegativeButton(R.string.cancel_btn, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {

                                    dialog.dismiss();

                                }
                            });

                    refreshDialog.create().show();
                }

                if (!recyclerView.canScrollVertically(1)&& scrollState == 0) {
                    // at the end of the list let the user choose next or previous page
            AlertDialog pageChooser= new AlertDialog.Builder(h(),R.style.MyDialogTheme).create();
                    pageChooser.setTitle(d0(R.string.navigateToPageHeader));
                    pageChooser.setMessage(d0(R.string.navigateToPage));
                    // Both buttons wrap around: next from the last page goes to page 1, previous
                    // from page 1 to the last page.
                    pageChooser.setButton(DialogInterface.BUTTON_POSITIVE, d0(R.string.nextPage), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                           goToNextPage();

                        }
                    });
                    pageChooser.setButton(DialogInterface.BUTTON_NEGATIVE,d0(R.string.prevPage), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            goToPreviousPage();
                        }
                    });

                    pageChooser.setButton(DialogInterface.BUTTON_NEUTRAL, d0(R.string.cancel_btn), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            pageChooser.setCancelable(true);

            pageChooser.show();
                }
            }
        });
        // end of scrolling.

        // ---------------------- Click listener ------------------------------------

        chatListAdapter = new ContactAdapter(activity, listItems, 1,
                // ItemClickListener
                new ContactAdapter.ItemClickListener() {
                    @Override
                    public void onItemClick(Object item, int position) {
                        // Ad rows are skipped by the instanceof test. A user row saves the current
                        // profile to "myPref" and opens the chat through MainActivity2.openChat;
                        // the cast throws ClassCastException if h() returns any other type.
                        if (item instanceof UserItem) {
                            final UserItem sitem = (UserItem) item;

                            SharedPreferences pref = h().getSharedPreferences("myPref", 0);

                            SharedPreferences.Editor editor = pref.edit();

                            editor.putString("nickName", userNickname);
                            editor.putString("regid", userRegId);
                            editor.putString("age", userAge);
                            editor.putString("gender", userGender);
                            editor.putString("email", userEmail);
                            editor.putString("LocLong", userLongitude);
                            editor.putString("LocLat", userLatitude);
                            editor.putString("avatar", userAvatar);
                            editor.putString("rank", userRank);
                            editor.putString("activitylevel", userActivityLevel);
                            editor.putString("deviceid", userDeviceId);
                            editor.apply();

                            ((MainActivity2) h()).openChat(
                                    sitem.getRegId(), sitem.getName(), sitem.getEmail(),
                                    sitem.getAge(), sitem.getGender(), sitem.getLatitude(), sitem.getLongitude(), sitem.getAvatar(), sitem.getRank(), sitem.getActivityLevel(), sitem.getDeviceId());
                        }
                    }
                },
                // ContextMenuListener
                new ContactAdapter.ContextMenuListener() {
                    @Override
                    public void onCreateContextMenu(ContextMenu menu, Object item, int position) {
                        if (item instanceof UserItem) {
                            final UserItem sitem = (UserItem) item;

                            // The menu is chosen on each long press: admins get favorites and
                            // block, others favorites only. Listeners are attached by item index,
                            // so item 0 must be favorites and item 1 block in the admin resource.
                            if (adminEmails.contains(userEmail)) {
                                h().getMenuInflater().inflate(R.menu.mainchatlistadmincontextmenurecycler, menu);

                                menu.getItem(0).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                                    @Override
                                    public boolean onMenuItemClick(MenuItem item) {
                                        try {
                                            ContentResolver nResolver = h().getContentResolver();
                                            Cursor cursor = nResolver.query(DataProvider.CONTACTS_URI, null,
                                                    "email=?", new String[]{String.valueOf(sitem.getEmail())}, null);
                                            if (!cursor.moveToFirst()) {
                                                ContentValues values = new ContentValues();
                                                values.put("name", sitem.getName());
                                                values.put("email", sitem.getEmail());
                                                values.put("gender", sitem.getGender());
                                                values.put("age", sitem.getAge());
                                                values.put("gcm_regid", sitem.getRegId());
                                                values.put("loclong", sitem.getLongitude());
                                                values.put("flag", sitem.getFlag());
                                                values.put("loclat", sitem.getLatitude());
                                                values.put("avatar", sitem.getAvatar());
                                                values.put("rank", sitem.getRank());
                                                values.put("activitylevel", sitem.getActivityLevel());
                                                values.put("device_id", sitem.getDeviceId());

                                                h().getContentResolver().insert(DataProvider.CONTACTS_URI, values);
                                                Toast.makeText(h(), sitem.getName() + ":" + h().getResources().getString(R.string.CA_AddedToFavorites), Toast.LENGTH_LONG).show();
                                            } else {
                                                Toast.makeText(h(), "(" + sitem.getName() + ")" + h().getResources().getString(R.string.CA_AlreadyInFavorites), Toast.LENGTH_LONG).show();
                                            }
                                            cursor.close();
                                        } catch (Exception ex) {
                                        }
                                        // Returning false lets the click continue through the
                                        // normal menu dispatch after this work.
                                        return false;
                                    }
                                });

                                menu.getItem(1).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                                    @Override
                                    public boolean onMenuItemClick(MenuItem item) {
                                        // Same block request as in G0 and the search-result menu:
                                        // same script, blockstatus "1", success judged by the
                                        // reply's ending. The pressed user is captured in sitem,
                                        // so no position lookup is needed.
                                        blockingDialog = new ProgressDialog(h());
                                        blockingDialog.setTitle(R.string.blockingnow);
                                        blockingDialog.setMessage(d0(R.string.br_DialogSendingPleaseWait));
                                        blockingDialog.setCancelable(true);
                                        blockingDialog.setIndeterminate(true);
                                        blockingDialog.show();

                                        String blockingURL = "https://backend.example/gcm_server_php/block_in_rc_deviceid.php";
                                        RequestQueue rQueue7 = VolleyQueueProvider.getInstance(h()).getRequestQueue();
                                        ApiRequest<String> apiRequest = new ApiStringRequest(1, blockingURL, new ResponseListeners.SuccessListener<String>() {
                                            @Override
                                            public void onResponse(String response) {
                                                if (blockingDialog != null) blockingDialog.dismiss();

                                                if (!TextUtils.isEmpty(response)) {
                                                    if (!response.endsWith("success")) {
                                                        AlertDialog.Builder builder = new AlertDialog.Builder(h(), R.style.MyDialogTheme);
                                                        builder.setMessage(W().getString(R.string.blocksomethingWrong))
                                                                .setTitle(W().getString(R.string.blockTitle))
                                                                .setCancelable(false)
                                                                .setPositiveButton(W().getString(R.string.OK), new DialogInterface.OnClickListener() {
                                                                    public void onClick(DialogInterface dialog, int id) {
                                                                        if (dialog != null) try {
                                                                            dialog.dismiss();
                                                                        } catch (Exception ex) {
                                                                        }
                                                                    }
                                                                });
                                                        builder.create().show();
                                                    } else {
                                                        Toast.makeText(activity, d0(R.string.blockDoneUserRoom) + " " + sitem.getName(), Toast.LENGTH_LONG).show();
                                                    }
                                                } else {
                                                    Toast.makeText(h(), R.string.pleaseTryAgain, Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                        }, new ResponseListeners.ErrorListener() {
                                            @Override
                                            public void onErrorResponse(RequestError error) {
                                                if (blockingDialog != null) blockingDialog.dismiss();
                                                Toast.makeText(h(), R.string.pleaseTryAgain, Toast.LENGTH_SHORT).show();
                                            }
                                        }) {
                                            @Override
                                            public Map<String, String> getParams() {
                                                Map<String, String> blockParams = new HashMap<>();
                                                blockParams.put("blockeremail", userEmail);
                                                blockParams.put("email", sitem.getEmail());
                                                blockParams.put("regid", sitem.getRegId());
                                                blockParams.put("blockstatus", "1");
                                                blockParams.put("deviceid", sitem.getDeviceId());
                                                return blockParams;
                                            }
                                        };
                                        rQueue7.add(apiRequest);
                                        // Returns false right after queuing; the reply is handled
                                        // in the callbacks above.
                                        return false;
                                    }
                                });
                            } else {
                                // Inflate regular context menu (add to favorites only)
                                h().getMenuInflater().inflate(R.menu.mainchatlistaddfavcontextmenurecycler, menu);

                                // Non-admin menu: only item 0, add to favorites, is wired, with
                                // the same email-keyed duplicate check as the admin menu.
                                menu.getItem(0).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                                    @Override
                                    public boolean onMenuItemClick(MenuItem item) {
                                        try {
                                            ContentResolver nResolver = h().getContentResolver();
                                            Cursor cursor = nResolver.query(DataProvider.CONTACTS_URI, null,
                                                    "email=?", new String[]{String.valueOf(sitem.getEmail())}, null);
                                            if (!cursor.moveToFirst()) {
                                                ContentValues values = new ContentValues();
                                                values.put("name", sitem.getName());
                                                values.put("email", sitem.getEmail());
                                                values.put("gender", sitem.getGender());
                                                values.put("age", sitem.getAge());
                                                values.put("gcm_regid", sitem.getRegId());
                                                values.put("loclong", sitem.getLongitude());
                                                values.put("flag", sitem.getFlag());
                                                values.put("loclat", sitem.getLatitude());
                                                values.put("avatar", sitem.getAvatar());
                                                values.put("rank", sitem.getRank());
                                                values.put("activitylevel", sitem.getActivityLevel());
                                                values.put("device_id", sitem.getDeviceId());

                                                h().getContentResolver().insert(DataProvider.CONTACTS_URI, values);
                                                Toast.makeText(h(), sitem.getName() + ":" + h().getResources().getString(R.string.CA_AddedToFavorites), Toast.LENGTH_LONG).show();
                                            } else {
                                                Toast.makeText(h(), "(" + sitem.getName() + ")" + h().getResources().getString(R.string.CA_AlreadyInFavorites), Toast.LENGTH_LONG).show();
                                            }
                                            cursor.close();
                                        } catch (Exception ex) {
                                        }
                                        return false;
                                    }
                                });
                            }
                        }
                    }
                });
        //-----------------
        LinearLayoutManager layoutManager = new LinearLayoutManager(h());
        layoutManager.y2(1);
        DividerItemDecoration mDividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(),
                layoutManager.l2());
        recyclerView.setHasFixedSize(true);
        // The adapter is attached last, after the layout manager and divider are in place.
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.h(mDividerItemDecoration);
        recyclerView.setAdapter(chatListAdapter);

        isFirstLoad = true;

        bulksCountText = (TextView) view.findViewById(R.id.textView_youHaveBulks);
        pageLabel=(TextView)view.findViewById(R.id.textView_CurrentPage) ;
        refreshButton=(FloatingActionButton)view.findViewById(R.id.floatingActionButton2)     ;
        searchButton=(FloatingActionButton)view.findViewById(R.id.floatingActionButtonSearch)     ;
        nextPageButton=(FloatingActionButton)view.findViewById(R.id.floatingActionButtonNext)     ;
        previousPageButton=(FloatingActionButton)view.findViewById(R.id.floatingActionButtonPrev)     ;

//----
        refreshButton.setOnClickListener(
                new View.OnClickListener() {
                    // This button does not reload the list: fetchBulkCount checks the bulk balance
                    // and then opens the broadcast dialog or the home screen.
                    public void onClick(View arg0) {
                        // fetch the bulk count, then broadcast or open the home screen
                    fetchBulkCount();
                    }
                }
        );

        searchButton.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View arg0) {
                        // search
                        showSearchDialog();
                    }
                }
        );

        nextPageButton.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View arg0) {
                        // next page
                        goToNextPage();

                    }
                }
        );

        // Long press jumps to the last page known from the previous reply, while a short press
        // steps one page.
        nextPageButton.setOnLongClickListener(
                new View.OnLongClickListener() {
                    public boolean onLongClick(View arg0) {
                       // go to last page
                        goToLastPage();
                    return true;}
                }
        );

        previousPageButton.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View arg0) {
                        // previous page
                        goToPreviousPage();
                    }
                }
        );

        // Long press jumps straight to page 1.
        previousPageButton.setOnLongClickListener(
                new View.OnLongClickListener() {
                    public boolean onLongClick(View arg0) {
                        // go to first page
                        goToFirstPage();
                        return true;}
                }
        );

        // Register for incoming message notifications
        h().registerReceiver(incomingMessageReceiver,
                new IntentFilter("com.jalvalin.randomneighborchat.INCOMING_MESSAGE"));

        // Load ad consent preferences
        loadAdConsent();

        // Initialize the native ad loader
        initNativeAds();

        // When AppUtils.useCachedList returns true, the page is rebuilt from the provider without
        // a request; otherwise the first load runs on a new thread, starting from the stored page
        // number.
        if (AppUtils.useCachedList(h())) {
            loadCachedUsers();
        } else {
            Thread oneThread = new Thread() {
                @Override
                public void run() {
                    if (isFirstLoad) {
                        SharedPreferences prefs = h().getSharedPreferences("paginationsh", 0);
                        currentPage = prefs.getInt("currentpage", 1);
                        loadPage(true);
                        isFirstLoad = false;
                    } else {
                        SharedPreferences prefs = h().getSharedPreferences("paginationsh", 0);
                        currentPage = prefs.getInt("currentpage", 1);
                        loadPage(true);
                    }
                }
            };
            oneThread.start();
        }

        // Started on both paths, after the list load has been set going.
        loadRewardedAd();
    }


    /**
     * A null listener on the neutral button still closes the dialog when it is pressed.
     */
    public void showMessageDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(h(),R.style.MyDialogTheme);
        builder.setMessage(message);
        builder.setNeutralButton(d0(R.string.OK), null);
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Collects the broadcast text and recipient group, stores the text locally, then sends it; the
     * local row is removed again if the server does not confirm. fetchBulkCount opens it only when
     * the balance is above zero.
     */
    public final void showBroadcastDialog() {
        final CharSequence[] toCategoriesDialog = {h().getResources().getString(R.string.br_ToAll)
                , h().getResources().getString(R.string.br_ToFemales)
                , h().getResources().getString(R.string.br_ToMales)
        };

        final AlertDialog.Builder alert = new AlertDialog.Builder(h(),R.style.MyDialogTheme);

        // Set an EditText view to get user input
        broadcastInput = new EditText(h());
        broadcastInput.setHint(h().getResources().getString(R.string.br_textHint));
        // Apply user's text color preference
        try {
            // Color.parseColor accepts the "#rrggbb" form; a malformed value leaves the default
            // text colour.
            broadcastInput.setTextColor(Color.parseColor(broadcastTextColor));
        } catch (Exception ex) {
            // Keep default color on error
        }
        alert.setTitle(R.string.br_DialogHeader)
                .setView(broadcastInput)
                .setSingleChoiceItems(toCategoriesDialog, 0, new DialogInterface.OnClickListener() {
                    // Item 0 is pre-checked in the dialog, and a tap stores the chosen index for
                    // the request.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // the broadcast category determines to whom the broadcast is addressed
                        broadcastCategory = which;//0-->all , 1-->females , 2-->males
                    }
                })
                .setPositiveButton(R.string.br_PositiveButton,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface dialog,
                                                int which) {
                                // Store and send the broadcast if its content is not empty
                                if (broadcastInput.getText().toString().trim().equals("")
                                        || broadcastInput.getText().toString().equals(null)) {
                                    Toast.makeText(h(), h().getResources().getString(R.string.br_ContentEmpty), Toast.LENGTH_LONG).show();
                                } else {
                                        // Text flagged by AppUtils.containsBadWord is neither
                                        // stored nor sent; a dialog explains instead.
                                        if (!AppUtils.containsBadWord(h(),broadcastInput.getText().toString().trim()))
                                        {
                                            broadcastDialog = new ProgressDialog(activity);
                                            broadcastDialog.setTitle(h().getResources().getString(R.string.br_DialogSending));
                                            broadcastDialog.setMessage(h().getResources().getString(R.string.br_DialogSendingPleaseWait));
                                            // Not cancelable, so the user waits for the reply;
                                            // both callbacks dismiss it.
                                            broadcastDialog.setCancelable(false);
                                            broadcastDialog.setIndeterminate(true);
                                            broadcastDialog.show();

                                        ContentValues values = new ContentValues();
                                        values.put("broadcastcontent", broadcastInput.getText().toString());
                                        // Stored locally before sending so the new row id can go
                                        // to the server as broadcastID; every failure path deletes
                                        // the row by that id.
                                        Uri uriText = h().getContentResolver().insert(DataProvider.BROADCASTS_URI, values);
                                        String msgID = "";
                                        if (uriText != null) {

                                            String uriString = uriText.toString();
                                            // The id is the last path segment, taken only when the
                                            // returned URI has the broadcasts prefix; otherwise
                                            // messageID stays empty.
                                            if (uriString.startsWith("content://com.jalvalin.randomneighborchatNew.provider/broadcastmsgs/")) {
                                                msgID = uriString.substring(uriString.lastIndexOf('/') + 1);
                                            }
                                        }

                                        final String messageID = msgID;

                                        String urlB = "https://backend.example/gcm_server_php/broadcastWithID_volM.php";

                                        RequestQueue rQueueB = VolleyQueueProvider.getInstance(h()).getRequestQueue();

                                        ApiRequest<String> apiRequestBroadCast= new ApiStringRequest(1, urlB, new ResponseListeners.SuccessListener<String>() {
                                            @Override
                                            public void onResponse(String response) {
                                                // the code in this method will be executed when we get a
                                                // response back from the server.
                                                if (broadcastDialog != null) broadcastDialog.dismiss();

                                                if(!TextUtils.isEmpty(response))
                                                {try{

                                                    JsonObjectWrapper jsonOBJ = new JsonObjectWrapper(response);

                                                    // The reply is JSON: success needs "qstatus" ending
                                                    // in "success", and BULK_CREDIT then gives the new
                                                    // balance. Any other status, an unparsable reply or
                                                    // a network error deletes the local row and shows
                                                    // the failure toast.
                                                    if(!jsonOBJ.getString("qstatus").endsWith("success"))
                                                    {
                                                        h().getContentResolver().delete(DataProvider.BROADCASTS_URI, "_id = ? ", new String[]{messageID});

                                                        Toast.makeText(h().getApplicationContext(), R.string.br_broadcastFailed, Toast.LENGTH_SHORT).show();
                                                    }
                                                    else
                                                    {
                                                        Toast.makeText(h().getApplicationContext(), R.string.br_broadcastDoneToast, Toast.LENGTH_SHORT).show();
                                                        try{
                                                            // A missing BULK_CREDIT leaves the label as it was;
                                                            // the broadcast still counts as sent.
                                                            bulksCountText.setText(
                                                                    h().getResources().getString(R.string.textView_bulks_you_have)+String.valueOf(jsonOBJ.getInt("BULK_CREDIT")));
                                                        }catch (Exception ex){}
                                                        // Counted only after a confirmed send, never after a
                                                        // failure.
                                                        countBroadcastAndMaybeShowAd();

                                                    }

                                                }
                                                catch(Exception ex){
                                                    h().getContentResolver().delete(DataProvider.BROADCASTS_URI, "_id = ? ", new String[]{messageID});

                                                    Toast.makeText(h().getApplicationContext(), R.string.br_broadcastFailed, Toast.LENGTH_SHORT).show();
                                                }
                                                }

                                            }
                                        }, new ResponseListeners.ErrorListener() {
                                            @Override
                                            public void onErrorResponse(RequestError error) {
                                                // the code in this method will be executed when the
                                                // connection with the server fail.
                                                if (broadcastDialog != null) broadcastDialog.dismiss();
                                                h().getContentResolver().delete(DataProvider.BROADCASTS_URI, "_id = ? ", new String[]{messageID});

                                                Toast.makeText(h().getApplicationContext(), R.string.br_broadcastFailed, Toast.LENGTH_SHORT).show();

                                            }
                                        }) {
                                            @Override
                                            public Map<String, String> getParams() {
                                                Map<String, String> qparams = new HashMap<>();
                                                qparams.put("fromEmail", userEmail);
                                                // Sent untrimmed, although emptiness was checked on
                                                // the trimmed text.
                                                qparams.put("msg", broadcastInput.getText().toString());

                                                qparams.put("callerName", userNickname);
                                                qparams.put("callerGender", userGender);
                                                qparams.put("callerAge", userAge);
                                                qparams.put("callerRegID", userRegId);
                                                qparams.put("callerAvatar", userAvatar);
                                                // broadcastCategory as text: "0", "1" or "2";
                                                // textColor below is the "#rrggbb" value from
                                                // loadBroadcastTextColor.
                                                qparams.put("toCategory", "" + broadcastCategory);
                                                qparams.put("broadcastID", messageID);
                                                qparams.put("versionCode", String.valueOf(appVersionCode));
                                                qparams.put("rank", userRank);
                                                qparams.put("activitylevel", userActivityLevel);
                                                qparams.put("deviceid", userDeviceId);
                                                qparams.put("textColor", broadcastTextColor);
                                                qparams.put("packageName", "com.jalvalin.randomneighborchatNew");
                                                return qparams;

                                            }
                                        };
                                        // single attempt, no caching
                                        apiRequestBroadCast.setRetryPolicy(new RetryPolicy(
                                                GCMIntentService.requestTimeoutMs, 1, 1f));
                                        apiRequestBroadCast.setShouldCache(false);
                                        rQueueB.add(apiRequestBroadCast);

                                    }

                                    else {
                                        dialogHelper.showDialog(h(), d0(R.string.badWord), d0(R.string.badwordDetected), false);
                                    }
                                }
                            }
                        }
                )

                .setNegativeButton(R.string.br_NegativeButton,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                            }
                        }
                );
        alert.create().show();
    }
    /**
     * Delegates to MainActivity2; the cast throws ClassCastException if h() returns any other
     * type. fetchBulkCount calls it when the balance is zero or less.
     */
    public final void openHomeScreen()
    {
        ((MainActivity2)h()).openHomeScreen() ;
    }

    /**
     * Rebuilds listItems from the online-users provider, whose rows replaceCachedUsers wrote, and
     * the page label from the stored page numbers, without a network request. Ads are then
     * requested for the cached count; on any failure the count is taken as zero and ads are
     * requested anyway.
     */
    public final void loadCachedUsers()
    {
        try {
            listItems.clear();

            // Update pagination label from cache
            SharedPreferences prefs = h().getSharedPreferences("paginationsh", 0);
            int currentPageCache = prefs.getInt("currentpage", 1);
            int totalPagesCache = prefs.getInt("totalpages", 1);
            // The label uses the stored numbers, or 1 of 1 when none were saved.
            setPageLabel(Integer.toString(currentPageCache), Integer.toString(totalPagesCache));

            Cursor cursor = h().getContentResolver().query(DataProvider.ONLINE_USERS_URI, null, null, null, null);

            if (cursor != null) {

                if (cursor.moveToFirst()) {
                    do {
                        UserItem sitem = new UserItem();

                        sitem.setName(cursor.getString(cursor.getColumnIndex("name")));
                        sitem.setGender(cursor.getString(cursor.getColumnIndex("gender")));
                        // Age is read as text and parsed; a non-numeric value throws into the
                        // catch, leaving the users added so far in listItems without an adapter
                        // refresh.
                        sitem.setAge(Integer.parseInt(cursor.getString(cursor.getColumnIndex("age"))));
                        sitem.setEmail(cursor.getString(cursor.getColumnIndex("email")));
                        sitem.setRegId(cursor.getString(cursor.getColumnIndex("gcm_regid")));
                        sitem.setLatitude(cursor.getString(cursor.getColumnIndex("loclat")));
                        sitem.setLongitude(cursor.getString(cursor.getColumnIndex("loclong")));
                        sitem.setFlag("");
                        sitem.setAvatar(cursor.getString(cursor.getColumnIndex("avatar")));
                        sitem.setSubStatus(cursor.getString(cursor.getColumnIndex("sub_status")));
                        sitem.setRank(cursor.getString(cursor.getColumnIndex("rank")));
                        sitem.setActivityLevel(cursor.getString(cursor.getColumnIndex("activitylevel")));
                        sitem.setDeviceId(cursor.getString(cursor.getColumnIndex("device_id")));

                        listItems.add(sitem);
                    } while (cursor.moveToNext());
                }
                cursor.close();
                // Only reached with a cursor: when the query returns null the loading bar stays
                // visible and no ads are requested.
                loadingBar.setVisibility(View.GONE);
                chatListAdapter.notifyDataSetChanged();
                // Taken before requestNativeAds so the ad count is based on users only.
                totalItemCount = listItems.size();
                requestNativeAds();
            }
        } catch (Exception ex) {
            totalItemCount = 0;
            requestNativeAds();
        }
    }


    public final void checkGlobalBan() {
        try {
            globalBlockPrefs = h().getSharedPreferences("globalblkf", 0);
            // The ban flag is only read here; nothing in this class sets it.
            if (globalBlockPrefs.getBoolean("globalblk", false)) {
                TextView textView_globalBlock_Message = new TextView(activity);
                SpannableString bannedMessage = new SpannableString(activity.getText(R.string.youBannedMessage));
                // Linkify turns email addresses in the ban message into links, and
                // LinkMovementMethod makes those links respond to taps inside the dialog.
                Linkify.addLinks(bannedMessage, Linkify.EMAIL_ADDRESSES);
                textView_globalBlock_Message.setText(bannedMessage);

                textView_globalBlock_Message.setMovementMethod(LinkMovementMethod.getInstance());

                AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.MyDialogTheme);
                builder.setView(textView_globalBlock_Message)
                        .setTitle(W().getString(R.string.youBanned))
                        .setCancelable(false)
                        .setPositiveButton(W().getString(R.string.OK), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // The dialog cannot be cancelled, so its only exit is this button,
                                // which calls finish() on h().
                                h().finish();
                            }
                        });
                alertDialog = builder.create();
                alertDialog.show();
            }
        } catch (Exception ex) {}
    }

    public final void setPageLabel(String currentPage,String totalPages){

        // Example: "3" and "7" give "3 <ofPage> 7", the middle word coming from the ofPage string
        // resource.
        pageLabel.setText(currentPage + " " +h().getString(R.string.ofPage) + " "+totalPages);
    }

    /**
     * Load ad consent preferences
     */
    public final void loadAdConsent() {
        SharedPreferences adsPrefs = h().getSharedPreferences("sharedprefads", 0);
        // adsEnabled ends false only when notInEEA is stored false and personalizedAds is stored
        // false. A missing key counts as true, so a fresh install gets true.
        if (adsPrefs.getBoolean("notInEEA", true)) {
            adsEnabled = true;
        } else if (adsPrefs.getBoolean("personalizedAds", true)) {
            adsEnabled = true;
        } else {
            adsEnabled = false;
        }
    }


    /**
     * Show search dialog based on user subscription
     */
    public final void showSearchDialog() {
        SharedPreferences prefs = h().getSharedPreferences("myCurrentSubscriptions", 0);
        // The "searchinalllist" flag in "myCurrentSubscriptions" selects the server-side search;
        // without it only the loaded page is filtered.
        if (prefs.getBoolean("searchinalllist", false)) {
            showSearchFilterAll();
        } else {
            showSearchFilterDialog();
        }
    }

    /**
     * Count the broadcast and show an interstitial ad once the threshold is reached
     */
    public final void countBroadcastAndMaybeShowAd() {
        // Resets MainActivity2.interstitialCounter on every confirmed broadcast; unless ads are
        // removed, it then adds one to the persisted myBroadcastCount. Example with a threshold of
        // 3: the third broadcast finds 3 and, if an interstitial is loaded, resets the count to 0
        // and passes h() to its d method.
        MainActivity2.interstitialCounter = 0;
        if (!MainActivity2.adsRemoved) {
            long myBroadcastCount = MainActivity2.adPrefs.getLong("myBroadcastCount", 0);
            myBroadcastCount++;
            MainActivity2.adPrefs.edit().putLong("myBroadcastCount", myBroadcastCount).apply();

            // At or above the threshold with no interstitial loaded, nothing is reset and no load
            // is started here, so the count keeps rising. Below it, a missing interstitial is
            // loaded through MainActivity2.
            if (myBroadcastCount >= GCMIntentService.broadcastsPerInterstitial) {  // show inter ad and reset counter

                if(MainActivity2.interstitialAd!=null) {
                    // reset counter to 0
                    MainActivity2.adPrefs.edit().putLong("myBroadcastCount", 0).apply();

                    MainActivity2.interstitialAd.d(h());
                }
            } else if (MainActivity2.interstitialAd==null) {

                ((MainActivity2)h()).loadInterstitialAd();

            }
        }
    }
    /**
     * Great-circle distance by the spherical law of cosines: the central angle from acos is turned
     * into degrees, times 60 × 1.1515 miles per degree, times 1.609344 km per mile, rounded to two
     * decimals. Example: (10, 20) to (11, 20) is 1 degree, 69.09 miles, returned as "111.19".
     * Either point at exactly 0, 0, or any unparsable value, gives "No GPS".
     */
    public final String calculateDistanceKm(String lat1, String lon1, String lat2, String lon2) {
        double theta;
        double dist;
        double distMilesToKm = 1.609344;
        double milesPerDegree = 60 * 1.1515;
        String distanceInKM = "";
        try {
            // && binds tighter than ||, so each point is tested as a pair: a user at latitude 0
            // and longitude 5 is still measured.
            if (Double.parseDouble(lat1) == 0 && Double.parseDouble(lon1) == 0
                    || Double.parseDouble(lat2) == 0 && Double.parseDouble(lon2) == 0) {

                return "No GPS";
            } else {
                // calculate distance in Km

                theta = Double.parseDouble(lon1) - Double.parseDouble(lon2);

                // With equal longitudes theta is 0 and the sum reduces to cos(lat1 − lat2), so
                // acos returns the latitude difference in radians.
                dist = Math.acos(Math.sin(toRadians(Double.parseDouble(lat1))) * Math.sin(toRadians(Double.parseDouble(lat2)))
                        + Math.cos(toRadians(Double.parseDouble(lat1))) * Math.cos(toRadians(Double.parseDouble(lat2))) * Math.cos(toRadians(theta)));
                // Degrees, because milesPerDegree counts miles per degree of arc.
                dist = toDegrees(dist);

                dist = dist * milesPerDegree;// distance in miles
                dist = dist * distMilesToKm;

                // US symbols force a dot as decimal separator, so Double.valueOf below can parse
                // the text in any locale. "#.##" drops trailing zeros: 111.0 formats as "111" and
                // comes back from Double.toString as "111.0".
                DecimalFormat df = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));
                distanceInKM = df.format(dist);
                return Double.toString(Double.valueOf(distanceInKM));

            }

        } catch (Exception ex) {

            // Any parse error, including a null coordinate, ends here as "No GPS", which callers
            // treat as an unknown position.
            return "No GPS";
        }
    }
    /**
     * Chooses the context menu by the pressed view's id: 6840 is the blocked-users list, 7840 a
     * search-result list, 8840 gets no menu, and any other view gets the admin or favorites menu
     * with no listeners attached here. Listeners are attached by item index, so the order of items
     * in each menu resource matters.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        if(v.getId() == 6840 ){ // Blocked users list View

            // Menu for the blocked list; only item 0 is wired, and it unblocks.
            h().getMenuInflater().inflate(R.menu.blocked_members_menu, menu);

            // Unblock: the same script and keys as blocking, with blockstatus "0" and the user
            // taken from blockedUsers at the pressed position.
            menu.getItem(0).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    try{AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
                        // blockedUsers is the adapter's own list, so the menu position maps
                        // straight onto it.
                        final String blockedEmail=blockedUsers.get(info.position).getEmail();
                        final String blockedName=blockedUsers.get(info.position).getName();
                        final String blockedRegId=blockedUsers.get(info.position).getRegId();

                        final String deviceId=blockedUsers.get(info.position).getDeviceId();

                        blockingDialog=new ProgressDialog(h());

                        blockingDialog.setTitle(R.string.blockingnow);
                        blockingDialog.setMessage(d0(R.string.br_DialogSendingPleaseWait));
                        blockingDialog.setCancelable(true);
                        blockingDialog.setIndeterminate(true);
                        blockingDialog.show();
                        // the same script unblocks the user when blockstatus is 0

                        String blockingURL = "https://backend.example/gcm_server_php/block_in_rc_deviceid.php";
                        // creating a request queue for our request
                        RequestQueue rQueue7 = VolleyQueueProvider.getInstance(h().getApplicationContext()).getRequestQueue();
                        // creating the string out request
                        ApiRequest<String> apiRequest = new ApiStringRequest(1, blockingURL, new ResponseListeners.SuccessListener<String>() {
                            @Override
                            public void onResponse(String response) {
                                // the code in this method will be executed when we get a
                                // response back from the server.

                                if (blockingDialog != null) blockingDialog.dismiss();

                                if(!TextUtils.isEmpty(response)){
                                    // Success is judged by the ending "success"; any other reply,
                                    // an empty one or a network error shows the same error toast.
                                    if(!response.endsWith("success")){
                                        //Unblock fail

                                        Toast.makeText(activity, R.string.errorOccurs, Toast.LENGTH_LONG).show();

                                    } else
                                    {
                                        //Unblock done

                                        // show a small message to indicate that the
                                        // user has been unblocked
                                        Toast.makeText(h(),
                                                d0(R.string.UnblockDoneUserRoom)
                                                        + " " + blockedName, Toast.LENGTH_LONG)
                                                .show();

                                    }
                                } else
                                {
                                    //Unblock fail
                                    Toast.makeText(activity, R.string.errorOccurs, Toast.LENGTH_LONG).show();

                                }

                            }
                        }, new ResponseListeners.ErrorListener() {
                            @Override
                            public void onErrorResponse(RequestError error) {
                                // the code in this method will be executed when the
                                // connection with the server fail.
                                if (blockingDialog != null) blockingDialog.dismiss();
                                Toast.makeText(activity, R.string.errorOccurs, Toast.LENGTH_LONG).show();
                            }
                        }) {
                            @Override
                            public Map<String, String> getParams() {
                                // create a hash map to hold all parameter/value to send to the
                                // server.
                                Map<String, String> blockParams = new HashMap<>();
                                blockParams.put("blockeremail",  userEmail );
                                blockParams.put("email", blockedEmail);
                                blockParams.put("regid", blockedRegId);
                                blockParams.put("blockstatus", "0");
                                blockParams.put("deviceid",deviceId);
                                return blockParams;
                            }
                        };
                        rQueue7.add(apiRequest);

                    }catch (Exception ex){}

                    // Returning false lets the click continue through normal menu dispatch after
                    // the request is queued.
                    return false;
                }
            });

        } else if(v.getId() == 7840 ){//Filtered List View
            // For search results the pressed user is read from searchResults by position, which
            // matches the rows because the result adapter was built on that list.
            if(adminEmails.contains(userEmail ))
            { //inflate admin context menu
                h().getMenuInflater().inflate(R.menu.mainchatlistadmincontextmenu, menu);
                menu.getItem(0).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        try {
                            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
                            ContentResolver nResolver =h().getContentResolver();
                            // Same email-keyed duplicate check and columns as the other favorites
                            // paths.
                            Cursor cursor = nResolver.query(DataProvider.CONTACTS_URI, null, "email=?", new String[]{String.valueOf(searchResults.get(info.position).getEmail())}, null);
                            if(!cursor.moveToFirst()) {
                                ContentValues values = new ContentValues();
                                values.put("name", searchResults.get(info.position).getName());
                                values.put("email", searchResults.get(info.position).getEmail());
                                values.put("gender", searchResults.get(info.position).getGender());
                                values.put("age", searchResults.get(info.position).getAge());
                                values.put("gcm_regid", searchResults.get(info.position).getRegId());
                                values.put("loclong", searchResults.get(info.position).getLongitude());
                                values.put("flag", searchResults.get(info.position).getFlag());
                                values.put("loclat", searchResults.get(info.position).getLatitude());
                                values.put("avatar", searchResults.get(info.position).getAvatar());
                                values.put("rank", searchResults.get(info.position).getRank());
                                values.put("activitylevel", searchResults.get(info.position).getActivityLevel());
                                values.put("device_id",searchResults.get(info.position).getDeviceId());
                                h().getContentResolver().insert(DataProvider.CONTACTS_URI, values);
                                Toast.makeText(h(), searchResults.get(info.position).getName()+":"+h().getResources().getString(R.string.CA_AddedToFavorites), Toast.LENGTH_LONG).show();
                            } else{
                                Toast.makeText(h(), "("+searchResults.get(info.position).getName()+")"+h().getResources().getString(R.string.CA_AlreadyInFavorites), Toast.LENGTH_LONG).show();
                            }
                            cursor.close();
                        } catch (Exception ex) {}

                        // Returns true here, ending dispatch, unlike the blocked-list and recycler
                        // menus, which return false.
                        return true;
                    }
                });
                menu.getItem(1).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();

                        // Captured into finals before the request, so the reply and getParams use
                        // this user even if a later search replaces searchResults.
                        final String blockedEmail=searchResults.get(info.position).getEmail();

                        final String blockedRegId=searchResults.get(info.position).getRegId();

                        final String blockedName=searchResults.get(info.position).getName();
                        final String deviceId=searchResults.get(info.position).getDeviceId();

                        blockingDialog=new ProgressDialog(h());

                        blockingDialog.setTitle(R.string.blockingnow);
                        blockingDialog.setMessage(d0(R.string.br_DialogSendingPleaseWait));
                        blockingDialog.setCancelable(true);
                        blockingDialog.setIndeterminate(true);
                        blockingDialog.show();
                        // the php script at this url performs the blocking of the user
                        String blockingURL = "https://backend.example/gcm_server_php/block_in_rc_deviceid.php";
                        // creating a request queue for our request
                        RequestQueue rQueue7 = VolleyQueueProvider.getInstance(h().getApplicationContext()).getRequestQueue();
                        // creating the string out request
                        ApiRequest<String> apiRequest = new ApiStringRequest(1, blockingURL, new ResponseListeners.SuccessListener<String>() {
                            @Override
                            public void onResponse(String response) {
                                // the code in this method will be executed when we get a
                                // response back from the server.
                                if (blockingDialog != null) blockingDialog.dismiss();

                                if(!TextUtils.isEmpty(response)){
                                    if(!response.endsWith("success")){
                                        //block fail
                                        AlertDialog.Builder builder = new AlertDialog.Builder(h(),R.style.MyDialogTheme);
                                        builder.setMessage(W().getString(R.string.blocksomethingWrong))
                                                .setTitle(W().getString(R.string.blockTitle))
                                                .setCancelable(false)
                                                .setPositiveButton(W().getString(R.string.OK), new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int id) {
                                                        if(dialog!=null)
                                                            try {
                                                                dialog.dismiss();
                                                            }catch (Exception ex){}

                                                    }
                                                });
                                        AlertDialog alert = builder.create();
                                        alert.show();
                                    } else
                                    {
                                        //block done

                                        // show a small message to indicate that the
                                        // user has been blocked
                                        Toast.makeText(activity,  d0(R.string.blockDoneUserRoom)
                                                + " " + blockedName, Toast.LENGTH_LONG).show();

                                    }
                                } else
                                {
                                    //block fail
                                    Toast.makeText(h(),  R.string.pleaseTryAgain, Toast.LENGTH_SHORT).show();

                                }

                            }
                        }, new ResponseListeners.ErrorListener() {
                            @Override
                            public void onErrorResponse(RequestError error) {
                                // the code in this method will be executed when the
                                // connection with the server fail.
                                if (blockingDialog != null) blockingDialog.dismiss();
                                Toast.makeText(h(), R.string.pleaseTryAgain, Toast.LENGTH_SHORT).show();
                            }
                        }) {

                            @Override
                            public Map<String, String> getParams() {
                                // create a hash map to hold all parameter/value to send to the
                                // server.
                                Map<String, String> blockParams = new HashMap<>();
                                blockParams.put("blockeremail",  userEmail);
                                blockParams.put("email", blockedEmail);
                                blockParams.put("regid", blockedRegId);
                                blockParams.put("blockstatus", "1");
                                blockParams.put("deviceid", deviceId);
                                return blockParams;
                            }
                        };
                        rQueue7.add(apiRequest);

                        return true;
                    }
                });
            }
            else {
                //inflate add to favorites context menu
                h().getMenuInflater().inflate(R.menu.mainchatlistaddfavcontextmenu, menu);
                // Non-admins get only the favorites item, wired the same way.
                menu.getItem(0).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        try {
                            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
                            ContentResolver nResolver =h().getContentResolver();
                            Cursor cursor = nResolver.query(DataProvider.CONTACTS_URI, null, "email=?", new String[]{String.valueOf(searchResults.get(info.position).getEmail())}, null);
                            if(!cursor.moveToFirst()) {
                                ContentValues values = new ContentValues();
                                values.put("name", searchResults.get(info.position).getName());
                                values.put("email", searchResults.get(info.position).getEmail());
                                values.put("gender", searchResults.get(info.position).getGender());
                                values.put("age", searchResults.get(info.position).getAge());
                                values.put("gcm_regid", searchResults.get(info.position).getRegId());
                                values.put("loclong", searchResults.get(info.position).getLongitude());
                                values.put("flag", searchResults.get(info.position).getFlag());
                                values.put("loclat", searchResults.get(info.position).getLatitude());
                                values.put("avatar", searchResults.get(info.position).getAvatar());
                                values.put("rank", searchResults.get(info.position).getRank());
                                values.put("activitylevel", searchResults.get(info.position).getActivityLevel());
                                values.put("device_id",searchResults.get(info.position).getDeviceId());
                                h().getContentResolver().insert(DataProvider.CONTACTS_URI, values);
                                Toast.makeText(h(), searchResults.get(info.position).getName()+":"+h().getResources().getString(R.string.CA_AddedToFavorites), Toast.LENGTH_LONG).show();
                            } else{
                                Toast.makeText(h(), "("+searchResults.get(info.position).getName()+")"+h().getResources().getString(R.string.CA_AlreadyInFavorites), Toast.LENGTH_LONG).show();

                            }
                            cursor.close();
                        } catch (Exception ex) {}

                        return true;
                    }
                }); }
        }
        else if(v.getId()==8840){
            // no context menu for this list
        }

        else{ //inflate add to favorites context menu or admin context menu (for main list view)
            // Any other view, including the main list, gets the menu inflated with no listeners;
            // item clicks then go through normal menu dispatch.
            if(adminEmails.contains(userEmail ))
            { //inflate admin context menu
                h().getMenuInflater().inflate(R.menu.mainchatlistadmincontextmenu, menu);
            }
            else {
                h().getMenuInflater().inflate(R.menu.mainchatlistaddfavcontextmenu, menu);
            }
        }

    }


    /**
     * Fetches the users this user has blocked, sending userEmail as blocker_id, and fills
     * blockedUsers; then shows blockedListView in a Dialog, or a notice when there are none.
     */
    public final void loadBlockedUsers() {
        // Clear existing data before loading new data
        blockedUsers.clear();
        // Cleared and notified first, so the adapter does not show rows from an earlier load while
        // this one runs.
        blockedUsersAdapter.notifyDataSetChanged();

        blockedLoadingDialog=new ProgressDialog(h());

        blockedLoadingDialog.setTitle(W().getString(R.string.gettingblockedtitile));
        blockedLoadingDialog.setMessage(W().getString(R.string.CA_waiting));
        blockedLoadingDialog.setCancelable(false);
        blockedLoadingDialog.setIndeterminate(true);
        // Cannot be cancelled; each callback dismisses it.
        blockedLoadingDialog.show();

        String urlBB = "https://backend.example/gcm_server_php/getblockedmembersdevidratMod.php";
        RequestQueue rQueueBB = VolleyQueueProvider.getInstance(h().getApplicationContext()).getRequestQueue();
        ApiRequest<String> apiRequest = new ApiStringRequest(1, urlBB, new ResponseListeners.SuccessListener<String>() {
            @Override
            public void onResponse(String response) {
                // the code in this method will be executed when we get a
                // response back from the PHP script.
                if(blockedLoadingDialog!=null) blockedLoadingDialog.dismiss();

                try{

                    JsonObjectWrapper jsonObj = new JsonObjectWrapper(response);
                    jsonObj = jsonObj.getObject("blockedusers");
                    // Here qstatus must equal "success" exactly, while the block and broadcast
                    // paths test only the ending.
                    if (jsonObj.getString("qstatus").equals("success")) {
                        JsonArrayWrapper jsonArr = jsonObj.getArray("qresults");

                        for (int i = 0; i < jsonArr.length(); i++) {
                            // creating a JSON object associated with the i position in
                            // the JSON array
                            JsonObjectWrapper obj = jsonArr.getObject(i);
                            UserItem sitem = new UserItem();

                            sitem.setName(new String(obj.getString("name").getBytes("CP1252"), "UTF-8"));
                            sitem.setGender(obj.getString("gender"));
                            sitem.setAge(obj.getInt("age"));
                            sitem.setEmail(obj.getString("email"));
                            sitem.setRegId(obj.getString("gcm_regid"));
                            // The blocker's name, re-encoded like the user names, is stored in
                            // subStatus.
                            sitem.setSubStatus(new String(obj.getString("blockername").getBytes("CP1252"), "UTF-8"));

                            sitem.setAvatar(obj.getString("avatar"));
                            sitem.setRank(obj.getString("rank"));
                            sitem.setActivityLevel(obj.getString("activitylevel"));
                            sitem.setDeviceId(obj.getString("device_id"));

                            blockedUsers.add(sitem);

                        }
                        // Notified after the loop, once all rows are in.
                        blockedUsersAdapter.notifyDataSetChanged();

                        if(blockedUsers.size()!=0 && !(blockedUsers.size()+"").equals("") && !TextUtils.isEmpty(blockedUsers.size()+"")) {
                            final Dialog b_dlgspnnrPopup = new Dialog(h());
                            // The same blockedListView built by showBlockedUsersList becomes the
                            // dialog's content.
                            b_dlgspnnrPopup.setContentView(blockedListView);
                            b_dlgspnnrPopup.setTitle(W().getString(R.string.menu_blocked_users));
                            b_dlgspnnrPopup.setCancelable(true);
                            b_dlgspnnrPopup.show();
                            blockedListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    final  UserItem sitem = (UserItem) parent.getItemAtPosition(position);

                                    if (!sitem.getEmail().equals(userEmail)) {
                                        // Opens ChatActivityFragment directly with an Intent
                                        // rather than through openChat; age travels as a string,
                                        // and the user's own row does nothing.
                                        Intent go_ChatActivityFragment = new Intent(h(), ChatActivityFragment.class);
                                        // store the current user information locally before opening the chat
                                        SharedPreferences pref =h().getSharedPreferences("myPref", 0);

                                        SharedPreferences.Editor editor = pref.edit();
                                        editor.putString("nickName",  userNickname);
                                        editor.putString("regid",  userRegId);
                                        editor.putString("age", userAge);
                                        editor.putString("gender",  userGender);
                                        editor.putString("email",  userEmail);
                                        editor.putString("LocLong",  userLongitude);
                                        editor.putString("LocLat",  userLatitude);
                                        editor.putString("avatar",  userAvatar);
                                        editor.putString("rank",  userRank);
                                        editor.putString("activitylevel",  userActivityLevel);
                                        editor.putString("deviceid",  userDeviceId);
                                        editor.apply();

                                        go_ChatActivityFragment.putExtra("regid", sitem.getRegId());
                                        go_ChatActivityFragment.putExtra("name", sitem.getName());
                                        go_ChatActivityFragment.putExtra("email", sitem.getEmail());
                                        go_ChatActivityFragment.putExtra("age", "" + sitem.getAge());
                                        go_ChatActivityFragment.putExtra("gender", sitem.getGender());
                                        go_ChatActivityFragment.putExtra("loclat", sitem.getLatitude());
                                        go_ChatActivityFragment.putExtra("loclong", sitem.getLongitude());
                                        go_ChatActivityFragment.putExtra("avatar", sitem.getAvatar());
                                        go_ChatActivityFragment.putExtra("rank", sitem.getRank());
                                        go_ChatActivityFragment.putExtra("activitylevel", sitem.getActivityLevel());
                                        go_ChatActivityFragment.putExtra("deviceid", sitem.getDeviceId());
                                        e2(go_ChatActivityFragment);

                                    }

                                }
                            });
                        }
                        else{

                            // An empty list gets a notice instead of the dialog.
                            dialogHelper.showDialog(h(), W().getString(R.string.menu_blocked_users), W().getString(R.string.noBlockedUsers), false);

                        }

                    } else {
                        // A non-success status and a parse error both end in the retry toast.
                        Toast.makeText(h(), R.string.pleaseTryAgain, Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception ex) {
                    Toast.makeText(h(), R.string.pleaseTryAgain, Toast.LENGTH_SHORT).show();
                }

            }
        }, new ResponseListeners.ErrorListener() {
            @Override
            public void onErrorResponse(RequestError error) {

                if(blockedLoadingDialog!=null) blockedLoadingDialog.dismiss();
                // the code in this method will be executed when something goes wrong at
                // connecting to our server
                Toast.makeText(h(), R.string.pleaseTryAgain, Toast.LENGTH_SHORT).show();

            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                // to tell the server that we send form encoded parameters
                Map<String,String> params = new HashMap<>();
                params.put("Content-Type","application/x-www-form-urlencoded;charset=UTF-8");
                return params;
            }
            @Override
            public Map<String, String> getParams() {
                Map<String, String> list = new HashMap<>();
                // The only parameter is the current user's email, sent as blocker_id.
                list.put("blocker_id",userEmail);

                return list;
            }
        };
        rQueueBB.add(apiRequest);

    }


    /**
     * Resets adminEmails at once, so callers can test membership straight away, then fills it from
     * the "publicadmins" array of the reply. A failed request leaves it empty and a parse error
     * part way leaves it partly filled; in both cases the missing emails are treated as
     * non-admins.
     */
    public final void loadAdminList() {
        // Initialize adminEmails to prevent NullPointerException in ContextMenu methods
        if (adminEmails != null) {
            adminEmails.clear();
        } else {
            adminEmails = new CopyOnWriteArrayList<>();
        }

        // this is the url where the php file resides
        String url="https://backend.example/gcm_server_php/get_chatactivity_initializations.php";

        // creating a request queue for our request
        RequestQueue requestQueue = VolleyQueueProvider.getInstance(h()).getRequestQueue();
        // creating the string out request
        ApiRequest<String> apiRequest = new ApiStringRequest(1,url, new ResponseListeners.SuccessListener<String>() {
            @Override
            public void onResponse(String response) {
                // here we get a response back from the server.
                if (response.length() > 0) {

                    try {

                        JsonObjectWrapper jsonObj = new JsonObjectWrapper(response);
                        jsonObj = jsonObj.getObject("chatactivityinitials");
                        JsonArrayWrapper jsonArr = jsonObj.getArray("publicadmins");

                        for (int i = 0; i < jsonArr.length(); i++) {
                            // creating a JSON object associated with the i position in
                            // the JSON array
                            JsonObjectWrapper obj = jsonArr.getObject(i);

                            // Admin emails are re-encoded the same way as names before being
                            // stored.
                            adminEmails.add(new String(obj.getString("email").getBytes("CP1252"), "UTF-8"));

                        }

                    } catch (Exception ex) {

                    }

                }

            }
        }, new ResponseListeners.ErrorListener() {
            // Errors are ignored, so admin features stay hidden until a later call succeeds.
            @Override
            public void onErrorResponse(RequestError error) {
            }
        })
        {

            @Override
            public Map<String, String> getParams() {
                // create a hash map to hold all parameter/value to send to the
                // server.
                Map<String, String> params = new HashMap<>();
                params.put("email",userEmail);

                return params;
            }
        };
        requestQueue.add(apiRequest);

    }
    /**
     * Requests the stored page of online users and rebuilds listItems from the reply, updating
     * page numbers, label, cache and ads. loadPage calls it while holding the load flag, and both
     * callbacks end by calling releaseLoadingLock.
     */
    public final void fetchOnlineUsers() {
        // this method populates listItems with the online users of the current page
        if(listItems==null) listItems= new CopyOnWriteArrayList<>();

        // The clear and the loading bar are posted to the UI thread because this method runs on a
        // worker thread started by the page methods.
        h().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                listItems.clear();
                chatListAdapter.notifyDataSetChanged();

                loadingBar.setVisibility(View.VISIBLE);

            }
        });

        SharedPreferences prefs =h().getSharedPreferences("paginationsh", 0);

        // Read from the preferences that the page methods wrote just before; getParams then sends
        // this field.
        currentPage = prefs.getInt("currentpage", 1);

        String url = "https://backend.example/gcm_server_php/getOnLineWithDeviceIDMod.php";

        RequestQueue hQueue = VolleyQueueProvider.getInstance(h().getApplicationContext()).getRequestQueue();

        ApiRequest<String> apiRequest = new ApiStringRequest(1, url, new ResponseListeners.SuccessListener<String>() {
            @Override
            public void onResponse(String response) {
                // the code in this method will be executed when we get a
                // response back from the PHP script

                try{

                    JsonObjectWrapper jsonObj = new JsonObjectWrapper(response);
                    jsonObj = jsonObj.getObject("onlinesubs");
                    // Reply shape: "onlinesubs" with "totalPages" and "currentpage" as numeric
                    // strings, plus the "onlineusers" array. The server's page numbers replace the
                    // fields and are stored, so the next navigation starts from them.
                    totalPages=Integer.valueOf(jsonObj.getString("totalPages"));
                    currentPage=Integer.valueOf(jsonObj.getString("currentpage"));
                    JsonArrayWrapper jsonArr = jsonObj.getArray("onlineusers");

                    try{
                        // update pagination label
                        SharedPreferences prefs =h().getSharedPreferences("paginationsh", 0);
                        prefs.edit().putInt("totalpages", totalPages).apply();
                        prefs.edit().putInt("currentpage", currentPage).apply();
                        setPageLabel(String.valueOf(currentPage), String.valueOf(totalPages));

                    }catch (Exception ex){
                        // fall back to a single page
                        SharedPreferences prefs =h().getSharedPreferences("paginationsh", 0);
                        prefs.edit().putInt("totalpages", 1).apply();
                        prefs.edit().putInt("currentpage", 1).apply();
                        setPageLabel("1", "1");

                    }

                    // Users are added from the callback while the adapter is refreshed later on
                    // the UI thread, once the whole page is in.
                    for (int i = 0; i < jsonArr.length(); i++) {
                        // creating a JSON object associated with the i position in
                        // the JSON array
                        JsonObjectWrapper obj= jsonArr.getObject(i);
                        UserItem suser=new UserItem();

                        suser.setName(new String(obj.getString("name").getBytes("CP1252"),  "UTF-8"));
                        suser.setGender(obj.getString("gender"));//male or female
                        suser.setAge(obj.getInt("age"));
                        suser.setEmail(obj.getString("email"));
                        suser.setRegId(obj.getString("gcm_regid"));
                        suser.setLongitude(obj.getString("LocLong"));
                        suser.setLatitude(obj.getString("LocLat"));
                        suser.setFlag("");
                        suser.setAvatar(obj.getString("avatar"));

                        // sub_status is re-encoded like the name and cached with the rest by
                        // replaceCachedUsers.
                        suser.setSubStatus(new String(obj.getString("sub_status").getBytes("CP1252"), "UTF-8"));

                        suser.setRank(obj.getString("rank"));
                        suser.setActivityLevel(obj.getString("activitylevel"));
                        suser.setDeviceId(obj.getString("device_id"));

                        listItems.add(suser);
                    }
                    h().runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            // totalItemCount is taken here, after all users are added and before
                            // any ad is inserted; requestNativeAds then puts ads back into the new
                            // page, since the clear removed them.
                            chatListAdapter.notifyDataSetChanged();

                            loadingBar.setVisibility(View.GONE);

                            // Update total item count
                            totalItemCount = listItems.size();

                            requestNativeAds();

                        }
                    });

                    // Only a non-empty page replaces the cache; an empty one shows the no-users
                    // dialog and keeps the old cache.
                    if(listItems.size()!=0 && !(listItems.size()+"").equals("") && !TextUtils.isEmpty(listItems.size()+"")) {

                        // cache the users of this page
                        replaceCachedUsers();

                    } else {

                        h().runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                // No users, show message
                                dialogHelper.showDialog(h(), W().getString(R.string.Alrt_NoUsers), W().getString(R.string.Alrt_NoUsers_Message), false);

                            }
                        });
                    }
                }catch (Exception ex){

                    // A parse failure hides the loading bar and shows the same no-users dialog;
                    // listItems may hold the users added before the failure.
                    h().runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            // No users, show message
                            loadingBar.setVisibility(View.GONE);
                            dialogHelper.showDialog(h(), W().getString(R.string.Alrt_NoUsers), W().getString(R.string.Alrt_NoUsers_Message), false);

                        }
                    });
                }

                // After the try/catch, so the flag is released whether the reply parsed or not.
                releaseLoadingLock();

            }
        }, new ResponseListeners.ErrorListener() {
            @Override
            public void onErrorResponse(RequestError error) {
                // the code in this method will be executed when something goes wrong at
                // connecting to our server

                totalItemCount = 0;
                // On a failed request the ad logic runs with a count of zero, and the flag is
                // released before the dialog is posted.
                requestNativeAds();

                    releaseLoadingLock();

                    h().runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            loadingBar.setVisibility(View.GONE);

                            // No users, show message
                            dialogHelper.showDialog(h(), W().getString(R.string.Alrt_NoUsers), W().getString(R.string.Alrt_NoUsers_Message), false);

                        }
                    });

            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                // to tell the server that we send form encoded parameters
                Map<String,String> params = new HashMap<>();
                params.put("Content-Type","application/x-www-form-urlencoded;charset=UTF-8");
                return params;
            }
            @Override
            public Map<String, String> getParams() {
                // create a hash map to hold all parameter/value to send to the
                // server that will be used by the PHP script.
                Map<String, String> mParams = new HashMap<>();
                mParams.put("gcm_regid",userRegId);
                mParams.put("email",userEmail);
                // Page number as text, such as "3"; it is the currentPage field set above from the
                // preferences.
                mParams.put("page", String.valueOf(currentPage));

                return mParams;
            }
        };
        hQueue.add(apiRequest);

    }

    /**
     * Stores page 1 and reloads on a new thread, after the same connection check as the other page
     * methods.
     */
    public final void goToFirstPage()
    {

        networkChecker=new NetworkChecker(activity);
        if(!networkChecker.isConnected()) {

            dialogHelper.showDialog(h(), h().getResources().getString(R.string.Alrt_ConnectionError_Header), h().getResources().getString(R.string.Alrt_ConnectionError), false);
            return;
        }
        new Thread()
        {
            @Override
            public void run() {

                SharedPreferences prefs =h().getSharedPreferences("paginationsh", 0);
            currentPage = 1;

            prefs.edit().putInt("currentpage", currentPage).apply();

            loadPage(true);

            }
        }.start();
    }
    /**
     * Jumps to the last page known from the previous reply, 1 when none was stored. A total that
     * grew since then is reached only after a later reply updates it.
     */
    public final void goToLastPage()
    {

        networkChecker=new NetworkChecker(activity);
        if(!networkChecker.isConnected()) {
            dialogHelper.showDialog(h(), h().getResources().getString(R.string.Alrt_ConnectionError_Header), h().getResources().getString(R.string.Alrt_ConnectionError), false);
            return;
        }
        new Thread()
        {
            @Override
            public void run() {

                SharedPreferences prefs =h().getSharedPreferences("paginationsh", 0);
                currentPage = prefs.getInt("totalpages", 1);
                prefs.edit().putInt("currentpage", currentPage).apply();
                loadPage(true);

            }
        }.start();
    }

    /**
     * Build the native ad loader (only for users who did not remove ads).
     */
    public final void initNativeAds() {
        nativeAds = null;
        nativeAds = new CopyOnWriteArrayList<>();

        // Nothing is built when ads are removed, and requestNativeAds checks the same flag before
        // using nativeAdLoader.
        if(!MainActivity2.adsRemoved){
            AdLoader.Builder builder;
            // The ad unit comes from the mainchatlist_nativead string resource.
            builder=new AdLoader.Builder(h(), d0(R.string.mainchatlist_nativead));
            nativeAdLoader = builder.c(new NativeAd.OnNativeAdLoadedListener() {
                @Override
                public void a(NativeAd nativeAd) {

                    // Check the activity state
                    boolean isDestroyed = false;
                    try {
                        // isDestroyed is only called on JELLY_BEAN_MR1 and later, where it exists;
                        // below that only the finishing and configuration checks apply.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
                                && h() != null) {
                            isDestroyed = h().isDestroyed();
                        }

                        // If h() is destroyed, finishing or changing configuration, this ad and
                        // every held ad get a() called and the list is cleared instead of the ad
                        // being kept.
                        if(isDestroyed || h().isFinishing()
                                || h().isChangingConfigurations() ){
                            // The Activity is going away: destroy this ad and the loaded ones
                            nativeAd.a();

                            if(nativeAds!=null && nativeAds.size()>0){
                                for(NativeAd ad : nativeAds){
                                    ad.a();
                                }

                            }
                            nativeAds.clear();
                            return;
                        }
                    }catch(Exception ex){}

                    // Kept ads wait here until the insertion below puts them into listItems.
                    nativeAds.add(nativeAd);
                    // once loading has finished insert the ads into the list
                    if (!nativeAdLoader.a()) {

                        insertNativeAdsIntoList();

                    }

                }
            })
                    .e(new AdListener() {
                        @Override
                        public void k(LoadAdError errorCode) {

                            // A failed load still inserts whatever ads did arrive, under the same
                            // condition as the success path.
                            if (!nativeAdLoader.a()) {

                                insertNativeAdsIntoList();

                            }
                        }
                    }).a();
        }

    }

    /**
     * Reads the current bulk balance as a plain integer reply. Above zero opens the broadcast
     * dialog, zero or below opens the home screen, and any other reply shows the retry toast.
     */
    public final void fetchBulkCount() {
        networkChecker=new NetworkChecker(activity);
        if(!networkChecker.isConnected()) {
            dialogHelper.showDialog(h(), h().getResources().getString(R.string.Alrt_ConnectionError_Header), h().getResources().getString(R.string.Alrt_ConnectionError), false);
            return;
        }

        // Not cancelable; either callback dismisses it before acting on the reply.
        broadcastDialog = new ProgressDialog(activity);
        broadcastDialog.setTitle(h().getResources().getString(R.string.SyncInProgress_PD));
        broadcastDialog.setMessage(h().getResources().getString(R.string.br_DialogSendingPleaseWait));
        broadcastDialog.setCancelable(false);
        broadcastDialog.setIndeterminate(true);
        broadcastDialog.show();

        String urlGET="https://backend.example/gcm_server_php/getBulks.php";

        RequestQueue requestQueue = VolleyQueueProvider.getInstance(h().getApplicationContext()).getRequestQueue();
        // creating the string out request
        ApiRequest<String> apiRequest = new ApiStringRequest(1,urlGET, new ResponseListeners.SuccessListener<String>() {
            @Override
            public void onResponse(String response) {
                if (broadcastDialog != null && broadcastDialog.isShowing()) broadcastDialog.dismiss();
                try{

                    int counts=Integer.parseInt(response);
                    bulksCountText.setText(h().getResources().getString(R.string.textView_bulks_you_have)+":"+Integer.toString(counts));

                    // Example: a reply of "3" shows 3 in the label and opens the broadcast dialog;
                    // "0" shows 0 and opens the home screen.
                    if(counts>0){showBroadcastDialog();} else
                        openHomeScreen();

                }catch(Exception ex){
                    Toast.makeText(h(), R.string.pleaseTryAgain, Toast.LENGTH_LONG).show();
                }

            }
        }, new ResponseListeners.ErrorListener() {
            @Override
            public void onErrorResponse(RequestError error) {
                // the code in this method will be executed when we get an error
                // because we were unable to connect with the server
                if (broadcastDialog != null && broadcastDialog.isShowing()) broadcastDialog.dismiss();

                Toast.makeText(h(), R.string.pleaseTryAgain, Toast.LENGTH_LONG).show();

            }
        }) {

            @Override
            public Map<String, String> getParams() {
                // create a hash map to hold all parameter/value to send to the
                // server.
                Map<String, String> params = new HashMap<>();
                // The balance is looked up by the current user's email alone.
                params.put("sub_email", userEmail);

                return params;
            }

        };
        requestQueue.add(apiRequest);
    }

    /**
     * Spreads the held native ads through listItems using totalItemCount and itemsPerAd, then
     * refreshes the adapter. Example with 12 users and 3 ads: adPosStep = 12 / 5 = 2 and, since 3
     * > 2, step = 12 / 2 + 1 = 7; ads go to index 0 and then index 7, and the loop stops after 2
     * ads.
     */
    public final void insertNativeAdsIntoList() {
        // With no ads held the list is left untouched.
        if(nativeAds.size()<=0)
            return;
        try{
            // number of ads to place in the list
            int adPosStep=totalItemCount / itemsPerAd;
            // Fewer than five users would give zero slots; one is the minimum.
            if(adPosStep==0) adPosStep=1;
            // Recorded before placement, so requestNativeAds counts every held ad as already
            // inserted.
            nativeAdCount = nativeAds.size();
            int divisionRemains = totalItemCount / nativeAds.size();

            // distance between two inserted ads
            int step=(nativeAds.size()>adPosStep ? totalItemCount / adPosStep : totalItemCount / nativeAds.size())+1;
            int stepx=0;

            // && binds before ||: the spreading path runs when there are more users than ads, or
            // at least 10 users and 2 ads. Otherwise only the first ad goes to the top, for
            // example with 1 user and 2 ads.
            if (totalItemCount > 0 && totalItemCount > nativeAds.size() || totalItemCount >= 10 && nativeAds.size() >= 2) {
                int i=0;
                for (NativeAd nativeAd : nativeAds) {
                    stepx++;
                    // Indexes count ads already inserted, so each later ad lands one row earlier
                    // among the users than step alone suggests.
                    listItems.add(i, nativeAd);
                    i += step;

                    if (stepx >= adPosStep) {
                        break;
                    }
                }
            }
            else
            {Iterator<NativeAd> nativeAd = nativeAds.iterator();

                if(nativeAd.hasNext()){
                    NativeAd nAD = nativeAd.next();

                    listItems.add(0,nAD);

                }
            }
            // Any exception inside leaves the list as it stands and skips this refresh.
            notifyListChanged();

        }
        catch (Exception ex ){ }

    }

    /**
     * Works out how many more ads the page needs, ceil(totalItemCount / itemsPerAd) minus
     * nativeAdCount, and requests them, returning early when nativeAdLoader.a() is true. Example:
     * 12 users and no ads yet give ceil(2.4) = 3.
     */
    public final void requestNativeAds() {

        if(!MainActivity2.adsRemoved) {

            //Calculate the number of ads that are needed
            adsToRequest = (int)Math.ceil((double) totalItemCount / itemsPerAd)- nativeAdCount;

            if(!adsRequested) {// First request of ads

                // Before the first request a need of zero or less, as on an empty page, is raised
                // to one ad.
                if(adsToRequest==0 || adsToRequest<0)
                    adsToRequest=1;
            }
            else
            {
                // After that a met need skips the loader and only reinserts the held ads, which a
                // fresh page fetch had cleared out of listItems.
                if (adsToRequest <= 0) {
                    // No need to request more; just insert existing ads
                    insertNativeAdsIntoList();
                    return;
                }
            }

            // Marked before the early return below, so a call that returns there still counts as
            // the first request.
            adsRequested = true;

            if ( nativeAdLoader.a()) {
                return;

            }
            // adsEnabled picks a plain request or one carrying the "npa" extras; a need of one
            // uses b, more use c with adsToRequest.
            if(adsEnabled) {
                if (adsToRequest == 1) {

                    nativeAdLoader.b(new AdRequest.Builder().c());
                } else {

                    nativeAdLoader.c(new AdRequest.Builder().c(), adsToRequest);
                }
            } else {
                // non-personalized ads request
                Bundle extras = new Bundle();
                extras.putString("npa", "1");

                if (adsToRequest == 1) {

                    nativeAdLoader.b(new AdRequest.Builder()
                            .b(AdMobAdapter.class, extras)
                            .c());
                } else {

                    nativeAdLoader.c(new AdRequest.Builder()
                            .b(AdMobAdapter.class, extras)
                            .c(), adsToRequest);
                }
            }
        }           }

    /**
     * Refreshes chatListAdapter after ads are inserted, on whatever thread runs
     * insertNativeAdsIntoList.
     */
    public final void notifyListChanged() {
        //notify the list of the data change
        chatListAdapter.notifyDataSetChanged();
    }
    /**
     * Drops the current reference and loads a new rewarded ad for the rewarded_vid_ad_unit_id
     * unit, adding the "npa" extras when nonPersonalizedAds is true or adsEnabled is false. The
     * load callback stores the ad and installs full-screen callbacks that clear rewardedAd again;
     * a() in that callback also starts the next load.
     */
    public final void loadRewardedAd(){
        this.rewardedAd =null;
        AdRequest adRequest;

        if (nonPersonalizedAds || !adsEnabled) {
            // non-personalized ads request
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            adRequest = new AdRequest.Builder()
                    .b(AdMobAdapter.class, extras)
                    .c();
        } else {
            adRequest = new AdRequest.Builder().c();
        }

        RewardedAd.a(h(),
                d0(R.string.rewarded_vid_ad_unit_id),adRequest, new RewardedAdLoadCallback() {
                    @Override
                    public void a(LoadAdError adError) {
                        // A failed load leaves rewardedAd null, so the next tap on the reward item
                        // retries.
                        rewardedAd = null;
                    }

                    @Override
                    public void b(RewardedAd ad) {
                        rewardedAd = ad;

                        rewardedAd.b(new FullScreenContentCallback() {
                            @Override
                            public void a() {
                                // dismissed: drop the reference and load the next ad
                                rewardedAd = null;
                                // Loads the next ad straight away, so another one is on its way
                                // for the next tap.
                                loadRewardedAd();
                            }

                            @Override
                            public void b(AdError adError) {
                                // The other two callbacks only clear the reference; a later tap on
                                // the reward item starts the next load.
                                rewardedAd = null;
                            }

                            @Override
                            public void d() {
                                rewardedAd = null;
                            }
                        });

                    }
                });
    }
    /**
     * Example: π radians give 180 degrees.
     */
    public final double toDegrees(double rad) {
        return (rad * 180 / Math.PI);
    }

    /**
     * Example: 180 gives π, about 3.14159; calculateDistanceKm applies it to both latitudes and
     * the longitude difference.
     */
    public final double toRadians(double deg) {
        return (deg * Math.PI / 180.0);
    }

}

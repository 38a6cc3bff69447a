/*
 * Shows the locally stored chat history as a list that mixes rows from the history content
 * provider with native ads, and lets the user reopen a chat, delete a contact, add one to
 * favorites or clear all history. onViewCreated builds the list and adapter, registers a broadcast
 * receiver, reads ad consent, builds the ad loader and calls loadHistoryContacts. That method
 * refills the shared contacts list and then, on the UI thread, records itemCount and calls
 * requestAds, which sizes the next ad request from itemCount and loadedAdCount. The loader
 * callbacks call insertAdsIntoList once loading ends, placing ads into the same contacts list
 * between history rows. Tapping a row first posts the contact's email to a server and opens the
 * chat with the refreshed fields, or with the stored ones when the request or parsing fails.
 */
package com.jalvalin.randomneighborchatNew;

import android.app.Activity;
import android.app.AlertDialog;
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
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import unnamed.AlertHelper;
import unnamed.BroadcastGate;
import unnamed.JsonBodyRequest;
import unnamed.JsonObjectWrapper;
import unnamed.NetworkChecker;
import unnamed.RequestError;
import unnamed.RequestQueue;
import unnamed.ResponseListeners;
import unnamed.UserInfo;
import unnamed.VolleyQueueProvider;

public class HistoryContactsFragment extends Fragment

{
    /**
     * Holds both UserInfo rows and NativeAd objects, which is why the element type is Object; the
     * copy-on-write list gives each iteration a snapshot while other code adds or clears entries.
     */
    CopyOnWriteArrayList<Object>contacts;
    ContactAdapter adapter;
    public static String tag;
    SharedPreferences prefs;
    /**
     * Assigned in onViewCreated; the row-click listener builds its progress dialog from it.
     */
    Activity activity;
    /**
     * Shared by the row-click request and M0, which dismisses it if it is still showing.
     */
    ProgressDialog progressDialog;
    private AlertHelper dialogHelper = new AlertHelper();
    private CopyOnWriteArrayList<NativeAd>nativeAds=new CopyOnWriteArrayList<>();
    private int adLoadCount=5; //number of ads to request
    private int itemsPerPage=5; //list items per ad
    /**
     * Set only in loadHistoryContacts, from contacts.size() before any ads are inserted, or to 0
     * when loading fails.
     */
    private int itemCount = 0;  //number of history items in the list
    private int loadedAdCount=0;//how many ads were already inserted into the list
    private   AdLoader adLoader;
    /**
     * Once true, requestAds no longer raises a zero or negative count to one and instead places
     * the ads it already holds.
     */
    private boolean adRequestPending=false;   //set once ads have been requested
    private boolean personalizedAdsAllowed=true;//loaded from prefs in onViewCreated

    @Override
    public void H0(Bundle savedInstanceState)
    {

        super.H0(savedInstanceState);


    }

    /**
     * Adds history_menu_fragment to the options menu; its clear entry is handled in V0.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        inflater.inflate(R.menu.history_menu_fragment,menu);

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Inflated without attaching to the container; the list itself is set up later in
        // onViewCreated.
        View view=inflater.inflate(R.layout.history_contacts_fragment,container,false);
        S1(true) ;

        return view;
    }


    /**
     * Tears down what onViewCreated set up: calls a() on each held native ad and empties that
     * list, unregisters messageReceiver, and dismisses a progress dialog still on screen, all
     * before the superclass call.
     */
    @Override
    public void M0() {

        if(nativeAds!=null&&nativeAds.size()>0) {
            for (NativeAd nativeAd : nativeAds) { //release all loaded ads
                nativeAd.a();
            }

            nativeAds.clear();
        }  try {
            // Wrapped in try because the receiver is registered only when onViewCreated got past
            // its connection check; unregistering a receiver that was never registered throws, and
            // that exception is ignored here.
            h().unregisterReceiver(messageReceiver);

        }
        catch (Exception e){

        }
        if(progressDialog!=null&&progressDialog.isShowing())
            progressDialog.dismiss();


        super.M0();
    }

    /**
     * Handles only the clear-history entry, by asking for confirmation; every other item goes to
     * the superclass.
     */
    @Override
    public boolean V0(MenuItem item) {

        switch(item.getItemId()){
            case R.id.hist_clear_option:showClearHistoryDialog();
                return true;
            default:return super.V0(item);}
    }

    /**
     * Reloads the list each time this runs, after the superclass call; the reload also leads to a
     * new requestAds call.
     */
    @Override
    public void c1() {

        super.c1();

        loadHistoryContacts();
    }

    /**
     * The order here matters: the list and adapter must exist before loadHistoryContacts, and
     * loadNativeAds must create adLoader before loadHistoryContacts reaches requestAds. With no
     * connection it shows an alert and returns before any of this, leaving contacts, adapter and
     * adLoader null and the receiver unregistered.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        activity=h();
        NetworkChecker networkChecker=new NetworkChecker( h());

        if(!networkChecker.isConnected()){

            dialogHelper.showAlert(h(),"Connection Error", "Check Your Internet Connection",false);
            return;
        }
        RecyclerView rcv = view.findViewById(R.id.RecycleView_HistoryContactsFragment);
        contacts= new CopyOnWriteArrayList<>();
        adapter = new ContactAdapter(activity, contacts, 3, new ContactAdapter.ItemClickListener() {
            // Shows a non-cancelable progress dialog, then posts the row's email; both the success
            // and the error path dismiss the dialog before a chat opens.
            @Override
            public void onItemClick(Object item, int position) {

                //fetch the latest user info from the server, then open the chat

                final UserInfo user = (UserInfo) item;
                progressDialog=new ProgressDialog(activity);
                progressDialog.setTitle(activity.getResources().getString(R.string.updatingSubInfo));
                progressDialog.setMessage(activity.getResources().getString(R.string.CA_waiting));
                progressDialog.setCancelable(false);
                progressDialog.setIndeterminate(true);
                progressDialog.show();
                RequestQueue requestQueue= VolleyQueueProvider.getInstance(h()).getQueue();

                // The request body is built from this map, which holds only the contact's email.
                final Map<String, String> params = new HashMap<String, String>();

                params.put("email", user.getEmail());

                JsonBodyRequest jsonObjectRequest = new JsonBodyRequest(
                        1, "https://api.example/gcm_server_php/getUpdatedSubInfoVol.php", new JsonObjectWrapper(params), // 1 = POST
                        new ResponseListeners.SuccessListener<JsonObjectWrapper>() {
                            @Override
                            public void onResponse(JsonObjectWrapper response) {
                                if(progressDialog!=null&&progressDialog.isShowing())
                                    progressDialog.dismiss();


                                //proceed only with a non-empty response
                                if (!TextUtils.isEmpty(response.toString())) {
                                    try {
                                        String name = response.getString("name");
                                        // Encodes the text as CP1252 bytes and decodes those bytes
                                        // as UTF-8; sub_status gets the same treatment below.
                                        name = new String(name.getBytes("CP1252"), "UTF-8");
                                        final String gender = response.getString("gender");
                                        final int age = response.getInt("age");
                                        final String email = response.getString("email");
                                        String gcm_regid = response.getString("gcm_regid");
                                        String loc_long = response.getString("LocLong");
                                        String loc_lat = response.getString("LocLat");
                                        String flag = "";
                                        String avatar = response.getString("avatar");
                                        String sub_status = response.getString("sub_status");
                                        sub_status = new String(sub_status.getBytes("CP1252"), "UTF-8");
                                        String rank=response.getString("rank");
                                        String activitylevel=response.getString("activitylevel");
                                        String device_id=response.getString("device_id");
                                        // This local user hides the tapped row's user only inside
                                        // the try block; the catch still sees the stored row, so a
                                        // missing or malformed field opens the chat with the
                                        // stored history details instead.
                                        UserInfo user=new UserInfo();
                                        user.setName(name);
                                        user.setGender(gender);
                                        user.setAge(age);
                                        user.setEmail(email);
                                        user.setGcmRegid(gcm_regid);
                                        user.setLocLong(loc_long);
                                        user.setLocLat(loc_lat);
                                        user.setFlag(flag);
                                        user.setAvatar(avatar);
                                        user.setSubStatus(sub_status);
                                        user.setRank(rank);
                                        user.setActivityLevel(activitylevel);
                                        user.setDeviceId(device_id);

                                        ((MainActivity2)(h())).openChat(user.getGcmRegid(), user.getName(), user.getEmail(), user.getAge(), user.getGender(), user.getLocLat(), user.getLocLong(), user.getAvatar(), user.getRank(),user.getActivityLevel(),user.getDeviceId());

                                    } catch (Exception e) {
                                        ((MainActivity2)(h())).openChat(user.getGcmRegid(), user.getName(), user.getEmail(), user.getAge(), user.getGender(), user.getLocLat(), user.getLocLong(), user.getAvatar(),user.getRank(),user.getActivityLevel(),user.getDeviceId());

                                    }
                                }



                            }
                        }, new ResponseListeners.ErrorListener() {
                    // A failed request still opens the chat, using the fields stored in history.
                    @Override
                    public void onErrorResponse(RequestError error) {

                        if(progressDialog!=null)
                            progressDialog.dismiss();
                        ((MainActivity2)(h())).openChat(user.getGcmRegid(), user.getName(), user.getEmail(), user.getAge(), user.getGender(), user.getLocLat(), user.getLocLong(), user.getAvatar(),user.getRank(),user.getActivityLevel(),user.getDeviceId());

                    }
                }){@Override
                public Map<String, String> getHeaders()  {
                    // Sends a single header declaring a form-encoded UTF-8 body.
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("Content-Type","application/x-www-form-urlencoded;charset=UTF-8");
                    return params;
                }
                };
                // Adding request to request queue
                requestQueue.add(jsonObjectRequest);

            }

        }, new ContactAdapter.ContextMenuListener() {
            // Builds the long-press menu only for UserInfo rows, so ads get an empty menu.
            // Handlers are bound by position, so item 0 of history_context_menu must be delete and
            // item 1 add-to-favorites.
            @Override
            public void onCreateContextMenu(ContextMenu menu, Object item, int position) {

                if(item instanceof UserInfo){
                    final UserInfo user= (UserInfo) item;
                    h().getMenuInflater().inflate(R.menu.history_context_menu,menu);
                    menu.getItem(0).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            try{

                                // Removes every history row with this email, then reloads from the
                                // provider, which also clears the placed ads and requests them
                                // again.
                                h().getContentResolver().delete(DataProvider.CONTENT_URI_HISTORY, "email = ? ", new String[]{user.getEmail()});
                                loadHistoryContacts();//after deletion update list.
                                Toast.makeText(h(),h().getResources().getString(R.string.deletePrompt), Toast.LENGTH_SHORT).show();
                            }catch (Exception e){
                                Toast.makeText(h(),h().getResources().getString(R.string.problemToDelete), Toast.LENGTH_SHORT).show();

                            }return false;}
                    });
                    //addto fav menu option
                    menu.getItem(1).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {

                            //add the user to favorites unless already there
                            try {

                                ContentResolver contentResolver = h().getContentResolver();
                                // A favorite with the same email counts as a duplicate; an empty
                                // cursor means there is none and the row is inserted with the
                                // history fields. A null cursor or a failing insert falls into the
                                // catch and shows the generic error.
                                Cursor cursor = contentResolver.query(DataProvider.CONTENT_URI_FAVORITES, null, "email = ?", new String[]{user.getEmail()}, null);
                                if (!cursor.moveToFirst()) {

                                    ContentValues values = new ContentValues();
                                    values.put("name", user.getName());
                                    values.put("email", user.getEmail());
                                    values.put("gender", user.getGender());
                                    values.put("age", user.getAge());
                                    values.put("gcm_regid", user.getGcmRegid());
                                    values.put("loclong", user.getLocLong());
                                    values.put("flag", user.getFlag());
                                    values.put("loclat", user.getLocLat());
                                    values.put("avatar", user.getAvatar());
                                    values.put("rank", user.getRank());
                                    values.put("activitylevel", user.getActivityLevel());
                                    values.put("device_id", user.getDeviceId());
                                    h().getContentResolver().insert(DataProvider.CONTENT_URI_FAVORITES, values);

                                    Toast.makeText(h(), user.getName() + ":" + ((h().getResources().getString(R.string.CA_AddedToFavorites))), Toast.LENGTH_LONG).show();
                                } else
                                    Toast.makeText(h(), "(" + user.getName() + ")" + h().getResources().getString(R.string.CA_AlreadyInFavorites), Toast.LENGTH_LONG).show();
                                cursor.close();
                            } catch (Exception e) {
                                Toast.makeText(h(), R.string.errorOccurs, Toast.LENGTH_LONG).show();
                            }

                            return false;
                        }
                    });


                }


            }
        });
        LinearLayoutManager layoutManager=new LinearLayoutManager(h());
        layoutManager.y2(LinearLayoutManager.VERTICAL);
        DividerItemDecoration dividerItemDecoration=new DividerItemDecoration(rcv.getContext(),layoutManager.l2());
        // Tells the RecyclerView that its size does not depend on adapter contents, so data
        // changes do not force a full relayout.
        rcv.setHasFixedSize(true);
        rcv.setLayoutManager(layoutManager);
        rcv.h(dividerItemDecoration);
        rcv.setAdapter(adapter);
        loadUserPreferences();

        // Registered through h() for this action only; M0 unregisters it the same way.
        h().registerReceiver(messageReceiver, new IntentFilter("com.jalvalin.randomneighborchat.INCOMING_MESSAGE_FavList"));
        loadAdPreferences(); //decide if should load ads as per privacy policy and consents
        // Creates adLoader, which requestAds reads once loadHistoryContacts on the next line
        // finishes.
        loadNativeAds();
        loadHistoryContacts();



    }
    /**
     * Asks for enough native ads to give one per itemsPerPage rows, minus those already inserted,
     * and does nothing for premium users. The first call always asks for at least one; later calls
     * with nothing left to request place the held ads instead of loading more. A load already in
     * progress is left alone.
     */
    private  void requestAds(){
        if(!MainActivity2.isPremium) {//no ads for premium users
            int totalNum = itemCount;
            // With 12 items and 5 per ad this gives ceil(12/5) = 3, and with 2 ads already
            // inserted, 3 - 2 = 1 more.
            adLoadCount = (int) Math.ceil((double) totalNum / itemsPerPage) - loadedAdCount;//max acceptable nums of Ad.
            if (!adRequestPending) {
                // e.g. an empty history on the first call gives ceil(0/5) - 0 = 0, which is raised
                // to 1.
                if (adLoadCount == 0 || adLoadCount < 0)
                    adLoadCount = 1;//load just one ad for beginners
            } else{
               if(adLoadCount<=0) {//enough ads already requested: just insert them into the list
                   insertAdsIntoList();
                   return;
               }

            }
            // Set before the busy check, so a call that finds the loader loading still counts as
            // having requested.
            adRequestPending=true;
            if (adLoader.isLoading())
                return;
            // A single ad uses loadAd and several use loadAds with the count; both branches build
            // the same request.
            if (personalizedAdsAllowed) {
                if (adLoadCount == 1)
                    adLoader.loadAd(new AdRequest.Builder().build());
                else {
                    adLoader.loadAds(new AdRequest.Builder().build(), adLoadCount);

                }
            } else {
                // Without personalized consent, the request carries this extras bundle with "npa"
                // set for the AdMob adapter.
                Bundle extras = new Bundle();
                extras.putString("npa", "1");
                if (adLoadCount == 1)
                    adLoader.loadAd(new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build());
                else
                    adLoader.loadAds(new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build(), adLoadCount);

            }

        }


    }



    /**
     * Only inflates history_context_menu; the click handlers for row menus are attached in the
     * adapter's ContextMenuListener, not here.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        h().getMenuInflater().inflate(R.menu.history_context_menu,menu);

    }
    /**
     * Personalized ads stay allowed unless "notInEEA" is stored false and "personalizedAds" is
     * also stored false; missing keys default to true, so nothing stored means allowed.
     */
    private void  loadAdPreferences(){
        SharedPreferences prefs=h().getSharedPreferences("sharedprefads",h().MODE_PRIVATE);
        boolean notInEEA=prefs.getBoolean("notInEEA", true);
        if(notInEEA)
            personalizedAdsAllowed=true;
        else{
            boolean isPersonalizedAdsAllowed=prefs.getBoolean("personalizedAds",true);
            if(isPersonalizedAdsAllowed) {
                personalizedAdsAllowed = true;

            }
            else {

                personalizedAdsAllowed = false;

            }
        }

    }

    /**
     * Asks before wiping history; only the positive button deletes anything.
     */
    private void showClearHistoryDialog(){
        AlertDialog.Builder builder= new AlertDialog.Builder(h(),R.style.MyDialogTheme);
        builder.setMessage(R.string.clearHistoryConfirm).setTitle(R.string.clearHisrotyHeader)
                .setCancelable(true)
                .setPositiveButton(R.string.yesPrmpt, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // A null selection deletes every history row; the reload then empties the
                        // list, and the action is counted toward the interstitial.
                        h().getContentResolver().delete(DataProvider.CONTENT_URI_HISTORY, null, null);
                        Toast.makeText(h(), "Cleared.", Toast.LENGTH_SHORT).show();
                        loadHistoryContacts();
                        checkBroadcastCount();
                    }
                }).setNegativeButton(R.string.CA_DeleteConversationNO, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        AlertDialog alert=builder.create();
        alert.show();
    }

    /**
     * Counts this action and shows the interstitial ad once the stored "myBroadcastCount" reaches the threshold.
     */
    private void checkBroadcastCount(){
        MainActivity2.adDisplayCounter = 0; //reset display counter
        if(!MainActivity2.isPremium) {
            // e.g. a stored count of 2 becomes 3 and is written back before the threshold check.
            long myBroadcastCount = MainActivity2.adPrefs.getLong("myBroadcastCount", 0) + 1;
            MainActivity2.adPrefs.edit().putLong("myBroadcastCount", myBroadcastCount).apply();
            if (myBroadcastCount >= GCMIntentService.broadcastAdThreshold) { //if number reached to interstital show
                // The counter goes back to 0 only when an interstitial is actually shown.
                if (MainActivity2.interstitialAd != null) {
                    MainActivity2.adPrefs.edit().putLong("myBroadcastCount", 0).apply();
                    MainActivity2.interstitialAd.show(h());
                }

            } else { //load the interstitial if not loaded yet
                // Below the threshold, a missing interstitial is loaded ahead of time through
                // MainActivity2.
                if (MainActivity2.interstitialAd == null)
                    ((MainActivity2) h()).loadInterstitialAd();
            }

        }

    }

    /**
     * Reads the user's profile settings from preferences.
     */
    private void loadUserPreferences() {

        // Keeps the "myPref" handle in the prefs field.
        prefs = h().getSharedPreferences("myPref", Context.MODE_PRIVATE);
        prefs.getString("nickName", "N/A");
        prefs.getString("age", "N/A");
        prefs.getString("gender", "N/A");
        prefs.getString("email", "N/A");
        prefs.getString("regid", "N/A");
        prefs.getString("LocLong", "N/A");
        prefs.getString("LocLat", "N/A");
        prefs.getString("avatar", "N/A");
        prefs.getString("rank","0");
        prefs.getString("activitylevel","0");
        prefs.getString("deviceid","N/A");

    }
    /**
     * Receives incoming-message broadcasts and refreshes the history list.
     */
    private final BroadcastReceiver messageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Extract data included in the Intent
            String message = intent.getExtras().getString("message");
            String userRegid = intent.getStringExtra("regid");
            String userName = intent.getStringExtra("name");
            String userEmail = intent.getStringExtra("email");
            String userAge = intent.getStringExtra("age");
            String userGender = intent.getStringExtra("gender");


            // The reload is bracketed by BroadcastGate.acquire and release; loadHistoryContacts
            // catches its own exceptions, so release is normally reached.
            BroadcastGate.acquire(h());
            //update if needed
            loadHistoryContacts();
            BroadcastGate.release();







        }
    };
    /**
     * Starts a fresh ad list and, for non-premium users only, builds adLoader with a load callback
     * and a failure callback; nothing is requested here, as requests come from requestAds. For
     * premium users adLoader stays null.
     */
    private void loadNativeAds(){
        nativeAds=null;
        nativeAds=new CopyOnWriteArrayList<>();
        if(!MainActivity2.isPremium)
            adLoader = new AdLoader.Builder(h(), getString(R.string.historycontact_nativead))
                    .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                        @Override
                        public void onNativeAdLoaded(NativeAd ad) {
                            // Each delivered ad is checked against h(): if it is destroyed
                            // (checked only on API 17 and up), finishing or changing
                            // configurations, a() is called on the new ad and on every held ad,
                            // the list is emptied and set to null, and the new ad is dropped.
                            boolean canContinueReceiving=true;
                            try{
                                if(Build.VERSION.SDK_INT >= 17&&h()!=null) {
                                    canContinueReceiving = !h().isDestroyed();
                                }
                                if (!canContinueReceiving || h().isFinishing()
                                        || h().isChangingConfigurations()) {
                                    ad.a();
                                    if (nativeAds != null) for (NativeAd nativeAd : nativeAds) {
                                        nativeAd.a();
                                    }

                                    if (nativeAds != null) nativeAds.clear();
                                    nativeAds = null;

                                    return;
                                }
                            }catch (Exception e) {  }
                           // If the check itself throws, the exception is ignored and the ad is
                           // kept.
                           nativeAds.add(ad);
                           // With loadAds, several ads arrive one by one; insertion waits until
                           // isLoading() is false, so the whole batch is placed at once.
                           if(!adLoader.isLoading())
                           insertAdsIntoList();

                        }
                    })
                    .withAdListener(new AdListener() {
                        // insertAdsIntoList returns at once if no ad arrived, so a failure with
                        // nothing loaded changes nothing.
                        @Override
                        public void onAdFailedToLoad(LoadAdError errorCode) {
                            // show whatever ads were loaded
                           if(!adLoader.isLoading())
                            insertAdsIntoList();

                        }
                    })
                    .build();


    }
    /**
     * Places the held ads into contacts between history rows, capped at one per itemsPerPage rows
     * (at least one), then refreshes the adapter. e.g. 12 rows and 3 ads: maxAdCount = 12/5 = 2
     * and rowsPerAd = 12/3 = 4, but 3 > 2 so rowsPerAd = 12/2 = 6 and positionBetweenAds = 7; ads
     * go in at index 0 and then 7, and the third ad is not placed.
     */
    private void insertAdsIntoList(){
        if(nativeAds.size()<=0)
            return;
        try {
           int maxAdCount=itemCount/itemsPerPage;
           if (maxAdCount==0)//at least one ad shud be shown
               maxAdCount=1;
            int stps = 0;
            // Counts all held ads as loaded, including any the cap keeps out; requestAds subtracts
            // this from its next count.
            loadedAdCount = nativeAds.size();

            int rowsPerAd = itemCount/nativeAds.size();
            if(nativeAds.size()>maxAdCount)
                rowsPerAd=itemCount/maxAdCount;//to use maximum allowed surfaces.
            int positionBetweenAds = rowsPerAd + 1;
            // e.g. 3 rows with 5 ads fails both tests, so only the first ad goes to the top.
            if ((itemCount>0&&itemCount>nativeAds.size())||(itemCount>=10&&nativeAds.size()>=2)){  //if the list is big enough or we have enough ads, spread them over the list
                int position = 0;
                for (NativeAd nativeAd : nativeAds) {
                    stps++;
                    // Each insert shifts later rows down, so stepping by rowsPerAd + 1 keeps
                    // rowsPerAd history rows between consecutive ads.
                    contacts.add(position, nativeAd);
                    position = position + positionBetweenAds;
                    boolean stop = stps == maxAdCount;
                    if (stop) {
                        break;
                    }
                }


            }
            else {
                // The loop breaks after its first pass, so exactly one ad is placed, at the top.
                for (final NativeAd ad: nativeAds) {
                    contacts.add(0, ad);
                    break;
                }
            }
               // An exception while placing ads is swallowed, and then the adapter is not
               // refreshed.
               notifyAdapterChanged();
        } catch (Exception e) {
        }

    }

    private void notifyAdapterChanged(){
        adapter.notifyDataSetChanged();
    }



    /**
     * Rebuilds contacts from the history provider, newest first by created_at, which also drops
     * any ads placed earlier. It is called from c1, onViewCreated, both delete paths and
     * messageReceiver.
     */
    public void loadHistoryContacts() {

        try {
            contacts.clear();
            // Shows the empty list right away; runOnUiThread runs this immediately when the caller
            // is already on the UI thread.
            h().runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    adapter.notifyDataSetChanged();
                }
            });

            Cursor cursor = h().getContentResolver().query(DataProvider.CONTENT_URI_HISTORY, null, null, null, "created_at DESC");
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {

                        // A row that fails to convert, for example an age that is not a number and
                        // makes parseInt throw, is skipped and the other rows still load.
                        try {
                            UserInfo user = new UserInfo();
                            user.setName(cursor.getString(cursor.getColumnIndex("name")));
                            user.setAge(Integer.parseInt(cursor.getString(cursor.getColumnIndex("age"))));
                            user.setEmail(cursor.getString(cursor.getColumnIndex("email")));
                            user.setGender(cursor.getString(cursor.getColumnIndex("gender")));
                            user.setLocLat(cursor.getString(cursor.getColumnIndex("loclat")));
                            user.setLocLong(cursor.getString(cursor.getColumnIndex("loclong")));
                            user.setGcmRegid(cursor.getString(cursor.getColumnIndex("gcm_regid")));
                            user.setFlag(cursor.getString(cursor.getColumnIndex("flag")));
                            user.setAvatar(cursor.getString(cursor.getColumnIndex("avatar")));
                            user.setRank(cursor.getString(cursor.getColumnIndex("rank")));
                            user.setActivityLevel(cursor.getString(cursor.getColumnIndex("activitylevel")));
                            user.setDeviceId(cursor.getString(cursor.getColumnIndex("device_id")));
                            contacts.add(user);
                        }
                        catch (Exception e){

                        }


                    } while (cursor.moveToNext());
                }
                cursor.close();
                // itemCount is taken after all rows are added and before any ads are inserted, so
                // requestAds sees only history rows; e.g. 12 history rows give itemCount 12.
                h().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        adapter.notifyDataSetChanged();
                        itemCount=contacts.size();
                        requestAds();

                    }
                });
            }
        }catch (Exception e){
            // Any failure, including contacts or adapter being null after an offline start, sets
            // itemCount to 0; ads are then requested only if adLoader was built.
            itemCount=0;
            if (adLoader != null) requestAds();
        }


    }

}

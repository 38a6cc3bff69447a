/*
 * Shows the saved favorite contacts from DataProvider's favorites table, mixed with native ads, in
 * a RecyclerView. g1 builds the ContactAdapter over listItems, a shared list holding both UserInfo
 * and NativeAd objects, reads the ad preference, builds the ad loader and does the first load.
 * loadFavorites clears the list, reads favorites newest first, sets favCount and calls requestAds.
 * requestAds works out how many ads are still needed. Loaded ads gather in nativeAds, and
 * insertAdsIntoList places them once adLoader.a() is false. Tapping a favorite posts its email to
 * the server, saves the refreshed info and opens a chat. M0 undoes the setup and resets the ad
 * counters.
 */
package com.jalvalin.randomneighborchatNew;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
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

import unnamed.RequestQueue;
import unnamed.ResponseListeners;
import unnamed.VolleyQueueProvider;
import unnamed.UserInfo;
import unnamed.RequestError;
import unnamed.PostRequest;
import unnamed.JsonObjectWrapper;
import unnamed.BroadcastGate;

public class FavoriteChatListFragment extends Fragment {

    /**
     * The same list instance is given to ContactAdapter in g1, so changes here appear after
     * notifyDataSetChanged; it holds UserInfo rows and NativeAd entries together.
     */
    public CopyOnWriteArrayList<Object> listItems;
    public com.jalvalin.randomneighborchatNew.ContactAdapter ContactAdapter;
    public Activity con_Activity;
    public SharedPreferences myPrefs;
    /**
     * Shown while the subscription-info request runs; dismissed in the success and error listeners
     * and in M0.
     */
    public ProgressDialog prgDialog;
    public static String TAG;
			
    //Ad Mob Ad Loader
    public AdLoader adLoader;
    
	/**
	 * Ads collected from the loader; kept across reloads so insertAdsIntoList can place them again
	 * after loadFavorites clears listItems.
	 */
	public CopyOnWriteArrayList<NativeAd> nativeAds = new CopyOnWriteArrayList<>();
    /**
     * Recomputed on every requestAds call; the starting 5 is always overwritten before use.
     */
    public int adRequestCount = 5;
    public int preferredAdCount = 5;//number of favorites per ad slot
    /**
     * Set to nativeAds.size() in insertAdsIntoList; requestAds subtracts it so ads already loaded
     * are not requested again.
     */
    public int adsInsertedCount = 0;
    public int favCount = 0;
    /**
     * Set true on the first requestAds call and reset to false only in M0, so later calls in the
     * same view take requestAds' else branch.
     */
    public boolean requestInProgress = false;
    /**
     * Filled by readAdPreference; false adds the npa extra to ad requests.
     */
    public boolean personalAdsAllowed = true;

    @Override
    public void H0(Bundle savedInstanceState) {
        super.H0(savedInstanceState);

    }

    @Override
    public void K0(Menu menu, MenuInflater inflater) {
        // The refresh item handled in V0 comes from this menu resource.
        inflater.inflate(R.menu.favorite_chat_list, menu);//menu resource
        super.K0(menu, inflater);
    }

    @Override
    public View L0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.L0(inflater, container, savedInstanceState);
        View rootView =  inflater.inflate(R.layout.favorite_chat_list_fragment, container, false);
        
        S1(true);
        
        return rootView;
    }

    @Override
    public void M0() {

        //unregister the receiver
        try{
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered; the empty catch ignores it.
            h().unregisterReceiver(myReceiver);
        }catch(Exception e){};

        if (prgDialog != null && prgDialog.isShowing()) {
            prgDialog.dismiss();
            prgDialog = null;
        }

        if(nativeAds!=null){
            if(nativeAds.size()>0){
                for (NativeAd ad : nativeAds) {
                    // Each ad is passed to a() before the list is cleared, so none stay referenced
                    // here.
                    ad.a();
                }
                nativeAds.clear();
            }
        }
        // Resetting these lets the next view start requestAds from its first-request branch with
        // no ads counted.
        adsInsertedCount = 0;
        requestInProgress = false;

        super.M0();
    }
    @Override
    public boolean V0(MenuItem item) {
        
        switch (item.getItemId()) {

        case R.id.action_Refresh_FavoriteList:
        	// Rebuilds the list from the table, which also runs requestAds again.
        	loadFavorites();
            return true;
        default:
            break;
        }

        return super.V0(item);
    }

    @Override
    public void c1() {

        super.c1();
        
        // Reloads on every c1 call, so rows added or removed elsewhere appear.
        loadFavorites();
    }

    @Override
    public void g1(View view, Bundle savedInstanceState) {
        super.g1(view, savedInstanceState);

        //get a handle to our main activity
        con_Activity=h();

        RecyclerView rv = (RecyclerView)view.findViewById(R.id.RecycleView_FavouriteContactsFragment);

        listItems=new CopyOnWriteArrayList<>();

        ContactAdapter = new ContactAdapter(con_Activity, listItems, 2, new ContactAdapter.ItemClickListener() {
            @Override
            public void onItemClick(Object item, int position) {
            	//we need to check for updated subscription status and avatar
                final UserInfo up = (UserInfo)item;
                // Not cancelable; only the request's success or error listener dismisses it.
                prgDialog = new ProgressDialog(con_Activity);
                prgDialog.setTitle(con_Activity.getResources().getString(R.string.updatingSubInfo));
                prgDialog.setMessage(con_Activity.getResources().getString(R.string.CA_waiting));
                prgDialog.setCancelable(false);
                prgDialog.setIndeterminate(true);
                prgDialog.show();
                RequestQueue requestQueue = VolleyQueueProvider.getInstance(h()).getRequestQueue();
                Map<String, String> params = new HashMap<String, String>();
                // The email is the only body parameter; the server is expected to return that
                // user's current row.
                params.put("email", up.getEmail());
                requestQueue.add(new PostRequest(1,
                        "https://api.example/gcm_server_php/getUpdatedSubInfoVol.php",
                        new JsonObjectWrapper(params),
                        new ResponseListeners.SuccessListener<JsonObjectWrapper>() {
                            @Override
                            public void onResponse(JsonObjectWrapper response) {
                                if (prgDialog != null && prgDialog.isShowing()) {
                                    prgDialog.dismiss();
                                }

                                // On an empty response the dialog is dismissed and no chat is
                                // opened.
                                if(!TextUtils.isEmpty(response.toString())){
                                    try{
                                        UserInfo ui = new UserInfo();
                                        // Encoding the string as CP1252 and decoding the bytes as
                                        // UTF-8 rebuilds UTF-8 text that was read as CP1252;
                                        // sub_status below gets the same treatment.
                                        ui.setName(new String(response.getString("name").getBytes("CP1252"),"UTF-8"));
                                        ui.setGender(response.getString("gender"));
                                        ui.setAge(response.getInt("age"));
                                        ui.setEmail(response.getString("email"));
                                        ui.setRegId(response.getString("gcm_regid"));
                                        ui.setLocLong(response.getString("LocLong"));
                                        ui.setLocLat(response.getString("LocLat"));
                                        ui.setFlag("");
                                        ui.setAvatar(response.getString("avatar"));
                                        ui.setSubStatus(new String(response.getString("sub_status").getBytes("CP1252"),"UTF-8"));
                                        ui.setRank(response.getString("rank"));
                                        ui.setActivityLevel(response.getString("activitylevel"));
                                        ui.setDeviceId(response.getString("device_id"));
                                        // saveFavorite inserts only when no row has this email, so
                                        // an existing row keeps its old values.
                                        saveFavorite(ui);
                                        MainActivity2 ma = (MainActivity2)h();
                                        ma.openChat(ui.getRegId(), ui.getName(),
                                                ui.getEmail(), ui.getAge(),
                                                ui.getGender(), ui.getLocLat(),
                                                ui.getLocLong(), ui.getAvatar(),
                                                ui.getRank(), ui.getActivityLevel(),
                                                ui.getDeviceId());
                                    }catch(final Exception e){
                                        // Any parse or decode failure falls back to the tapped
                                        // item's stored data, so a chat still opens.
                                        MainActivity2 ma = (MainActivity2)h();
                                        ma.openChat(up.getRegId(), up.getName(),
                                                up.getEmail(), up.getAge(),
                                                up.getGender(), up.getLocLat(),
                                                up.getLocLong(), up.getAvatar(),
                                                up.getRank(), up.getActivityLevel(),
                                                up.getDeviceId());
                                    }
                                }//not empty response
                            }
                        },
                        new ResponseListeners.ErrorListener() {
                            @Override
                            public void onErrorResponse(RequestError error) {
                                // On error the dialog is dismissed without a showing check, and
                                // the chat opens with the stored data.
                                if (prgDialog != null) {
                                    prgDialog.dismiss();
                                }
                                MainActivity2 ma = (MainActivity2)h();
                                ma.openChat(up.getRegId(), up.getName(),
                                        up.getEmail(), up.getAge(),
                                        up.getGender(), up.getLocLat(),
                                        up.getLocLong(), up.getAvatar(),
                                        up.getRank(), up.getActivityLevel(),
                                        up.getDeviceId());
                            }
                        }) {
                    @Override
                    public java.util.Map<String, String> getHeaders() {
                        java.util.Map<String, String> headers = new java.util.HashMap<String, String>();
                        // Sent with the POST so the parameters are read as form-encoded UTF-8.
                        headers.put("Content-Type","application/x-www-form-urlencoded;charset=UTF-8");
                        return headers;
                    }
                });
            }
        }, new com.jalvalin.randomneighborchatNew.ContactAdapter.ContextMenuListener() {
            @Override
            public void onItemContextMenu(ContextMenu menu, Object item, int position) {
                // Only UserInfo rows get a context menu; NativeAd entries get none.
                if(item instanceof UserInfo){
                    final UserInfo p = (UserInfo)item;

                    h().getMenuInflater().inflate(R.menu.favcontextmenu, menu);

                    // The first item of favcontextmenu is the delete action bound here.
                    MenuItem itema = menu.getItem(0);
                    itema.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            // Deletes every row with this email, then reloads the whole list,
                            // which also re-places ads.
                            try{
                                //delete the favorite from db
                                h().getContentResolver().delete(DataProvider.CONTENT_URI_FAVORITES,
                                        "email = ? ", new String[]{p.getEmail()});
                                loadFavorites();
                                Toast.makeText(h(), h().getResources().getString(R.string.deletePrompt), Toast.LENGTH_SHORT).show();
                            }catch(Exception e){
                                //general exception
                                Toast.makeText(h(), h().getResources().getString(R.string.problemToDelete), Toast.LENGTH_SHORT).show();
                            }

                            // Returning false lets the menu system go on with its normal handling
                            // of the item.
                            return false;
                        }
                    });

                }
            }
        });

        LinearLayoutManager llm = new LinearLayoutManager(h());
        llm.y2(LinearLayoutManager.VERTICAL);
        androidx.recyclerview.widget.d mDividerItemDecoration = new androidx.recyclerview.widget.d(rv.getContext(),llm.l2());

        rv.setHasFixedSize(true);
        rv.setLayoutManager(llm);
        rv.h(mDividerItemDecoration);
        rv.setAdapter(ContactAdapter);

        // get the user's profile info from the shared preferences
        readUserPrefs();
        
        //register the receiver
        IntentFilter filterFavList = new IntentFilter();
        // The receiver reloads the list whenever this action is broadcast.
        filterFavList.addAction("com.jalvalin.randomneighborchat.INCOMING_MESSAGE_FavList");
        // Paired with the unregisterReceiver call in M0.
        h().registerReceiver(myReceiver, filterFavList);

        // personalAdsAllowed must be read and adLoader built before loadFavorites, because
        // requestAds uses both.
        readAdPreference();
        setupAdLoader();
        loadFavorites();
	}

    //the broadcast reveiver functions
    public final BroadcastReceiver myReceiver = new  BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // loadFavorites catches its own exceptions, so BroadcastGate.end is reached after
            // every reload.
            BroadcastGate.begin(h());
            loadFavorites();
            BroadcastGate.end();
        }
    };

    private void requestAds(){
        if(!MainActivity2.adsDisabled){
            // Ads still to request: favorites per preferredAdCount, minus ads already loaded. With
            // favCount 12, preferredAdCount 5 and adsInsertedCount 0, the result is ceil(12/5) - 0 = 3.
            adRequestCount = (int) Math.ceil((double) favCount / preferredAdCount) - adsInsertedCount;
            if(requestInProgress==false){

                // On the first request a count of zero or less becomes 1, so one ad is still asked
                // for; for example favCount 0 gives ceil(0/5) - 0 = 0, which becomes 1.
                if ((adRequestCount == 0) || (adRequestCount < 0)) {
                    adRequestCount = 1;
                }
            }else{
                // On later calls, when no more ads are needed, the ads already held are placed
                // again into the freshly cleared list; for example favCount 12 with
                // adsInsertedCount 3 gives 3 - 3 = 0.
                if(adRequestCount <=0){
                    insertAdsIntoList();
                    return;
                }
            }
            requestInProgress = true;
            // While adLoader.a() is true no new request is sent, and ads arriving later go through
            // the load callback.
            if (adLoader.a()) {
                //do nothing. Let the loader continue its work on the background
            }else{
                if(personalAdsAllowed){
                    if (adRequestCount == 1) {
                        adLoader.b(new AdRequest.Builder().c());
                    }else{
                        adLoader.c(new AdRequest.Builder().c(), adRequestCount);
                    }
                }else{
                    // The "npa" = "1" extra on AdMobAdapter asks AdMob for non-personalized ads.
                    Bundle extras = new Bundle();
                    extras.putString("npa", "1");
                    if (adRequestCount == 1) {
                        adLoader.b(new AdRequest.Builder().b(AdMobAdapter.class, extras).c());
                    }else {
                        adLoader.c(new AdRequest.Builder().b(AdMobAdapter.class, extras).c(), adRequestCount);
                    }
                }
            }
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);


        MenuInflater inflater = h().getMenuInflater();
        inflater.inflate(R.menu.favcontextmenu, menu);
    }

    /**
     * Looks up the email first and adds a row only if none exists; flag is stored empty, and any
     * exception is swallowed, so a failed save is silent.
     */
    private void saveFavorite(UserInfo fav){
        try{
            ContentResolver cr = h().getContentResolver();
            Cursor cur = cr.query(DataProvider.CONTENT_URI_FAVORITES, null,
                    "email=?", new String[]{String.valueOf(fav.getEmail())}, null);
            if(!cur.moveToFirst()){
                ContentValues values = new ContentValues();
                values.put("name", fav.getName());
                values.put("email", fav.getEmail());
                values.put("gender", fav.getGender());
                values.put("age", fav.getAge());
                values.put("gcm_regid", fav.getRegId());
                values.put("loclong", fav.getLocLong());
                values.put("flag", "");
                values.put("loclat", fav.getLocLat());
                values.put("avatar", fav.getAvatar());
                values.put("rank",fav.getRank());
                values.put("activitylevel", fav.getActivityLevel());
                values.put("device_id",fav.getDeviceId());
                h().getContentResolver().insert(DataProvider.CONTENT_URI_FAVORITES, values);
            }
            cur.close();
        }catch(Exception ex){
        }
    }

    private void readAdPreference(){
        SharedPreferences prefs = h().getSharedPreferences("sharedprefads", 0);
        // A missing notInEEA reads as true, so personalized ads are allowed until the consent
        // screen stores a value; inside the EEA a missing personalizedAds also reads as true.
        boolean notInEEA = prefs.getBoolean("notInEEA",true);
        if(notInEEA == true){
            personalAdsAllowed = true;
        }else{
            boolean personalized = prefs.getBoolean("personalizedAds",true);
            if(personalized == true){
                personalAdsAllowed = true;
            }else{
                personalAdsAllowed = false;
            }
        }
    }
    private void readUserPrefs(){
        //get a handle to the preferences
        myPrefs = h().getSharedPreferences("myPref",
                Context.MODE_PRIVATE);
            myPrefs.getString("nickName", "N/A");
            myPrefs.getString("age", "N/A");
            myPrefs.getString("gender", "N/A");
            myPrefs.getString("email", "N/A");
            myPrefs.getString("regid", "N/A");
            myPrefs.getString("LocLong", "N/A");
            myPrefs.getString("LocLat", "N/A");
            myPrefs.getString("avatar", "N/A");
            myPrefs.getString("rank", "0");
            myPrefs.getString("activitylevel","0");
            myPrefs.getString("deviceid","N/A");
    }
	
	private void setupAdLoader() {
        // Starts each setup with an empty ad list.
        nativeAds = null;
        nativeAds = new CopyOnWriteArrayList<>();
        if(!MainActivity2.adsDisabled){
            // Built only when ads are enabled; requestAds checks the same flag before it touches
            // adLoader.
            adLoader = new AdLoader.Builder(h(), d0(R.string.favlist_nativead))
                    .c(new NativeAd.OnNativeAdLoadedListener() {
                        @Override
                        public void a(NativeAd ad) {
                            try {
                                boolean isDestroyed = false;
                                // Activity.isDestroyed exists only from API level 17, so older
                                // devices rely on the isFinishing and isChangingConfigurations
                                // checks.
                                if(Build.VERSION.SDK_INT >= 17 && h() != null) {
                                    isDestroyed = h().isDestroyed();
                                }
                                // If the host activity is going away, this ad and every collected
                                // one are passed to a() and the list is replaced, so nothing is
                                // placed.
                                if (isDestroyed || h().isFinishing() || h().isChangingConfigurations()) {
                                    ad.a();
                                    if(nativeAds!=null){
                                        if(nativeAds.size()>0){
                                            for (NativeAd ad2 : nativeAds) {
                                                ad2.a();
                                            }
                                        }
                                    }
                                    nativeAds.clear();
                                    nativeAds = new CopyOnWriteArrayList<>();
                                    return;
                                }
                            } catch (Exception e1) {
                                //do nothing
                            }
                            // Placing waits until adLoader.a() is false, so ads that arrive while
                            // it is true are placed together.
                            nativeAds.add(ad);
                            if (!adLoader.a()) {
                                insertAdsIntoList();
                            }
                        }
                    }).e(new AdListener() {
                        @Override
                        public void k(LoadAdError errorCode) {
                            // On a load error, whatever ads were already collected are still
                            // placed.
                            if (!adLoader.a()) {
                                insertAdsIntoList();
                            }
                        }
                    }).a();
        }
    }
	
    private void insertAdsIntoList(){
        // With no loaded ads nothing is placed and the adapter is not refreshed.
        if(nativeAds.size()<=0) return;//number of loaded ads is zero
        try{
            //lets lay the ads now
            int numOfPages = favCount / preferredAdCount;
            if(numOfPages==0) numOfPages=1;
            // Records how many ads are loaded, not how many the loop places; requestAds subtracts
            // this value.
            adsInsertedCount= nativeAds.size();

            //check if we have enough pages to show the ads that were loaded
            int loadedAdsPerPage = favCount / nativeAds.size();
            int preferredInterval = loadedAdsPerPage + 1;
            int indexToStartAt = 0;
            // Ads are spread when there are more favorites than ads, or at least 10 favorites and
            // 2 ads; for example favCount 12 with 3 ads gives numOfPages 2 and interval 12/2 = 6,
            // so ads go at index 0 and 7, each followed by 6 favorites, and the third ad is not
            // placed.
            if ((favCount > 0 && favCount > nativeAds.size()) || (favCount >= 10 && nativeAds.size() >= 2)) {
                //set the index to start inserting the Ad
                if (nativeAds.size() > numOfPages) {
                    if (numOfPages > 0) {
                        preferredInterval = favCount / numOfPages;
                    }
                } else {
                    if (nativeAds.size() > 0) {
                        preferredInterval = favCount / nativeAds.size();
                    }
                }
                int adsInserted = 0;
                for (NativeAd ad : nativeAds) {
                    adsInserted++;
                    listItems.add(indexToStartAt, ad);
                    indexToStartAt = indexToStartAt + preferredInterval + 1;
                    if (adsInserted >= numOfPages) {
                        break;
                    }
                }
            }else{
                // Otherwise only the first loaded ad is placed, at the top; for example no
                // favorites and one ad gives a list holding just that ad.
                NativeAd ad = null;
                for (NativeAd ad2 : nativeAds) {
                    ad = ad2;
                    break;
                }
                listItems.add(0, ad);
            }

            refreshAdapter();
        }catch(Exception e){
            //do nothing
        }
    }

    private void refreshAdapter(){
        ContactAdapter.notifyDataSetChanged();
    }

	public void loadFavorites(){


        try{
            // Clearing drops the ads placed earlier too; requestAds then places them again.
            listItems.clear();
            // Posted to the UI thread so the emptied list is shown while the table is read.
            h().runOnUiThread(new Runnable() {
                public void run() {
                    ContactAdapter.notifyDataSetChanged();
                }
            });
            //populate the list again
            Cursor cur = h().getContentResolver().query(DataProvider.CONTENT_URI_FAVORITES,
                    null, null, null, "created_at DESC");
            // A null cursor leaves favCount unchanged and requests no ads.
            if (cur != null) {

                if (cur.moveToFirst()) {
                    do {
                        UserInfo user = new UserInfo();
                        user.setName(cur.getString(cur.getColumnIndex("name")));
                        // Age is stored as text; a non-numeric value throws, and the catch below
                        // sets favCount to 0 while keeping the rows already read.
                        user.setAge(Integer.parseInt(cur
                                .getString(cur.getColumnIndex("age"))));
                        user.setEmail(cur.getString(cur.getColumnIndex("email")));
                        user
                                .setGender(cur.getString(cur
                                        .getColumnIndex("gender")));
                        user.setLocLat(cur.getString(cur.getColumnIndex("loclat")));
                        user.setLocLong(cur
                                .getString(cur.getColumnIndex("loclong")));
                        user.setRegId(cur.getString(cur.getColumnIndex("gcm_regid")));
                        user.setFlag(cur.getString(cur.getColumnIndex("flag")));
                        user.setAvatar(cur.getString(cur.getColumnIndex("avatar")));
                        user.setRank(cur.getString(cur.getColumnIndex("rank")));
                        user.setActivityLevel(cur.getString(cur
                                .getColumnIndex("activitylevel")));
                        user.setDeviceId(cur.getString(cur.getColumnIndex("device_id")));
                        listItems.add(user);
                    } while (cur.moveToNext());
                }

                cur.close();
                //refresh the adapter
                ContactAdapter.notifyDataSetChanged();
                // The list was cleared first, so this counts only the favorites just read; ads are
                // added later.
                favCount = listItems.size();
                requestAds();
            }
        }catch(Exception e){
            favCount = 0;
            requestAds();
        }
				
	}
	
}
